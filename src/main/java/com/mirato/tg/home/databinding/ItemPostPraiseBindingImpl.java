/*
 * Concrete binding that resolves the item layout's views once, at construction, and keeps them. It
 * declares no variables and observes no fields, so invalidateAll only marks the binding dirty and
 * requests a rebind, which executeBindings answers by clearing the flags.
 */
package com.mirato.tg.home.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mirato.tg.home.R;
import com.vv51.imageloader.ImageContentView;

public class ItemPostPraiseBindingImpl extends ItemPostPraiseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Slot numbers inside the array that mapBindings fills; slot 0 is the root, so the four ids take
   * slots 1 to 4 out of five.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.image_iv, 1);
    sViewsWithIds.put(R.id.name_tv, 2);
    sViewsWithIds.put(R.id.desc_tv, 3);
    sViewsWithIds.put(R.id.follow_tv, 4);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public ItemPostPraiseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ItemPostPraiseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 3, 4, 1 and 2 are the description, follow, image and name views registered in
    // sViewsWithIds; the 0 is the local field count.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (com.vv51.imageloader.ImageContentView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
