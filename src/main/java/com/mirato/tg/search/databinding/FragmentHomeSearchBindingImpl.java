/*
 * Binds the search home page by id: mapBindings walks the inflated root once into a four-slot
 * array, and the constructor casts slot 0 to the root LinearLayout and the other slots into the
 * base fields. The layout has no variables, so setVariable rejects every id. The dirty flag alone
 * shows whether a binding pass is pending, and a pass only clears it.
 */
package com.mirato.tg.search.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.vv51.base.selfview.tablayout.TabLayout;

import com.mirato.tg.search.R;

/**
 * The generated binding of fragment_home_search: finds the views by id and binds no variables.
 */
public class FragmentHomeSearchBindingImpl extends FragmentHomeSearchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root; the ids take slots 1 to 3.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_search, 1);
        sViewsWithIds.put(R.id.tb_search, 2);
        sViewsWithIds.put(R.id.vp_search, 3);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentHomeSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 = the root plus the three listed ids; sIncludes is null as nothing is included.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentHomeSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // tbSearch comes first from slot 2, matching the base constructor's alphabetical order
        // rather than slot order.
        super(bindingComponent, root, 0
            , (TabLayout) bindings[2]
            , (TextView) bindings[1]
            , (ViewPager) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Raising the flag and calling requestRebind schedules executeBindings.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // false tells the caller that no variable with this id exists in the layout.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
