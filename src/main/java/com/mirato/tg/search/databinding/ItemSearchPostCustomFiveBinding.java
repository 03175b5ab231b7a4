package com.mirato.tg.search.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for item_search_post_custom_five, a cell of five posts, one of them the big video slot.
 * Each field is the view with the matching id in that layout.
 */
public abstract class ItemSearchPostCustomFiveBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout itemBig;

  @NonNull
  public final FrameLayout itemFour;

  @NonNull
  public final FrameLayout itemOne;

  @NonNull
  public final FrameLayout itemThree;

  @NonNull
  public final FrameLayout itemTwo;

  protected ItemSearchPostCustomFiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout itemBig, FrameLayout itemFour, FrameLayout itemOne, FrameLayout itemThree, FrameLayout itemTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemBig = itemBig;
    this.itemFour = itemFour;
    this.itemOne = itemOne;
    this.itemThree = itemThree;
    this.itemTwo = itemTwo;
  }
}
