/*
 * Builds the binding of the refreshable list page from its inflated root. The public constructor
 * has the data binding library's mapBindings walk the view tree into a four-slot array keyed by
 * sViewsWithIds. The private constructor then casts slots 1 to 3 into the base class fields and
 * keeps slot 0 as the root. With no layout variables, the dirty flag only records whether a rebind
 * is pending: invalidateAll sets it and asks for a rebind, and executeBindings clears it.
 */
package com.mirato.tg.search.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.mirato.tg.search.R;

/**
 * The generated binding of fragment_table_list: finds the views by id and binds no variables.
 */
public class FragmentTableListBindingImpl extends FragmentTableListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root; the ids take slots 1 to 3.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.fl_container, 1);
        sViewsWithIds.put(R.id.refresh_layout, 2);
        sViewsWithIds.put(R.id.rlv_list, 3);
    }
    @NonNull
    private final FrameLayout mboundView0;

    public FragmentTableListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the array size: the root in slot 0 plus the three id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentTableListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields; this layout observes none.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[1]
            , (SmartRefreshLayout) bindings[2]
            , (RecyclerView) bindings[3]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the tag the binding compiler gave the root; setRootTag then tags the root with
        // this binding, so the library can find the binding from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit, since there are no variables to give other bits.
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
            // There is nothing to bind, so clearing the flags is the whole pass, and
            // hasPendingBindings is false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
