package androidx.databinding.library.baseAdapters;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Stand-in for the mapper of androidx data binding's adapters library (databinding-adapters is not
 * served by Maven Central): that library has no layouts, so it binds nothing and knows only the
 * catch-all binding id "_all".
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
