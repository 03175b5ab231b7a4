/*
 * Binds one server row. inflate loads the row layout under a parent, and bind requires a selection
 * icon, an action container, a name label and a speed label under a RelativeLayout root. The
 * binding keeps the root, the icon and both labels for the caller to fill.
 */
package com.valviza.unblock.free.accelerator.top.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.valviza.unblock.free.accelerator.top.R;

public final class ItemServerSelectBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSpeed;

  private ItemServerSelectBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivSelect,
      @NonNull LinearLayout llAction, @NonNull TextView tvName, @NonNull TextView tvSpeed) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.tvName = tvName;
    this.tvSpeed = tvSpeed;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServerSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the row is added to it just when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_server_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServerSelectBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource that was not found.
    int id;
    // Order is iv_select, ll_action, tv_name, tv_speed; a break leaves id at the first one not
    // found.
    missingId: {
      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      // ll_action is checked like the others, so a row layout without it fails to bind, even
      // though the binding exposes no field for it.
      id = R.id.ll_action;
      LinearLayout llAction = ViewBindings.findChildViewById(rootView, id);
      if (llAction == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; a root that is not a RelativeLayout still
      // throws ClassCastException here.
      return new ItemServerSelectBinding((RelativeLayout) rootView, ivSelect, llAction, tvName,
          tvSpeed);
    }
    // The message carries the full resource name, for example one ending in id/tv_speed when only
    // the speed label is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
