package com.valviza.unblock.free.accelerator.top.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.valviza.unblock.free.accelerator.top.R;

public final class ActivityVipLoginBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etVipLoginPassword;

  @NonNull
  public final EditText etVipLoginUsername;

  @NonNull
  public final ImageView ivVipLoginBack;

  @NonNull
  public final ImageView ivVipLoginUsernameClear;

  @NonNull
  public final TextView tvVipLoginLogin;

  /**
   * Takes all eight found views plus the root; the icon and both dividers are received but not
   * assigned to fields.
   */
  private ActivityVipLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etVipLoginPassword, @NonNull EditText etVipLoginUsername,
      @NonNull ImageView ivVipLoginBack, @NonNull ImageView ivVipLoginIcon,
      @NonNull ImageView ivVipLoginUsernameClear, @NonNull TextView tvVipLoginLogin,
      @NonNull View viewDividerFirst, @NonNull View viewDividerSecond) {
    this.rootView = rootView;
    this.etVipLoginPassword = etVipLoginPassword;
    this.etVipLoginUsername = etVipLoginUsername;
    this.ivVipLoginBack = ivVipLoginBack;
    this.ivVipLoginUsernameClear = ivVipLoginUsernameClear;
    this.tvVipLoginLogin = tvVipLoginLogin;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vip_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipLoginBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      // The password field is checked first, so a layout missing both password and username
      // reports et_vip_login_password.
      id = R.id.et_vip_login_password;
      EditText etVipLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (etVipLoginPassword == null) {
        break missingId;
      }

      id = R.id.et_vip_login_username;
      EditText etVipLoginUsername = ViewBindings.findChildViewById(rootView, id);
      if (etVipLoginUsername == null) {
        break missingId;
      }

      id = R.id.iv_vip_login_back;
      ImageView ivVipLoginBack = ViewBindings.findChildViewById(rootView, id);
      if (ivVipLoginBack == null) {
        break missingId;
      }

      id = R.id.iv_vip_login_icon;
      // Required even though it is not kept: if iv_vip_login_icon is missing, bind throws here and
      // no object is returned.
      ImageView ivVipLoginIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVipLoginIcon == null) {
        break missingId;
      }

      id = R.id.iv_vip_login_username_clear;
      ImageView ivVipLoginUsernameClear = ViewBindings.findChildViewById(rootView, id);
      if (ivVipLoginUsernameClear == null) {
        break missingId;
      }

      id = R.id.tv_vip_login_login;
      TextView tvVipLoginLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvVipLoginLogin == null) {
        break missingId;
      }

      id = R.id.view_vip_login_divider_first;
      // Fetched as a plain View, so any view class under view_vip_login_divider_first satisfies
      // this check.
      View viewDividerFirst = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerFirst == null) {
        break missingId;
      }

      id = R.id.view_vip_login_divider_second;
      View viewDividerSecond = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerSecond == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the inflated root is not a ConstraintLayout.
      return new ActivityVipLoginBinding((ConstraintLayout) rootView, etVipLoginPassword,
          etVipLoginUsername, ivVipLoginBack, ivVipLoginIcon, ivVipLoginUsernameClear,
          tvVipLoginLogin, viewDividerFirst, viewDividerSecond);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
