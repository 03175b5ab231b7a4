/*
 * Binds the action bar layout by finding its back image and title text inside a given view,
 * throwing a NullPointerException that names the first id it cannot find. The screen bindings
 * below call bind on their included action bar view, so a failure here stops their binding too.
 */
package com.valviza.unblock.free.accelerator.top.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.valviza.unblock.free.accelerator.top.R;

public final class ActionbarLayoutBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  /**
   * The root frame is accepted but not kept; only the two child views are stored.
   */
  private ActionbarLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBack,
      @NonNull TextView tvTitle) {
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActionbarLayoutBinding bind(@NonNull View view) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(view, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(view, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the bound view to be a FrameLayout; any other view type throws
      // ClassCastException here instead of the missing-view error.
      return new ActionbarLayoutBinding((FrameLayout) view, ivBack, tvTitle);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
