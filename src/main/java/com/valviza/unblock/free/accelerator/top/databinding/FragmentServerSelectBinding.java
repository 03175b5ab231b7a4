/*
 * Binds the server-selection screen: inflate loads the layout and bind resolves, by id, the action
 * bar, auto-select row and icon, title, title icon, list, done button and auto label. The action
 * bar view is wrapped in its own ActionbarLayoutBinding. The root FrameLayout also fills the
 * container field, so that field is never searched for. Any absent child stops binding with a
 * NullPointerException that names it.
 */
package com.valviza.unblock.free.accelerator.top.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.valviza.unblock.free.accelerator.top.R;

public final class FragmentServerSelectBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ActionbarLayoutBinding actionbarLayout;

  @NonNull
  public final FrameLayout flServerSelectAuto;

  /**
   * Same object as the root view; bind assigns it from the cast root, not from a lookup.
   */
  @NonNull
  public final FrameLayout flServerSelectContainer;

  @NonNull
  public final ImageView ivAutoSelect;

  /**
   * findChildViewById is generic, so the view at iv_title is cast to TextView on assignment, and a
   * view of another class there throws ClassCastException; the same holds for the ImageView at
   * tv_done.
   */
  @NonNull
  public final TextView ivTitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView tvDone;

  @NonNull
  public final TextView tvServerAuto;

  private FragmentServerSelectBinding(@NonNull FrameLayout rootView,
      @NonNull ActionbarLayoutBinding actionbarLayout,
      @NonNull FrameLayout flServerSelectAuto, @NonNull FrameLayout flServerSelectContainer,
      @NonNull ImageView ivAutoSelect, @NonNull TextView ivTitle, @NonNull ImageView ivTitleIcon,
      @NonNull RecyclerView recyclerView, @NonNull ImageView tvDone,
      @NonNull TextView tvServerAuto) {
    this.rootView = rootView;
    this.actionbarLayout = actionbarLayout;
    this.flServerSelectAuto = flServerSelectAuto;
    this.flServerSelectContainer = flServerSelectContainer;
    this.ivAutoSelect = ivAutoSelect;
    this.ivTitle = ivTitle;
    this.recyclerView = recyclerView;
    this.tvDone = tvDone;
    this.tvServerAuto = tvServerAuto;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServerSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServerSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent only supplies layout params, and
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_server_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServerSelectBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the resource that was not found.
    int id;
    missingId: {
      // Lookups run in the order actionbar_layout, fl_server_select_auto, iv_auto_select,
      // iv_title, iv_title_icon, recycler_view, tv_done, tv_server_auto, and the first one missing
      // is the one reported.
      id = R.id.actionbar_layout;
      View actionbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionbarLayout == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups, so anything it throws surfaces ahead of a
      // missing child further down this list.
      ActionbarLayoutBinding binding_actionbarLayout = ActionbarLayoutBinding.bind(actionbarLayout);

      id = R.id.fl_server_select_auto;
      FrameLayout flServerSelectAuto = ViewBindings.findChildViewById(rootView, id);
      if (flServerSelectAuto == null) {
        break missingId;
      }

      // The root itself serves as the container, so this step sets no id and can fail only through
      // the cast.
      FrameLayout flServerSelectContainer = (FrameLayout) rootView;

      id = R.id.iv_auto_select;
      ImageView ivAutoSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoSelect == null) {
        break missingId;
      }

      id = R.id.iv_title;
      TextView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      // iv_title_icon is required: if it is absent, binding stops just as it does for any stored
      // view.
      id = R.id.iv_title_icon;
      ImageView ivTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleIcon == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_done;
      ImageView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tv_server_auto;
      TextView tvServerAuto = ViewBindings.findChildViewById(rootView, id);
      if (tvServerAuto == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout; because the container step above casts first, a
      // non-FrameLayout root already throws there.
      return new FragmentServerSelectBinding((FrameLayout) rootView, binding_actionbarLayout,
          flServerSelectAuto, flServerSelectContainer, ivAutoSelect, ivTitle, ivTitleIcon,
          recyclerView, tvDone, tvServerAuto);
    }
    // id still holds the lookup that broke out, so the message names the missing resource as
    // package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
