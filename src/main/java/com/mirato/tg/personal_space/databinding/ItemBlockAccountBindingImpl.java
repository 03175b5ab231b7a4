/*
 * Binds a blocked-account row: mapBindings fills five slots from the inflated row, with the root
 * LinearLayout in slot 0 and the avatar, name, description and follow texts in 1 to 4, and the
 * constructor casts them into the base fields. Nothing is bound from data, so the dirty flag only
 * records that a pass is pending, and each pass clears it.
 */
package com.mirato.tg.personal_space.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.vv51.imageloader.ImageContentView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mirato.tg.personal_space.R;

/**
 * The blocked-account row's binding as the data-binding build step writes it: the views with ids, no variables.
 */
public class ItemBlockAccountBindingImpl extends ItemBlockAccountBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.image_iv, 1);
        sViewsWithIds.put(R.id.name_tv, 2);
        sViewsWithIds.put(R.id.desc_tv, 3);
        sViewsWithIds.put(R.id.follow_tv, 4);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ItemBlockAccountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the row root plus four ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemBlockAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base constructor order is alphabetical, so descTv (slot 3) and followTv (slot 4) are
        // passed before imageIv (slot 1) and nameTv (slot 2).
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (ImageContentView) bindings[1]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts dirty so the first rebind runs once and resets the flag.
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
            // No views are written; clearing the flag makes hasPendingBindings return false until
            // the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
