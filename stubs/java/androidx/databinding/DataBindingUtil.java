package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for androidx data binding's DataBindingUtil (its runtime is not served by Maven
 * Central): binds a data-binding layout's root view through the app's mapper
 * (androidx.databinding.DataBinderMapperImpl), and gives back the same binding when a view is
 * bound again.
 */
public class DataBindingUtil {

    private static final DataBinderMapper sMapper = new DataBinderMapperImpl();
    private static final Map<View, ViewDataBinding> sBindings = new WeakHashMap<>();

    private DataBindingUtil() {
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (!useChildren) {
            return bind(null, view, layoutId);
        }
        int added = parent.getChildCount() - startChildren;
        if (added == 1) {
            return bind(null, parent.getChildAt(startChildren), layoutId);
        }
        View[] views = new View[added];
        for (int i = 0; i < added; i++) {
            views[i] = parent.getChildAt(startChildren + i);
        }
        @SuppressWarnings("unchecked")
        T binding = (T) sMapper.getDataBinder(null, views, layoutId);
        return binding;
    }

    /**
     * The binding of a layout's root view; the root must carry the tag of its layout
     * ("layout/NAME_0") unless it is bound already.
     */
    public static <T extends ViewDataBinding> T bind(View root) {
        return bind(root, null);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root, DataBindingComponent bindingComponent) {
        T binding = getBinding(root);
        if (binding != null) {
            return binding;
        }
        Object tag = root.getTag();
        if (!(tag instanceof String)) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        int layoutId = sMapper.getLayoutId((String) tag);
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        }
        return bind(bindingComponent, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View view) {
        synchronized (sBindings) {
            return (T) sBindings.get(view);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        T binding = (T) sMapper.getDataBinder(bindingComponent, root, layoutId);
        if (binding != null) {
            synchronized (sBindings) {
                sBindings.put(root, binding);
            }
        }
        return binding;
    }
}
