/*
 * Binds a LinearLayout holding one required text view, tv_debug_start_vpn, and exposes that view
 * together with the root.
 */
package com.valviza.unblock.free.accelerator.top.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.valviza.unblock.free.accelerator.top.R;

public final class ViewDebugBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDebugStartVpn;

  private ViewDebugBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDebugStartVpn) {
    this.rootView = rootView;
    this.tvDebugStartVpn = tvDebugStartVpn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDebugBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource that was not found.
    int id;
    // With a single lookup, a break here always reports tv_debug_start_vpn.
    missingId: {
      id = R.id.tv_debug_start_vpn;
      TextView tvDebugStartVpn = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugStartVpn == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewDebugBinding((LinearLayout) rootView, tvDebugStartVpn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
