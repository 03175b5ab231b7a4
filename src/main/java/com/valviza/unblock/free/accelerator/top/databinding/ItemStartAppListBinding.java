/*
 * Binds one row of an app list with an icon, a name and an enter label under a RelativeLayout
 * root. inflate loads the row layout with a parent for layout params, and bind resolves each child
 * by id or throws naming the first one missing.
 */
package com.valviza.unblock.free.accelerator.top.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.valviza.unblock.free.accelerator.top.R;

public final class ItemStartAppListBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvEnter;

  @NonNull
  public final TextView tvName;

  private ItemStartAppListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvEnter, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvEnter = tvEnter;
    this.tvName = tvName;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStartAppListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching; the explicit addView below attaches only on request
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_start_app_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStartAppListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource that was not found.
    int id;
    // Lookups go iv_icon, tv_enter, tv_name, so a row missing both labels reports tv_enter.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_enter;
      TextView tvEnter = ViewBindings.findChildViewById(rootView, id);
      if (tvEnter == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast requires the row root to be a RelativeLayout.
      return new ItemStartAppListBinding((RelativeLayout) rootView, ivIcon, tvEnter, tvName);
    }
    // id holds the failed lookup, and getResourceName turns it into the package:id/name text used
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
