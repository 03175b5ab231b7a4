package com.mirato.tg.personal_space.databinding;

import android.view.View;
import android.widget.TextView;
import com.vv51.imageloader.ImageContentView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the blocked-account row layout (item_block_account). Each field is the view with the matching id in that
 * layout.
 */
public abstract class ItemBlockAccountBinding extends ViewDataBinding {
  @NonNull
  public final TextView descTv;

  @NonNull
  public final TextView followTv;

  @NonNull
  public final ImageContentView imageIv;

  @NonNull
  public final TextView nameTv;

  protected ItemBlockAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView descTv, TextView followTv, ImageContentView imageIv, TextView nameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descTv = descTv;
    this.followTv = followTv;
    this.imageIv = imageIv;
    this.nameTv = nameTv;
  }
}
