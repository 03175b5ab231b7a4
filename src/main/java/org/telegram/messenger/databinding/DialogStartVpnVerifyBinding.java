/*
 * View binding for the start-VPN verification dialog: a LinearLayout root holding cancel, confirm
 * and desc text views. bind also requires the divider view v_gl_design_window_vdiv to be present
 * before it will construct the binding. As in the other view bindings, the first missing id ends
 * the labeled block and becomes a NullPointerException carrying that id's resource name.
 */
package org.telegram.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import org.telegram.messenger.R;

public final class DialogStartVpnVerifyBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView desc;

  private DialogStartVpnVerifyBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
      @NonNull TextView confirm, @NonNull TextView desc,
      @NonNull View vGlDesignWindowVdiv) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.desc = desc;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStartVpnVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStartVpnVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so the parent only supplies layout params; attaching
    // happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_start_vpn_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStartVpnVerifyBinding bind(@NonNull View rootView) {
    // The last id assigned before a break is the one reported; for example, a missing confirm view
    // yields its resource name in the exception.
    int id;
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      // The divider is typed as a plain View, so any view class with this id satisfies the check.
      id = R.id.v_gl_design_window_vdiv;
      View vGlDesignWindowVdiv = ViewBindings.findChildViewById(rootView, id);
      if (vGlDesignWindowVdiv == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new DialogStartVpnVerifyBinding((LinearLayout) rootView, cancel, confirm, desc,
          vGlDesignWindowVdiv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
