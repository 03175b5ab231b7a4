/*
 * Wraps the inflated activity_main layout and exposes its views as typed final fields, so callers
 * need no per-view lookups. Both inflate overloads lead to bind. bind finds each required id under
 * the root, wraps the three included sub-layouts in their own binding classes, and passes
 * everything to the private constructor. If any required id is absent, binding stops with a
 * NullPointerException naming that id, so a layout edit that drops or renames a view fails at bind
 * time rather than at first use. The instance holds no mutable state; each field is assigned once
 * in the constructor.
 */
package com.valviza.unblock.free.accelerator.top.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.valviza.unblock.free.accelerator.top.R;
import com.valviza.unblock.free.accelerator.top.customview.SwitchVpn;

/**
 * Instances come only from the static factories, since the constructor is private, and each one
 * refers to a single inflated view tree.
 */
public final class ActivityMainBinding {
  /**
   * Top of the tree, returned by getRoot; bind casts the view it receives to LinearLayout, so a
   * layout whose top element is another type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewDebugBinding debugView;

  @NonNull
  public final FrameLayout flConnectContent;

  @NonNull
  public final FrameLayout flConnectHint;

  @NonNull
  public final ImageView ivArrowDown;

  @NonNull
  public final ImageView ivAutoConnectIcon;

  @NonNull
  public final ImageView ivOneAppIcon;

  @NonNull
  public final ImageView ivSelectLineAction;

  @NonNull
  public final ImageView ivSelectLineIcon;

  @NonNull
  public final ImageView ivSelectModelAction;

  @NonNull
  public final ImageView ivSelectModelIcon;

  @NonNull
  public final ImageView ivStartAppAction;

  @NonNull
  public final ImageView ivStartAppIcon;

  @NonNull
  public final ImageView ivTwoAppIcon;

  @NonNull
  public final MainConnectLayoutBinding layoutConnect;

  @NonNull
  public final LinearLayout llConnectDialogBg;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final RelativeLayout rlAutoConnect;

  @NonNull
  public final RelativeLayout rlMenuAbout;

  @NonNull
  public final RelativeLayout rlMenuLanguage;

  @NonNull
  public final RelativeLayout rlMenuPraise;

  @NonNull
  public final RelativeLayout rlMenuService;

  @NonNull
  public final RelativeLayout rlMenuShare;

  @NonNull
  public final RelativeLayout rlSelectLine;

  @NonNull
  public final RelativeLayout rlSelectModel;

  @NonNull
  public final RelativeLayout rlStartApp;

  @NonNull
  public final SeekBar sbConnect;

  /**
   * A project view class found by id like the rest; bind does nothing further with it, so its
   * starting state is whatever the layout gives it.
   */
  @NonNull
  public final SwitchVpn switchAutoConnect;

  @NonNull
  public final TextView tvAutoConnectContent;

  @NonNull
  public final TextView tvConnectHint;

  @NonNull
  public final TextView tvDrawerLogin;

  @NonNull
  public final TextView tvSelectLine;

  @NonNull
  public final TextView tvSelectModeContent;

  @NonNull
  public final TextView tvStartAppContent;

  @NonNull
  public final TextView tvTitleVpnSettings;

  /**
   * Stores only the views that have a public field. The argument order must match the call at the
   * end of bind, and because many parameters share a type (ImageView, RelativeLayout, TextView), a
   * swapped pair still compiles and silently binds the wrong view.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull ActionbarLayoutBinding actionbarLayout, @NonNull ViewDebugBinding debugView,
      @NonNull FrameLayout flConnectContent, @NonNull FrameLayout flConnectHint,
      @NonNull ImageView ivArrowDown, @NonNull ImageView ivAutoConnectIcon,
      @NonNull ImageView ivMenuAbout, @NonNull ImageView ivMenuLanguage,
      @NonNull ImageView ivMenuPraise, @NonNull ImageView ivMenuService,
      @NonNull ImageView ivMenuShare, @NonNull ImageView ivOneAppIcon,
      @NonNull ImageView ivSelectLineAction, @NonNull ImageView ivSelectLineIcon,
      @NonNull ImageView ivSelectModelAction, @NonNull ImageView ivSelectModelIcon,
      @NonNull ImageView ivStartAppAction, @NonNull ImageView ivStartAppIcon,
      @NonNull ImageView ivTwoAppIcon, @NonNull MainConnectLayoutBinding layoutConnect,
      @NonNull LinearLayout llConnectDialogBg, @NonNull LinearLayout llDrawerLogin,
      @NonNull NavigationView navView, @NonNull RelativeLayout rlAdPositionOne,
      @NonNull RelativeLayout rlAdPositionTwo, @NonNull RelativeLayout rlAutoConnect,
      @NonNull RelativeLayout rlMenuAbout, @NonNull RelativeLayout rlMenuLanguage,
      @NonNull RelativeLayout rlMenuPraise, @NonNull RelativeLayout rlMenuService,
      @NonNull RelativeLayout rlMenuShare, @NonNull RelativeLayout rlSelectLine,
      @NonNull RelativeLayout rlSelectModel, @NonNull RelativeLayout rlStartApp,
      @NonNull SeekBar sbConnect, @NonNull SwitchVpn switchAutoConnect,
      @NonNull TextView tvAutoConnectContent, @NonNull TextView tvAutoConnectNotice,
      @NonNull TextView tvConnectHint, @NonNull TextView tvDrawerLogin,
      @NonNull TextView tvDrawerLogout, @NonNull TextView tvDrawerUserId,
      @NonNull TextView tvSelectLine, @NonNull TextView tvSelectModeContent,
      @NonNull TextView tvStartAppContent, @NonNull TextView tvTitleVpnSettings) {
    this.rootView = rootView;
    this.debugView = debugView;
    this.flConnectContent = flConnectContent;
    this.flConnectHint = flConnectHint;
    this.ivArrowDown = ivArrowDown;
    this.ivAutoConnectIcon = ivAutoConnectIcon;
    this.ivOneAppIcon = ivOneAppIcon;
    this.ivSelectLineAction = ivSelectLineAction;
    this.ivSelectLineIcon = ivSelectLineIcon;
    this.ivSelectModelAction = ivSelectModelAction;
    this.ivSelectModelIcon = ivSelectModelIcon;
    this.ivStartAppAction = ivStartAppAction;
    this.ivStartAppIcon = ivStartAppIcon;
    this.ivTwoAppIcon = ivTwoAppIcon;
    this.layoutConnect = layoutConnect;
    this.llConnectDialogBg = llConnectDialogBg;
    this.navView = navView;
    this.rlAutoConnect = rlAutoConnect;
    this.rlMenuAbout = rlMenuAbout;
    this.rlMenuLanguage = rlMenuLanguage;
    this.rlMenuPraise = rlMenuPraise;
    this.rlMenuService = rlMenuService;
    this.rlMenuShare = rlMenuShare;
    this.rlSelectLine = rlSelectLine;
    this.rlSelectModel = rlSelectModel;
    this.rlStartApp = rlStartApp;
    this.sbConnect = sbConnect;
    this.switchAutoConnect = switchAutoConnect;
    this.tvAutoConnectContent = tvAutoConnectContent;
    this.tvConnectHint = tvConnectHint;
    this.tvDrawerLogin = tvDrawerLogin;
    this.tvSelectLine = tvSelectLine;
    this.tvSelectModeContent = tvSelectModeContent;
    this.tvStartAppContent = tvStartAppContent;
    this.tvTitleVpnSettings = tvTitleVpnSettings;
  }

  /**
   * Returns the same object bind received as its root, on every call.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attach, so the root gets no layout
   * parameters from a container.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly; with false, parent may be null.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A non-null parent still lets it build layout
    // parameters for the root, and attaching, when asked, is done by hand on the next line.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a required view is missing the exception is thrown with
    // root already added to parent.
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere, as long as its root is a LinearLayout and it
   * contains every id checked below.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends in the throw below.
    int id;
    // The labeled block replaces a throw after every lookup. break missingId jumps to the code
    // after the block while id still holds the id being checked, and reaching the return means
    // every lookup succeeded.
    missingId: {
      // Each step assigns id before searching, so a failure reports exactly that id; a new lookup
      // added here must keep the order assign, find, check.
      id = R.id.actionbar_layout;
      // findChildViewById searches beneath rootView and returns null when nothing matches; the
      // result is cast to the local's declared type, so a view of another class under the same id
      // throws ClassCastException instead of taking the null branch.
      View actionbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionbarLayout == null) {
        break missingId;
      }
      // Only the include's top view is checked at this point; its inner views are resolved inside
      // ActionbarLayoutBinding.bind.
      ActionbarLayoutBinding binding_actionbarLayout = ActionbarLayoutBinding.bind(actionbarLayout);

      id = R.id.debug_view;
      View debugView = ViewBindings.findChildViewById(rootView, id);
      if (debugView == null) {
        break missingId;
      }
      // Same two steps for the debug include: check its top view here, then let
      // ViewDebugBinding.bind handle what lies inside it.
      ViewDebugBinding binding_debugView = ViewDebugBinding.bind(debugView);

      id = R.id.fl_connect_content;
      FrameLayout flConnectContent = ViewBindings.findChildViewById(rootView, id);
      if (flConnectContent == null) {
        break missingId;
      }

      id = R.id.fl_connect_hint;
      FrameLayout flConnectHint = ViewBindings.findChildViewById(rootView, id);
      if (flConnectHint == null) {
        break missingId;
      }

      id = R.id.iv_arrow_down;
      ImageView ivArrowDown = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowDown == null) {
        break missingId;
      }

      id = R.id.iv_auto_connect_icon;
      ImageView ivAutoConnectIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoConnectIcon == null) {
        break missingId;
      }

      // This menu icon and several later views (llDrawerLogin, both ad-position layouts,
      // tvAutoConnectNotice, tvDrawerLogout, tvDrawerUserId) have no field, yet each is required
      // all the same: leaving one out of the layout makes bind throw.
      id = R.id.iv_menu_about;
      ImageView ivMenuAbout = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuAbout == null) {
        break missingId;
      }

      id = R.id.iv_menu_language;
      ImageView ivMenuLanguage = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuLanguage == null) {
        break missingId;
      }

      id = R.id.iv_menu_praise;
      ImageView ivMenuPraise = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuPraise == null) {
        break missingId;
      }

      id = R.id.iv_menu_service;
      ImageView ivMenuService = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuService == null) {
        break missingId;
      }

      id = R.id.iv_menu_share;
      ImageView ivMenuShare = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuShare == null) {
        break missingId;
      }

      id = R.id.iv_one_app_icon;
      ImageView ivOneAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOneAppIcon == null) {
        break missingId;
      }

      id = R.id.iv_select_line_action;
      ImageView ivSelectLineAction = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectLineAction == null) {
        break missingId;
      }

      id = R.id.iv_select_line_icon;
      ImageView ivSelectLineIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectLineIcon == null) {
        break missingId;
      }

      id = R.id.iv_select_model_action;
      ImageView ivSelectModelAction = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectModelAction == null) {
        break missingId;
      }

      id = R.id.iv_select_model_icon;
      ImageView ivSelectModelIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectModelIcon == null) {
        break missingId;
      }

      id = R.id.iv_start_app_action;
      ImageView ivStartAppAction = ViewBindings.findChildViewById(rootView, id);
      if (ivStartAppAction == null) {
        break missingId;
      }

      id = R.id.iv_start_app_icon;
      ImageView ivStartAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStartAppIcon == null) {
        break missingId;
      }

      id = R.id.iv_two_app_icon;
      ImageView ivTwoAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTwoAppIcon == null) {
        break missingId;
      }

      id = R.id.layout_connect;
      View layoutConnect = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnect == null) {
        break missingId;
      }
      // Third and last include; layoutConnect was only checked for presence, and
      // MainConnectLayoutBinding.bind resolves its contents.
      MainConnectLayoutBinding binding_layoutConnect = MainConnectLayoutBinding.bind(layoutConnect);

      id = R.id.ll_connect_dialog_bg;
      LinearLayout llConnectDialogBg = ViewBindings.findChildViewById(rootView, id);
      if (llConnectDialogBg == null) {
        break missingId;
      }

      id = R.id.ll_drawer_login;
      LinearLayout llDrawerLogin = ViewBindings.findChildViewById(rootView, id);
      if (llDrawerLogin == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.rl_ad_position_one;
      RelativeLayout rlAdPositionOne = ViewBindings.findChildViewById(rootView, id);
      if (rlAdPositionOne == null) {
        break missingId;
      }

      id = R.id.rl_ad_position_two;
      RelativeLayout rlAdPositionTwo = ViewBindings.findChildViewById(rootView, id);
      if (rlAdPositionTwo == null) {
        break missingId;
      }

      id = R.id.rl_auto_connect;
      RelativeLayout rlAutoConnect = ViewBindings.findChildViewById(rootView, id);
      if (rlAutoConnect == null) {
        break missingId;
      }

      id = R.id.rl_menu_about;
      RelativeLayout rlMenuAbout = ViewBindings.findChildViewById(rootView, id);
      if (rlMenuAbout == null) {
        break missingId;
      }

      id = R.id.rl_menu_language;
      RelativeLayout rlMenuLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rlMenuLanguage == null) {
        break missingId;
      }

      id = R.id.rl_menu_praise;
      RelativeLayout rlMenuPraise = ViewBindings.findChildViewById(rootView, id);
      if (rlMenuPraise == null) {
        break missingId;
      }

      id = R.id.rl_menu_service;
      RelativeLayout rlMenuService = ViewBindings.findChildViewById(rootView, id);
      if (rlMenuService == null) {
        break missingId;
      }

      id = R.id.rl_menu_share;
      RelativeLayout rlMenuShare = ViewBindings.findChildViewById(rootView, id);
      if (rlMenuShare == null) {
        break missingId;
      }

      id = R.id.rl_select_line;
      RelativeLayout rlSelectLine = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectLine == null) {
        break missingId;
      }

      id = R.id.rl_select_model;
      RelativeLayout rlSelectModel = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectModel == null) {
        break missingId;
      }

      id = R.id.rl_start_app;
      RelativeLayout rlStartApp = ViewBindings.findChildViewById(rootView, id);
      if (rlStartApp == null) {
        break missingId;
      }

      id = R.id.sb_connect;
      SeekBar sbConnect = ViewBindings.findChildViewById(rootView, id);
      if (sbConnect == null) {
        break missingId;
      }

      id = R.id.switch_auto_connect;
      // Declared as SwitchVpn, so the view at this id must be that class or a subclass for the
      // assignment to succeed.
      SwitchVpn switchAutoConnect = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoConnect == null) {
        break missingId;
      }

      id = R.id.tv_auto_connect_content;
      TextView tvAutoConnectContent = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoConnectContent == null) {
        break missingId;
      }

      id = R.id.tv_auto_connect_notice;
      TextView tvAutoConnectNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoConnectNotice == null) {
        break missingId;
      }

      id = R.id.tv_connect_hint;
      TextView tvConnectHint = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectHint == null) {
        break missingId;
      }

      id = R.id.tv_drawer_login;
      TextView tvDrawerLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawerLogin == null) {
        break missingId;
      }

      id = R.id.tv_drawer_logout;
      TextView tvDrawerLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawerLogout == null) {
        break missingId;
      }

      id = R.id.tv_drawer_user_id;
      TextView tvDrawerUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawerUserId == null) {
        break missingId;
      }

      id = R.id.tv_select_line;
      TextView tvSelectLine = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectLine == null) {
        break missingId;
      }

      id = R.id.tv_select_mode_content;
      TextView tvSelectModeContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectModeContent == null) {
        break missingId;
      }

      id = R.id.tv_start_app_content;
      TextView tvStartAppContent = ViewBindings.findChildViewById(rootView, id);
      if (tvStartAppContent == null) {
        break missingId;
      }

      id = R.id.tv_title_vpn_settings;
      TextView tvTitleVpnSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleVpnSettings == null) {
        break missingId;
      }

      // All lookups passed at this point; the root cast can still fail if the top element is not a
      // LinearLayout. Arguments go in the constructor's exact parameter order.
      return new ActivityMainBinding((LinearLayout) rootView, binding_actionbarLayout,
          binding_debugView, flConnectContent, flConnectHint, ivArrowDown, ivAutoConnectIcon,
          ivMenuAbout, ivMenuLanguage, ivMenuPraise, ivMenuService, ivMenuShare, ivOneAppIcon,
          ivSelectLineAction, ivSelectLineIcon, ivSelectModelAction, ivSelectModelIcon,
          ivStartAppAction, ivStartAppIcon, ivTwoAppIcon, binding_layoutConnect, llConnectDialogBg,
          llDrawerLogin, navView, rlAdPositionOne, rlAdPositionTwo, rlAutoConnect, rlMenuAbout,
          rlMenuLanguage, rlMenuPraise, rlMenuService, rlMenuShare, rlSelectLine, rlSelectModel,
          rlStartApp, sbConnect, switchAutoConnect, tvAutoConnectContent, tvAutoConnectNotice,
          tvConnectHint, tvDrawerLogin, tvDrawerLogout, tvDrawerUserId, tvSelectLine,
          tvSelectModeContent, tvStartAppContent, tvTitleVpnSettings);
    }
    // getResourceName turns the int id into its full package:type/name form. For example, a
    // missing nav_view appears in the message ending in id/nav_view.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so a caller never gets a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
