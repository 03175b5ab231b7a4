package org.telegram.messenger.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for item_tg_user_posts, a layout whose views no code binds.
 */
public abstract class ItemTgUserPostsBinding extends ViewDataBinding {

  protected ItemTgUserPostsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
