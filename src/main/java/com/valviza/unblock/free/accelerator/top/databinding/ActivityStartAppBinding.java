/*
 * Wraps the views of the activity_start_app layout in one object whose fields point straight at
 * them. Callers either inflate the layout through inflate, which hands the new tree to bind, or
 * pass an already inflated tree to bind. bind looks up every required id in a fixed order and
 * builds the object only when all are found; otherwise it throws, naming the first id that was
 * absent. The layout root must be a LinearLayout, because bind casts to that type and reuses the
 * root as the container field.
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

public final class ActivityStartAppBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Wraps the included action bar; it is built by ActionbarLayoutBinding.bind from the view found
   * under actionbar_layout, not looked up field by field here.
   */
  @NonNull
  public final ActionbarLayoutBinding actionbarLayout;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivStartAppSearch;

  /**
   * Same object as the one getRoot returns, not a separate child view.
   */
  @NonNull
  public final LinearLayout llStartAppContainer;

  @NonNull
  public final LinearLayout llStartAppSearch;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Receives the views in the order bind found them, after every lookup has already succeeded.
   */
  private ActivityStartAppBinding(@NonNull LinearLayout rootView,
      @NonNull ActionbarLayoutBinding actionbarLayout, @NonNull EditText etSearch,
      @NonNull ImageView ivStartAppSearch, @NonNull LinearLayout llStartAppContainer,
      @NonNull LinearLayout llStartAppSearch, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.actionbarLayout = actionbarLayout;
    this.etSearch = etSearch;
    this.ivStartAppSearch = ivStartAppSearch;
    this.llStartAppContainer = llStartAppContainer;
    this.llStartAppSearch = llStartAppSearch;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static ActivityStartAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The tree is always inflated detached and added afterwards; parent only lends layout parameters
   * to the new root, and when attachToParent is true parent must not be null, because addView is
   * called on it.
   */
  @NonNull
  public static ActivityStartAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_start_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartAppBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // Lookups run in this order, so it decides which id the exception reports: if et_search and
      // recycler_view are both absent, the block leaves at et_search and recycler_view is never
      // checked.
      id = R.id.actionbar_layout;
      View actionbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionbarLayout == null) {
        break missingId;
      }
      ActionbarLayoutBinding binding_actionbarLayout = ActionbarLayoutBinding.bind(actionbarLayout);

      id = R.id.et_search;
      // findChildViewById returns the declared type, so a view of another class under this id
      // throws ClassCastException here instead of breaking out.
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_start_app_search;
      ImageView ivStartAppSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivStartAppSearch == null) {
        break missingId;
      }

      // Taken by cast rather than by lookup, because findChildViewById only searches below the
      // root.
      LinearLayout llStartAppContainer = (LinearLayout) rootView;

      id = R.id.ll_start_app_search;
      LinearLayout llStartAppSearch = ViewBindings.findChildViewById(rootView, id);
      if (llStartAppSearch == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityStartAppBinding((LinearLayout) rootView, binding_actionbarLayout, etSearch,
          ivStartAppSearch, llStartAppContainer, llStartAppSearch, recyclerView);
    }
    // getResourceName gives "package:id/name", for example
    // "com.valviza.unblock.free.accelerator.top:id/et_search".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
