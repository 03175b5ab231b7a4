/*
 * Binds the unified search page by id: mapBindings walks the inflated root once into a six-slot
 * array, slot 0 being the root LinearLayout, and the constructor casts the rest into the back and
 * clear icons, the keyword field, the tabs and the pager. Since no data is bound, the dirty flag
 * is the only state: invalidateAll sets it, hasPendingBindings reads it and executeBindings clears
 * it.
 */
package com.mirato.tg.search.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.vv51.base.selfview.tablayout.TabLayout;

import com.mirato.tg.search.R;

/**
 * The generated binding of fragment_mutable_search: finds the views by id and binds no variables.
 */
public class FragmentMutableSearchBindingImpl extends FragmentMutableSearchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root; the ids take slots 1 to 5.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.back_iv, 1);
        sViewsWithIds.put(R.id.tv_search, 2);
        sViewsWithIds.put(R.id.delete_iv, 3);
        sViewsWithIds.put(R.id.tablayout, 4);
        sViewsWithIds.put(R.id.viewpager, 5);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentMutableSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus five ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentMutableSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order is the base constructor's: backIv slot 1, deleteIv slot 3, tablayout slot 4,
        // tvSearch slot 2, viewpager slot 5.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (ImageView) bindings[3]
            , (TabLayout) bindings[4]
            , (EditText) bindings[2]
            , (ViewPager) bindings[5]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag, then setRootTag stores this binding on the root view so it can be
        // retrieved from it.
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
        // Reads the flag under the same lock executeBindings uses to clear it.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
