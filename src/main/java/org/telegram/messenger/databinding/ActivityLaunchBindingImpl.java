/*
 * Concrete binding for the launch layout. A static table gives each view id a slot in the array
 * that mapBindings fills, with slot 0 holding the root. The private constructor casts those slots
 * into the base class fields and then marks the binding dirty. The layout declares no variables,
 * so executeBindings only clears the dirty flags.
 */
package org.telegram.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.telegram.messenger.R;

public class ActivityLaunchBindingImpl extends ActivityLaunchBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slots 1 to 9 here plus root slot 0 account for the array size of 10 passed to mapBindings, so
   * adding an id also means raising that count.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.ll_container_main, 1);
    sViewsWithIds.put(R.id.fl_container, 2);
    sViewsWithIds.put(R.id.ll_bottom_bar, 3);
    sViewsWithIds.put(R.id.btn_1, 4);
    sViewsWithIds.put(R.id.btn_2, 5);
    sViewsWithIds.put(R.id.btn_3, 6);
    sViewsWithIds.put(R.id.btn_4, 7);
    sViewsWithIds.put(R.id.btn_5, 8);
    sViewsWithIds.put(R.id.fl_container_tele_other, 9);
  }

  // views
  @NonNull
  private final RelativeLayout boundRoot;

  // dirty flag
  private long mDirtyFlags = -1;
  public ActivityLaunchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ActivityLaunchBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot numbers follow sViewsWithIds; for example btn_1 was put at 4, so bindings[4] becomes
    // btn1, while slot 3 feeds the bottom bar parameter and slot 1 becomes llContainerMain.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.FrameLayout) bindings[2]
        , (android.widget.FrameLayout) bindings[9]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[1]
        );
    this.boundRoot = (android.widget.RelativeLayout) bindings[0];
    // The root's layout marker tag is cleared after mapping, and setRootTag then records this
    // binding on the root view.
    this.boundRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the only flag used; any non-zero value, including the initial -1, makes
      // hasPendingBindings report true until executeBindings resets the flags to 0.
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
  protected void executeBindings() {
    // The write happens under the same lock as invalidateAll and hasPendingBindings, so all three
    // see a consistent value.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
