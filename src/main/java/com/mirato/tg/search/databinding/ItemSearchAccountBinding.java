package com.mirato.tg.search.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vv51.imageloader.ImageContentView;

/**
 * Binding for item_search_account, an account row of the account search: avatar, name and handle.
 * Each field is the view with the matching id in that layout.
 */
public abstract class ItemSearchAccountBinding extends ViewDataBinding {
  @NonNull
  public final TextView descTv;

  @NonNull
  public final ImageContentView imageIv;

  @NonNull
  public final TextView nameTv;

  protected ItemSearchAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView descTv, ImageContentView imageIv, TextView nameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descTv = descTv;
    this.imageIv = imageIv;
    this.nameTv = nameTv;
  }
}
