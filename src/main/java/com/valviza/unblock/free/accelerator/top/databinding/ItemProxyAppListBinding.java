/*
 * Binds one row of an app list made of an icon, a name and a CustomSwitchView toggle under a
 * RelativeLayout root. inflate loads the row layout and bind checks all three children by id. Only
 * the parent-taking inflate exists, so callers always pass the container whose layout params the
 * row should get.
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
import com.valviza.unblock.free.accelerator.top.customview.CustomSwitchView;

public final class ItemProxyAppListBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomSwitchView csvSelect;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvName;

  private ItemProxyAppListBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomSwitchView csvSelect, @NonNull ImageView ivIcon, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.csvSelect = csvSelect;
    this.ivIcon = ivIcon;
    this.tvName = tvName;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProxyAppListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the row receives parent's layout params but stays detached; with
    // true and a null parent, addView throws.
    View root = inflater.inflate(R.layout.item_proxy_app_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProxyAppListBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource that was not found.
    int id;
    // Lookups go csv_select, iv_icon, tv_name; whichever is missing first is named in the
    // exception.
    missingId: {
      id = R.id.csv_select;
      // The found view is cast to CustomSwitchView, so a different view class at csv_select fails
      // with ClassCastException rather than the missing-view error.
      CustomSwitchView csvSelect = ViewBindings.findChildViewById(rootView, id);
      if (csvSelect == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // All three children exist at this point; the root must still be a RelativeLayout, or the
      // cast throws.
      return new ItemProxyAppListBinding((RelativeLayout) rootView, csvSelect, ivIcon, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
