/*
 * A generated data binding for a grid cell that maps its two id'd image views into the base
 * class's fields and binds no variables. The constructor fills a three-slot array from the
 * inflated views, hands slots 1 and 2 to the superclass and marks the binding dirty. The dirty
 * flag is read and cleared under the instance lock, so a rebind request only clears it.
 */
package org.telegram.messenger.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.vv51.imageloader.ImageContentView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.telegram.messenger.R;

/**
 * The user posts grid cell (item_tg_user_post_item)'s binding as the data-binding build step writes it: the views with ids, no variables.
 */
public class ItemTgUserPostItemBindingImpl extends ItemTgUserPostItemBinding {

    /**
     * Null because the layout has no included layouts to map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // image_iv goes to slot 1 and icon_iv to slot 2, the slots the private constructor reads
        // back.
        sViewsWithIds.put(R.id.image_iv, 1);
        sViewsWithIds.put(R.id.icon_iv, 2);
    }
    @NonNull
    private final FrameLayout mboundView0;

    public ItemTgUserPostItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus the two id'd views, so the largest slot in sViewsWithIds must
        // stay below this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemTgUserPostItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable is ever registered; the casts must match
        // the view types in the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageContentView) bindings[1]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the layout tag that data binding puts on the root and reads during mapping.
        this.mboundView0.setTag(null);
        // Links the root to this binding so the binding can be looked up again from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough, as there are no variables to track separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever asks for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole bind, since no expression writes to the views.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
