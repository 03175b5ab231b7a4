package com.valviza.unblock.free.accelerator.top.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.valviza.unblock.free.accelerator.top.R;

public final class DialogModelSwitchBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Image view found under iv_app_select; it sits beside ivGlobalSelect and is matched to its own
   * id only.
   */
  @NonNull
  public final ImageView ivAppSelect;

  @NonNull
  public final ImageView ivClose;

  /**
   * Image view found under iv_global_app_icon.
   */
  @NonNull
  public final ImageView ivGlobalAppIcon;

  @NonNull
  public final ImageView ivGlobalSelect;

  /**
   * Image view found under iv_mode_app_icon.
   */
  @NonNull
  public final ImageView ivModeAppIcon;

  /**
   * Found under ll_app_layout, a child LinearLayout separate from llGlobalLayout.
   */
  @NonNull
  public final LinearLayout llAppLayout;

  @NonNull
  public final LinearLayout llGlobalLayout;

  /**
   * Same object as the one getRoot returns, taken by cast rather than by lookup.
   */
  @NonNull
  public final LinearLayout llModeSwitchContainer;

  /**
   * Text view found under tv_edit.
   */
  @NonNull
  public final TextView tvEdit;

  /**
   * The four tvMode text views each come from their own id; none is derived from another.
   */
  @NonNull
  public final TextView tvModeAppContent;

  @NonNull
  public final TextView tvModeAppNotice;

  @NonNull
  public final TextView tvModeGlobalContent;

  @NonNull
  public final TextView tvModeGlobalNotice;

  /**
   * Text view found under tv_mode_switch_title, checked last in bind.
   */
  @NonNull
  public final TextView tvModeSwitchTitle;

  /**
   * Receives all fourteen views in lookup order, with the root appearing both as rootView and as
   * llModeSwitchContainer.
   */
  private DialogModelSwitchBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAppSelect,
      @NonNull ImageView ivClose, @NonNull ImageView ivGlobalAppIcon,
      @NonNull ImageView ivGlobalSelect, @NonNull ImageView ivModeAppIcon,
      @NonNull LinearLayout llAppLayout, @NonNull LinearLayout llGlobalLayout,
      @NonNull LinearLayout llModeSwitchContainer, @NonNull TextView tvEdit,
      @NonNull TextView tvModeAppContent, @NonNull TextView tvModeAppNotice,
      @NonNull TextView tvModeGlobalContent, @NonNull TextView tvModeGlobalNotice,
      @NonNull TextView tvModeSwitchTitle) {
    this.rootView = rootView;
    this.ivAppSelect = ivAppSelect;
    this.ivClose = ivClose;
    this.ivGlobalAppIcon = ivGlobalAppIcon;
    this.ivGlobalSelect = ivGlobalSelect;
    this.ivModeAppIcon = ivModeAppIcon;
    this.llAppLayout = llAppLayout;
    this.llGlobalLayout = llGlobalLayout;
    this.llModeSwitchContainer = llModeSwitchContainer;
    this.tvEdit = tvEdit;
    this.tvModeAppContent = tvModeAppContent;
    this.tvModeAppNotice = tvModeAppNotice;
    this.tvModeGlobalContent = tvModeGlobalContent;
    this.tvModeGlobalNotice = tvModeGlobalNotice;
    this.tvModeSwitchTitle = tvModeSwitchTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogModelSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModelSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_model_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogModelSwitchBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // Lookups run in this order: if iv_close and tv_edit are both absent, the exception names
      // iv_close and no later id is checked.
      id = R.id.iv_app_select;
      // findChildViewById returns the declared type, so an id bound to a view of another class
      // throws ClassCastException here rather than breaking out.
      ImageView ivAppSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivAppSelect == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_global_app_icon;
      ImageView ivGlobalAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGlobalAppIcon == null) {
        break missingId;
      }

      id = R.id.iv_global_select;
      ImageView ivGlobalSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivGlobalSelect == null) {
        break missingId;
      }

      id = R.id.iv_mode_app_icon;
      ImageView ivModeAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivModeAppIcon == null) {
        break missingId;
      }

      id = R.id.ll_app_layout;
      LinearLayout llAppLayout = ViewBindings.findChildViewById(rootView, id);
      if (llAppLayout == null) {
        break missingId;
      }

      id = R.id.ll_global_layout;
      LinearLayout llGlobalLayout = ViewBindings.findChildViewById(rootView, id);
      if (llGlobalLayout == null) {
        break missingId;
      }

      // The container is the root itself; findChildViewById only searches below the root and would
      // not find it, so a cast is used instead.
      LinearLayout llModeSwitchContainer = (LinearLayout) rootView;

      id = R.id.tv_edit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tv_mode_app_content;
      TextView tvModeAppContent = ViewBindings.findChildViewById(rootView, id);
      if (tvModeAppContent == null) {
        break missingId;
      }

      id = R.id.tv_mode_app_notice;
      TextView tvModeAppNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvModeAppNotice == null) {
        break missingId;
      }

      id = R.id.tv_mode_global_content;
      TextView tvModeGlobalContent = ViewBindings.findChildViewById(rootView, id);
      if (tvModeGlobalContent == null) {
        break missingId;
      }

      id = R.id.tv_mode_global_notice;
      TextView tvModeGlobalNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvModeGlobalNotice == null) {
        break missingId;
      }

      id = R.id.tv_mode_switch_title;
      // Passing this last check means all thirteen looked-up views are non-null.
      TextView tvModeSwitchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvModeSwitchTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a LinearLayout.
      return new DialogModelSwitchBinding((LinearLayout) rootView, ivAppSelect, ivClose,
          ivGlobalAppIcon, ivGlobalSelect, ivModeAppIcon, llAppLayout, llGlobalLayout,
          llModeSwitchContainer, tvEdit, tvModeAppContent, tvModeAppNotice, tvModeGlobalContent,
          tvModeGlobalNotice, tvModeSwitchTitle);
    }
    // The id still holds the value set before the failed check, so the message names exactly that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
