/*
 * Exposes the views of the one-field editor as final fields, filled once by the generated
 * subclass, so fragments reach them without id lookups.
 */
package com.mirato.tg.personal_space.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.vv51.base.ui.titlebar.TitleBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the one-field editor layout (fragment_edit_field). Each field is the view with the matching id in that
 * layout.
 */
public abstract class FragmentEditFieldBinding extends ViewDataBinding {
  @NonNull
  public final ImageView clearIv;

  @NonNull
  public final EditText contentEt;

  @NonNull
  public final TextView maxCountTv;

  @NonNull
  public final TextView nameTitleTv;

  @NonNull
  public final TextView signTv;

  @NonNull
  public final TitleBar titleBar;

  /**
   * The subclass supplies the views in this parameter order, each cast from the slot its id
   * received; _localFieldCount is the number of observed fields and is passed as 0.
   */
  protected FragmentEditFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView clearIv, EditText contentEt, TextView maxCountTv, TextView nameTitleTv, TextView signTv, TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearIv = clearIv;
    this.contentEt = contentEt;
    this.maxCountTv = maxCountTv;
    this.nameTitleTv = nameTitleTv;
    this.signTv = signTv;
    this.titleBar = titleBar;
  }
}
