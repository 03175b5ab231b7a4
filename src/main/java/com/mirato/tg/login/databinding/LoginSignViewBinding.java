/*
 * Base binding type for the sign view layout that exposes its progress bar and OK text view as
 * public final fields. The subclass fills them in from the views that its constructor maps.
 */
package com.mirato.tg.login.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LoginSignViewBinding extends ViewDataBinding {

  /**
   * The four view arguments arrive in the order icon, progress bar, OK text, sign text, matching
   * the casts in the subclass constructor.
   */
  protected LoginSignViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon, ProgressBar pbLoading, TextView tvOk, TextView tvSign) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pbLoading = pbLoading;
    this.tvOk = tvOk;
  }

  public final ProgressBar pbLoading;

  public final TextView tvOk;
}
