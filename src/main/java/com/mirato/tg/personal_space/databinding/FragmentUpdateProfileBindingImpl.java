/*
 * Builds the profile editor's binding: mapBindings walks the inflated root once and places the
 * root and each of nine views with ids into a ten-slot array, which the constructor casts into the
 * base fields. With no variables or observed fields, the only state is a dirty flag. invalidateAll
 * raises it, hasPendingBindings reports it, and executeBindings clears it on the pass that
 * requestRebind schedules.
 */
package com.mirato.tg.personal_space.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.vv51.base.ui.titlebar.TitleBar;
import com.vv51.imageloader.ImageContentView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mirato.tg.personal_space.R;

/**
 * The profile editor's binding as the data-binding build step writes it: the views with ids, no variables.
 */
public class FragmentUpdateProfileBindingImpl extends FragmentUpdateProfileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is the root, leaving slots 1 to 9 for these ids; each slot number must match the
        // index the constructor casts.
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.image_iv, 2);
        sViewsWithIds.put(R.id.edit_avatar_tv, 3);
        sViewsWithIds.put(R.id.name_title_tv, 4);
        sViewsWithIds.put(R.id.name_tv, 5);
        sViewsWithIds.put(R.id.username_title_tv, 6);
        sViewsWithIds.put(R.id.username_tv, 7);
        sViewsWithIds.put(R.id.bio_title_tv, 8);
        sViewsWithIds.put(R.id.bio_tv, 9);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentUpdateProfileBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 = one root slot plus nine ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentUpdateProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts go in the base constructor's alphabetical order: bioTitleTv is slot 8 and bioTv
        // slot 9, then editAvatarTv slot 3.
        super(bindingComponent, root, 0
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[3]
            , (ImageContentView) bindings[2]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TitleBar) bindings[1]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it, so the binding
        // can be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value means a pass is pending; requestRebind then schedules the
                // pass that resets it.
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
