/*
 * Binds the privacy settings page by id: mapBindings fills a four-slot array from the inflated
 * root, with slot 0 the root LinearLayout and slots 1 to 3 the title bar, the block-account row
 * and its text, and the constructor casts them into the base fields. No variables or observed
 * fields exist, so the dirty flag alone records whether a binding pass is pending, and a pass does
 * nothing but clear it.
 */
package com.mirato.tg.personal_space.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.vv51.base.ui.titlebar.TitleBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mirato.tg.personal_space.R;

/**
 * The privacy settings page's binding as the data-binding build step writes it: the views with ids, no variables.
 */
public class FragmentSettingPrivacyBindingImpl extends FragmentSettingPrivacyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.block_account_ll, 2);
        sViewsWithIds.put(R.id.block_tv, 3);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentSettingPrivacyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentSettingPrivacyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first argument after root is the local field count, 0 here; the views follow the
        // base constructor's order, so blockAccountLl comes from slot 2, then blockTv from slot 3
        // and titleBar from slot 1.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[2]
            , (TextView) bindings[3]
            , (TitleBar) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so a first pass is scheduled.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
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
