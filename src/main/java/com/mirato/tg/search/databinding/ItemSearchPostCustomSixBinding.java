package com.mirato.tg.search.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for item_search_post_custom_six, a cell of six posts of equal size. Each field is the
 * view with the matching id in that layout.
 */
public abstract class ItemSearchPostCustomSixBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout itemFive;

  @NonNull
  public final FrameLayout itemFour;

  @NonNull
  public final FrameLayout itemOne;

  @NonNull
  public final FrameLayout itemSix;

  @NonNull
  public final FrameLayout itemThree;

  @NonNull
  public final FrameLayout itemTwo;

  protected ItemSearchPostCustomSixBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout itemFive, FrameLayout itemFour, FrameLayout itemOne, FrameLayout itemSix, FrameLayout itemThree, FrameLayout itemTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemFive = itemFive;
    this.itemFour = itemFour;
    this.itemOne = itemOne;
    this.itemSix = itemSix;
    this.itemThree = itemThree;
    this.itemTwo = itemTwo;
  }
}
