/*
 * Connects this module's layout resource to its generated binding class for the data-binding
 * runtime. getDataBinder turns a layout ID into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag string and builds
 * LoginSignViewBindingImpl. getLayoutId maps that tag string back to the resource ID, and
 * collectDependencies hands over the mappers of three other modules, whose layouts are handled
 * there.
 */
package com.mirato.tg.login;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mirato.tg.login.databinding.LoginSignViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  private static final int LAYOUT_LOGINSIGNVIEW = 1;

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_sign_view, LAYOUT_LOGINSIGNVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unknown key, so a layout that does not belong to this
    // module fails the > 0 test and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose view has no tag is treated as a hard error, not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LOGINSIGNVIEW: {
          // The tag must match the exact string; a known layout with any other tag throws instead
          // of returning null.
          if ("layout/login_sign_view_0".equals(tag)) {
            return new LoginSignViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_sign_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No cases, so even a known layout returns null when bound from several root views.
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
    // Unknown tags map to 0, the value getDataBinder's lookup also treats as "not found".
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ID 0 is registered, so every other ID returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.vv51.base.DataBinderMapperImpl());
    result.add(new org.telegram.messenger.DataBinderMapperImpl());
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
      sKeys.put("layout/login_sign_view_0", R.layout.login_sign_view);
    }
  }
}
