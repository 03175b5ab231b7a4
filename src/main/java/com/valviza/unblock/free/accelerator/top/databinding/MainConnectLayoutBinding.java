/*
 * Binds the connect control block, whose root is a FrameLayout holding a start-state frame, an
 * ImageContentView, center and layout images, a Space and a label. Only bind exists, and the
 * binding keeps no root reference, so the caller must hold on to the view it passed in. Each child
 * is required, and the first one missing aborts binding with its name.
 */
package com.valviza.unblock.free.accelerator.top.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.valviza.unblock.free.accelerator.top.R;
import com.vv51.imageloader.ImageContentView;

public final class MainConnectLayoutBinding {
  @NonNull
  public final FrameLayout flConnectStateStart;

  @NonNull
  public final ImageContentView ivConnectAnimation;

  @NonNull
  public final ImageView ivConnectCenter;

  @NonNull
  public final ImageView ivConnectLayout;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView tvConnect;

  private MainConnectLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flConnectStateStart, @NonNull ImageContentView ivConnectAnimation,
      @NonNull ImageView ivConnectCenter, @NonNull ImageView ivConnectLayout,
      @NonNull Space space, @NonNull TextView tvConnect) {
    this.flConnectStateStart = flConnectStateStart;
    this.ivConnectAnimation = ivConnectAnimation;
    this.ivConnectCenter = ivConnectCenter;
    this.ivConnectLayout = ivConnectLayout;
    this.space = space;
    this.tvConnect = tvConnect;
  }

  @NonNull
  public static MainConnectLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource that was not found.
    int id;
    // Order is fl_connect_state_start, iv_connect_animation, iv_connect_center, iv_connect_layout,
    // space, tv_connect.
    missingId: {
      id = R.id.fl_connect_state_start;
      FrameLayout flConnectStateStart = ViewBindings.findChildViewById(rootView, id);
      if (flConnectStateStart == null) {
        break missingId;
      }

      id = R.id.iv_connect_animation;
      // The found view is cast to ImageContentView, so another view class at this id throws
      // ClassCastException on assignment.
      ImageContentView ivConnectAnimation = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectAnimation == null) {
        break missingId;
      }

      id = R.id.iv_connect_center;
      ImageView ivConnectCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectCenter == null) {
        break missingId;
      }

      id = R.id.iv_connect_layout;
      ImageView ivConnectLayout = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectLayout == null) {
        break missingId;
      }

      // The Space is required as well; removing it from the layout makes bind throw with its id.
      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tv_connect;
      TextView tvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only for the constructor, which does not store it.
      return new MainConnectLayoutBinding((FrameLayout) rootView, flConnectStateStart,
          ivConnectAnimation, ivConnectCenter, ivConnectLayout, space, tvConnect);
    }
    // The message ends with the resource name of the first missing child, for example
    // id/tv_connect.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
