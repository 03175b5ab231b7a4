package com.mirato.tg.personal_space.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.vv51.base.ui.titlebar.TitleBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the privacy settings page layout (fragment_setting_privacy). Each field is the view with the matching id in that
 * layout.
 */
public abstract class FragmentSettingPrivacyBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout blockAccountLl;

  @NonNull
  public final TextView blockTv;

  @NonNull
  public final TitleBar titleBar;

  protected FragmentSettingPrivacyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout blockAccountLl, TextView blockTv, TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blockAccountLl = blockAccountLl;
    this.blockTv = blockTv;
    this.titleBar = titleBar;
  }
}
