/*
 * Binds the activity_proxy_app layout in the same way. Either inflate overload inflates the
 * layout, optionally attaches it to a parent, and passes the root to bind, which checks five ids,
 * one of them the included action bar, before building the instance. A missing id ends in a
 * NullPointerException naming it.
 */
package com.valviza.unblock.free.accelerator.top.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.valviza.unblock.free.accelerator.top.R;

public final class ActivityProxyAppBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ActionbarLayoutBinding actionbarLayout;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivProxyAppSearch;

  /**
   * Not looked up by id: bind sets it to the root itself, so this field and getRoot return the
   * same object.
   */
  @NonNull
  public final LinearLayout llProxyAppContainer;

  @NonNull
  public final LinearLayout llProxySearchContainer;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityProxyAppBinding(@NonNull LinearLayout rootView,
      @NonNull ActionbarLayoutBinding actionbarLayout, @NonNull EditText etSearch,
      @NonNull ImageView ivProxyAppSearch, @NonNull LinearLayout llProxyAppContainer,
      @NonNull LinearLayout llProxySearchContainer, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.actionbarLayout = actionbarLayout;
    this.etSearch = etSearch;
    this.ivProxyAppSearch = ivProxyAppSearch;
    this.llProxyAppContainer = llProxyAppContainer;
    this.llProxySearchContainer = llProxySearchContainer;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProxyAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProxyAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout parameters here; attaching is done by hand below, and
    // that step requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_proxy_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProxyAppBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends in the throw below.
    int id;
    missingId: {
      id = R.id.actionbar_layout;
      View actionbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionbarLayout == null) {
        break missingId;
      }
      // Only the include's top view is checked here; ActionbarLayoutBinding.bind resolves the
      // views inside it.
      ActionbarLayoutBinding binding_actionbarLayout = ActionbarLayoutBinding.bind(actionbarLayout);

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_proxy_app_search;
      ImageView ivProxyAppSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivProxyAppSearch == null) {
        break missingId;
      }

      // This step has no lookup or null check, so id keeps the value from iv_proxy_app_search;
      // nothing here can break out, so that stale value is never reported.
      LinearLayout llProxyAppContainer = (LinearLayout) rootView;

      id = R.id.ll_proxy_search_container;
      LinearLayout llProxySearchContainer = ViewBindings.findChildViewById(rootView, id);
      if (llProxySearchContainer == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root was already cast once above, so a root that is not a LinearLayout fails at that
      // earlier cast, before this line.
      return new ActivityProxyAppBinding((LinearLayout) rootView, binding_actionbarLayout, etSearch,
          ivProxyAppSearch, llProxyAppContainer, llProxySearchContainer, recyclerView);
    }
    // Reports the last id assigned before the break, in package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
