/*
 * Data-binding implementation for the common list layout. mapBindings fills an array of the
 * layout's views, indexed by sViewsWithIds with the root LinearLayout at 0, and the constructor
 * passes them to the base class. The layout has no variables or observed fields. The dirty flag
 * therefore only records that a rebind is pending, and executeBindings just clears it.
 */
package com.vv51.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.vv51.base.R;
import com.vv51.base.ui.titlebar.TitleBar;

public class FragmentCommonListBindingImpl extends FragmentCommonListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each id maps to its slot in the bindings array. Slot 0 is left for the root, so the
        // indexes run from 1 to 5.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.sign_tv, 2);
        sViewsWithIds.put(R.id.fl_container, 3);
        sViewsWithIds.put(R.id.refresh_layout, 4);
        sViewsWithIds.put(R.id.rlv_list, 5);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentCommonListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array size: the root plus the five views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentCommonListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since nothing in this layout is observed.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[3]
            , (SmartRefreshLayout) bindings[4]
            , (RecyclerView) bindings[5]
            , (TextView) bindings[2]
            , (TitleBar) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting flag bit 0 marks a full rebind; requestRebind then schedules
                // executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind is still pending.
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
        // Every variable id is accepted and ignored with true, since the layout declares none.
        boolean variableSet = true;
            return variableSet;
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
