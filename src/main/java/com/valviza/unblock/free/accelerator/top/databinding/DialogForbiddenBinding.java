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

public final class DialogForbiddenBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Text view found under tv_action; never null once the object exists.
   */
  @NonNull
  public final TextView tvAction;

  /**
   * Receives the container and the action text; only the text view and the root are stored.
   */
  private DialogForbiddenBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout llContainer, @NonNull TextView tvAction) {
    this.rootView = rootView;
    this.tvAction = tvAction;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogForbiddenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogForbiddenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_forbidden, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogForbiddenBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // The container is required even though it is not kept as a field; if it is missing, the
      // exception names ll_container and tv_action is never checked.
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

      // The root cast throws ClassCastException if the inflated root is not a FrameLayout.
      return new DialogForbiddenBinding((FrameLayout) rootView, llContainer, tvAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
