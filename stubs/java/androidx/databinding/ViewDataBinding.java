package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

/**
 * Stand-in for androidx data binding's ViewDataBinding (its runtime is not served by Maven
 * Central): the base of the generated binding classes. It finds a layout's views for them and
 * runs their pending bindings on the next frame.
 */
public abstract class ViewDataBinding implements ViewBinding {

    /** Layouts included by a binding's layout; the app's layouts include none. */
    public static class IncludedLayouts {
        public IncludedLayouts(int bindingCount) {
        }
    }

    private final View mRoot;
    private LifecycleOwner mLifecycleOwner;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    @Override
    public View getRoot() {
        return mRoot;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    protected abstract void executeBindings();

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void setRootTag(View view) {
    }

    protected void requestRebind() {
        mRoot.post(this::executePendingBindings);
    }

    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /**
     * The views of a binding by slot: the root is slot 0, a view tagged "binding_N" is slot N and
     * a view whose id the binding lists takes the slot given for the id.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        if (isRoot) {
            bindings[0] = view;
        } else if (tag instanceof String && ((String) tag).startsWith("binding_")) {
            bindings[Integer.parseInt(((String) tag).substring("binding_".length()))] = view;
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0 && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }
}
