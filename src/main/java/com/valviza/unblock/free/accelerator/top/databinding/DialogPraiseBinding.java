package com.valviza.unblock.free.accelerator.top.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.valviza.unblock.free.accelerator.top.R;

public final class DialogPraiseBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * RatingBar found under rating_bar; never null once the object exists.
   */
  @NonNull
  public final RatingBar ratingBar;

  /**
   * Text view found under tv_praise_cancel.
   */
  @NonNull
  public final TextView tvPraiseCancel;

  /**
   * Text view found under tv_praise_start.
   */
  @NonNull
  public final TextView tvPraiseStart;

  /**
   * Receives the container with the other three views, but keeps only the root, the rating bar and
   * the two text views.
   */
  private DialogPraiseBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout llContainer,
      @NonNull RatingBar ratingBar, @NonNull TextView tvPraiseCancel,
      @NonNull TextView tvPraiseStart) {
    this.rootView = rootView;
    this.ratingBar = ratingBar;
    this.tvPraiseCancel = tvPraiseCancel;
    this.tvPraiseStart = tvPraiseStart;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPraiseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPraiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_praise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPraiseBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // Checked first, so a layout missing ll_container reports that id even if later ones are
      // absent too.
      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      // A view under rating_bar that is not a RatingBar throws ClassCastException at this
      // assignment.
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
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

      // The root cast throws ClassCastException if the inflated root is not a FrameLayout.
      return new DialogPraiseBinding((FrameLayout) rootView, llContainer, ratingBar, tvPraiseCancel,
          tvPraiseStart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
