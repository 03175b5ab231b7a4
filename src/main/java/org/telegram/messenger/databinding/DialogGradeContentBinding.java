/*
 * View binding for the grade dialog content layout: a FrameLayout root holding a rating bar and
 * three text views. inflate builds the layout without attaching it, adds it to the parent only on
 * request, and then hands the root to bind. bind looks up each child by id in a fixed order. The
 * first id that is not found breaks out of the labeled block and is reported by resource name in a
 * NullPointerException, so a returned binding has every field non-null.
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

import per.wsj.library.AndRatingBar;

public final class DialogGradeContentBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AndRatingBar ratingBar;

  @NonNull
  public final TextView tvPraiseCancel;

  @NonNull
  public final TextView tvPraiseStart;

  @NonNull
  public final TextView tvPraiseTitle;

  private DialogGradeContentBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout llContainer, @NonNull AndRatingBar ratingBar,
      @NonNull TextView tvPraiseCancel, @NonNull TextView tvPraiseStart,
      @NonNull TextView tvPraiseTitle) {
    this.rootView = rootView;
    this.ratingBar = ratingBar;
    this.tvPraiseCancel = tvPraiseCancel;
    this.tvPraiseStart = tvPraiseStart;
    this.tvPraiseTitle = tvPraiseTitle;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGradeContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGradeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root layout params without adding it.
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.dialog_grade_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGradeContentBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names exactly the missing view.
    // For example, if rating_bar is absent, the exception message carries that resource's name.
    int id;
    missingId: {
      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      // The rating bar is looked up with the same generic helper, and its type comes from the
      // assignment target.
      id = R.id.rating_bar;
      AndRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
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

      // The cast relies on the layout's root being a FrameLayout; any other root type would throw
      // ClassCastException here.
      return new DialogGradeContentBinding((FrameLayout) rootView, llContainer, ratingBar,
          tvPraiseCancel, tvPraiseStart, tvPraiseTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
