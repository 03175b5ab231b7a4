/*
 * Abstract binding for an item layout that exposes its image view and its name, description and
 * follow text views as final public fields, set once from the subclass constructor.
 */
package com.mirato.tg.home.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vv51.imageloader.ImageContentView;

public abstract class ItemPostPraiseBinding extends ViewDataBinding {
  @NonNull
  public final TextView descTv;

  @NonNull
  public final TextView followTv;

  @NonNull
  public final ImageContentView imageIv;

  @NonNull
  public final TextView nameTv;

  /**
   * The first three arguments go unchanged to ViewDataBinding.
   */
  protected ItemPostPraiseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView descTv, TextView followTv, ImageContentView imageIv, TextView nameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descTv = descTv;
    this.followTv = followTv;
    this.imageIv = imageIv;
    this.nameTv = nameTv;
  }
}
