/*
 * Maps this module's data-binding layouts to generated binding classes. A static table turns the
 * global layout id for item_post_praise into local id 1, and the root view's tag must then match
 * before an ItemPostPraiseBindingImpl is built. Tag strings map back to layout ids, and BR id 0
 * maps to "_all", through two nested lookup holders. Three further mappers are reported as
 * dependencies.
 */
package com.mirato.tg.home;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mirato.tg.home.databinding.ItemPostPraiseBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, and the checks
   * below read 0 as "not a layout of this module", which ends in null.
   */
  private static final int LAYOUT_ITEMPOSTPRAISE = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_post_praise, LAYOUT_ITEMPOSTPRAISE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMPOSTPRAISE: {
          // The tag must equal the key registered in InnerLayoutIdLookup exactly; any other tag on
          // a known layout throws instead of returning null.
          if ("layout/item_post_praise_0".equals(tag)) {
            return new ItemPostPraiseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_post_praise is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only the first view's tag is checked, and even for a known layout with a tagged first view
    // this overload returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unregistered tags both give 0; the null check on tmpVal avoids unboxing a missing
    // entry.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, so any other id yields null.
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

  /**
   * The nested holder classes fill their tables on first use of sKeys, not when the mapper is
   * constructed.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/item_post_praise_0", R.layout.item_post_praise);
    }
  }
}
