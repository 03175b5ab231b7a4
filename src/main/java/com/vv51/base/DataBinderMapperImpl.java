/*
 * Maps layout resource ids and view tags to data binding classes for this module, and it covers
 * the single layout fragment_common_list. getDataBinder translates the resource id to a local id
 * through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag, and builds
 * FragmentCommonListBindingImpl. getLayoutId and convertBrIdToString are the reverse lookups, by
 * tag and by binding id. collectDependencies lists one further mapper.
 */
package com.vv51.base;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vv51.base.databinding.FragmentCommonListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTCOMMONLIST = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_common_list, LAYOUT_FRAGMENTCOMMONLIST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray returns 0 for an unknown key and local ids start at 1, so any layout not
    // listed here falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTCOMMONLIST: {
          // Only the exact tag "layout/fragment_common_list_0" is accepted; any other non-null tag
          // throws IllegalArgumentException.
          if ("layout/fragment_common_list_0".equals(tag)) {
            return new FragmentCommonListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_common_list is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so once a known layout passes the tag check this overload returns
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 maps to "_all"; any other id yields null from the SparseArray.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the data binding library's base adapters mapper so that its bindings are consulted
    // alongside these.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/fragment_common_list_0", R.layout.fragment_common_list);
    }
  }
}
