package com.mirato.tg.login.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mirato.tg.login.R;

/**
 * Concrete binding that looks up the sign view's views once at construction and has no variables
 * or expressions to bind, so each rebind only clears the dirty flags.
 */
public class LoginSignViewBindingImpl extends LoginSignViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view ID to its slot in the bindings array; slot 0 is the root, which leaves slots
    // 1–4 for these views.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.iv_icon, 1);
    sViewsWithIds.put(R.id.tv_sign, 2);
    sViewsWithIds.put(R.id.tv_ok, 3);
    sViewsWithIds.put(R.id.pb_loading, 4);
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;

  public LoginSignViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root plus the four IDs listed above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private LoginSignViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 0: this binding observes no fields, so onFieldChange is never given work
    // to do.
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (ProgressBar) bindings[4]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Clears the root's layout tag after the views have been mapped.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the dirty flags and schedules a pass so the first executeBindings runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag this binding uses; requestRebind then schedules executeBindings.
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for every ID without storing anything, since the layout declares no variables.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // Nothing to apply, so a pass only resets the flags, after which hasPendingBindings
        // reports false.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
