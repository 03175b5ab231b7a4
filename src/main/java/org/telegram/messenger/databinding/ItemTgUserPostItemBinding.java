/*
 * Abstract data binding base for the user post item layout, holding its icon ImageView and its
 * ImageContentView, which the generated subclass passes in once through the constructor.
 */
package org.telegram.messenger.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.vv51.imageloader.ImageContentView;

public abstract class ItemTgUserPostItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconIv;

  @NonNull
  public final ImageContentView imageIv;

  protected ItemTgUserPostItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconIv, ImageContentView imageIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconIv = iconIv;
    this.imageIv = imageIv;
  }
}
