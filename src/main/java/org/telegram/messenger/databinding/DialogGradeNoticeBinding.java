/*
 * View binding for the grade notice layout: a FrameLayout root with title, start and cancel text
 * views. inflate builds the view detached from the parent, attaches it only when asked, and always
 * finishes through bind. bind checks the required ids one after another inside a labeled block. A
 * null lookup jumps past the constructor call to build a NullPointerException naming the missing
 * resource, so callers either get a complete binding or an exception.
 */
package org.telegram.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;

public final class DialogGradeNoticeBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvPraiseCancel;

  @NonNull
  public final TextView tvPraiseStart;

  @NonNull
  public final TextView tvPraiseTitle;

  private DialogGradeNoticeBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout llContainer,
      @NonNull TextView tvPraiseCancel, @NonNull TextView tvPraiseStart,
      @NonNull TextView tvPraiseTitle) {
    this.rootView = rootView;
    this.tvPraiseCancel = tvPraiseCancel;
    this.tvPraiseStart = tvPraiseStart;
    this.tvPraiseTitle = tvPraiseTitle;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGradeNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGradeNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_grade_notice, parent, false);
    // With attachToParent true the parent must not be null, since addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGradeNoticeBinding bind(@NonNull View rootView) {
    // Each step stores its id before searching, so the exception after the block reports whichever
    // lookup failed; if tv_praise_start is missing, its resource name appears in the message.
    int id;
    missingId: {
      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tv_praise_cancel;
      TextView tvPraiseCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvPraiseCancel == null) {
        break missingId;
      }

      id = R.id.tv_praise_start;
      TextView tvPraiseStart = ViewBindings.findChildViewById(rootView, id);
      if (tvPraiseStart == null) {
        break missingId;
      }

      id = R.id.tv_praise_title;
      TextView tvPraiseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPraiseTitle == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so the layout's top element has to be one, or this line
      // throws ClassCastException.
      return new DialogGradeNoticeBinding((FrameLayout) rootView, llContainer, tvPraiseCancel,
          tvPraiseStart, tvPraiseTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
