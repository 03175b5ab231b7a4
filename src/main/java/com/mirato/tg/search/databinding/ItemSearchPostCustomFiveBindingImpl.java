/*
 * Builds the binding of a five-post cell from its inflated root. mapBindings walks the tree into a
 * six-slot array: the root in slot 0, and item_one to item_four and item_big in slots 1 to 5. The
 * private constructor passes those five FrameLayouts to the base class. Since the layout has no
 * variables, invalidateAll, hasPendingBindings and executeBindings only set, test and clear one
 * dirty flag.
 */
package com.mirato.tg.search.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mirato.tg.search.R;

/**
 * The generated binding of item_search_post_custom_five: finds the views by id and binds no variables.
 */
public class ItemSearchPostCustomFiveBindingImpl extends ItemSearchPostCustomFiveBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root; the ids take slots 1 to 5.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot numbers here decide where each view lands in the bindings array read by the
        // constructor.
        sViewsWithIds.put(R.id.item_one, 1);
        sViewsWithIds.put(R.id.item_two, 2);
        sViewsWithIds.put(R.id.item_three, 3);
        sViewsWithIds.put(R.id.item_four, 4);
        sViewsWithIds.put(R.id.item_big, 5);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ItemSearchPostCustomFiveBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the root plus the five ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemSearchPostCustomFiveBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base constructor's order (itemBig, itemFour, itemOne, itemThree,
        // itemTwo), so item_big's slot 5 comes first and item_one's slot 1 comes third.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[5]
            , (FrameLayout) bindings[4]
            , (FrameLayout) bindings[1]
            , (FrameLayout) bindings[3]
            , (FrameLayout) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the compiler's tag on the root; setRootTag then stores this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Resets the flag to its one bit and schedules a rebind through requestRebind.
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
        synchronized(this) {
            // Clearing is all there is to do; hasPendingBindings returns false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
