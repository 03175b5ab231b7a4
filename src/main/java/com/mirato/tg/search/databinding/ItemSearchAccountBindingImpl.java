/*
 * Builds the binding of an account search row from its inflated root. mapBindings fills a
 * four-slot array with the root and the views whose ids sViewsWithIds lists, and the private
 * constructor hands those views to the base class fields. The root LinearLayout stays private in
 * mboundView0. Without variables, the dirty-flag cycle only tracks whether a rebind was requested
 * and clears that flag when it runs.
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

import com.vv51.imageloader.ImageContentView;

import com.mirato.tg.search.R;

/**
 * The generated binding of item_search_account: finds the views by id and binds no variables.
 */
public class ItemSearchAccountBindingImpl extends ItemSearchAccountBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root; the ids take slots 1 to 3.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.image_iv, 1);
        sViewsWithIds.put(R.id.name_tv, 2);
        sViewsWithIds.put(R.id.desc_tv, 3);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ItemSearchAccountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemSearchAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, descTv, imageIv, nameTv, not the slot
        // order: desc_tv sits in slot 3, so bindings[3] comes first.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (ImageContentView) bindings[1]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Drops the compiler's tag on the root before setRootTag ties the root to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts dirty, so the first frame runs executeBindings once.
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
            // Any non-zero value counts as pending, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound; only the flag is reset.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
