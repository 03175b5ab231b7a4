package com.valviza.unblock.free.accelerator.top.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.valviza.unblock.free.accelerator.top.R;

public final class ActivityWebPageBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Built by ItemHeadNavBinding.bind from the view found under layout_head.
   */
  @NonNull
  public final ItemHeadNavBinding layoutHead;

  @NonNull
  public final BridgeWebView webview;

  private ActivityWebPageBinding(@NonNull LinearLayout rootView,
      @NonNull ItemHeadNavBinding layoutHead, @NonNull BridgeWebView webview) {
    this.rootView = rootView;
    this.layoutHead = layoutHead;
    this.webview = webview;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_web_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebPageBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // Checked before webview, so a layout missing both ids reports layout_head.
      id = R.id.layout_head;
      View layoutHead = ViewBindings.findChildViewById(rootView, id);
      if (layoutHead == null) {
        break missingId;
      }
      ItemHeadNavBinding binding_layoutHead = ItemHeadNavBinding.bind(layoutHead);

      id = R.id.webview;
      // A view under webview that is not a BridgeWebView throws ClassCastException at this
      // assignment.
      BridgeWebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      return new ActivityWebPageBinding((LinearLayout) rootView, binding_layoutHead, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
