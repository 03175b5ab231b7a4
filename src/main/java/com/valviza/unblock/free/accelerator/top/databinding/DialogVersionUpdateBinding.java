/*
 * Gives typed access to the version-update dialog layout. inflate loads the layout resource and
 * hands its root to bind, which looks up each required child by id and throws if any is absent.
 * The root must be a FrameLayout. Afterwards only the root and the action and cancel text views
 * can be reached through the binding.
 */
package com.valviza.unblock.free.accelerator.top.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.valviza.unblock.free.accelerator.top.R;

public final class DialogVersionUpdateBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvCancel;

  private DialogVersionUpdateBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout llContainer, @NonNull TextView tvAction, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.tvAction = tvAction;
    this.tvCancel = tvCancel;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVersionUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVersionUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater uses parent only for layout params, and attaching is done
    // separately below; with attachToParent true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.dialog_version_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVersionUpdateBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource that was not found.
    int id;
    // Each lookup sets id before it searches, so a break leaves id naming the first missing view
    // in the order ll_container, tv_action, tv_cancel; later views are never checked.
    missingId: {
      id = R.id.ll_container;
      LinearLayout llContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here instead of the missing-view exception.
      return new DialogVersionUpdateBinding((FrameLayout) rootView, llContainer, tvAction, tvCancel);
    }
    // getResourceName returns the full package:type/entry form, so a missing tv_cancel yields a
    // message ending in id/tv_cancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
