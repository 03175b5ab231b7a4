/*
 * Binds a header navigation row from a root LinearLayout the caller already holds. bind checks for
 * the back icon, header container, title and divider, then the binding keeps only the back icon
 * and title. No inflate or getRoot exists here, so the caller supplies and keeps the root view.
 */
package com.valviza.unblock.free.accelerator.top.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.valviza.unblock.free.accelerator.top.R;

public final class ItemHeadNavBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  private ItemHeadNavBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull RelativeLayout llHeadViewLayout, @NonNull LinearLayout root,
      @NonNull TextView tvTitle, @NonNull View vRootHeadDivider) {
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemHeadNavBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource that was not found.
    int id;
    missingId: {
      // Order is iv_back, ll_head_view_layout, then the root cast, tv_title and
      // v_root_head_divider; the first missing id is reported.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_head_view_layout;
      RelativeLayout llHeadViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (llHeadViewLayout == null) {
        break missingId;
      }

      // The cast runs before tv_title is looked up, so a root of another view type throws
      // ClassCastException even when all the children exist.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The divider is required too: a layout without v_root_head_divider makes bind throw,
      // although the binding holds only ivBack and tvTitle.
      id = R.id.v_root_head_divider;
      View vRootHeadDivider = ViewBindings.findChildViewById(rootView, id);
      if (vRootHeadDivider == null) {
        break missingId;
      }

      return new ItemHeadNavBinding((LinearLayout) rootView, ivBack, llHeadViewLayout, root,
          tvTitle, vRootHeadDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
