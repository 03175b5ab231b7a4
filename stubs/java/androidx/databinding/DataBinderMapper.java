package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for androidx data binding's DataBinderMapper (its runtime is not served by Maven
 * Central): maps a layout's root tag to its layout id and the layout id to a new binding of it.
 */
public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** The layout id of a root tag such as "layout/fragment_common_list_0", or 0 when unknown. */
    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /** Mappers of the modules this one depends on; MergedDataBinderMapper adds them too. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
