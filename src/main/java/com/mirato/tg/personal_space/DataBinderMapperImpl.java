/*
 * Builds data-binding objects for four layouts. getDataBinder turns a layout resource ID into a
 * local number through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag against the one
 * string expected for that layout, and constructs the matching binding class. getLayoutId runs the
 * reverse path, from tag string back to resource ID, through InnerLayoutIdLookup. Layouts not
 * listed here give null or 0, and collectDependencies returns three other mappers that cover them.
 */
package com.mirato.tg.personal_space;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mirato.tg.personal_space.databinding.FragmentEditFieldBindingImpl;
import com.mirato.tg.personal_space.databinding.FragmentSettingPrivacyBindingImpl;
import com.mirato.tg.personal_space.databinding.FragmentUpdateProfileBindingImpl;
import com.mirato.tg.personal_space.databinding.ItemBlockAccountBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 also
   * means "not a layout of this mapper".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static  {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_field, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_setting_privacy, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_update_profile, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_block_account, 4);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.item_block_account yields 4 and reaches case 4, while any other
    // resource ID yields 0 and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must equal this string exactly, and every case below follows the same rule: a
          // known layout with any other tag throws instead of returning null.
          if ("layout/fragment_edit_field_0".equals(tag)) {
            return new FragmentEditFieldBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_field is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/fragment_setting_privacy_0".equals(tag)) {
            return new FragmentSettingPrivacyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting_privacy is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/fragment_update_profile_0".equals(tag)) {
            return new FragmentUpdateProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_update_profile is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/item_block_account_0".equals(tag)) {
            return new ItemBlockAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_block_account is invalid. Received: " + tag);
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
    // For a known layout this path only requires a tag on the first view and then still returns
    // null, because no case here builds a binding from several root views.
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
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only local ID 0 is registered, mapped to "_all", so any other ID returns null.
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
    /**
     * Nested holder classes are initialized on first access under Java's class-initialization
     * rules, so these tables are filled the first time convertBrIdToString or getLayoutId runs,
     * not when the outer class loads.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      // These keys are the same tag strings that getDataBinder compares against, so the two
      // directions agree only if both tables are edited together.
      sKeys.put("layout/fragment_edit_field_0", R.layout.fragment_edit_field);
      sKeys.put("layout/fragment_setting_privacy_0", R.layout.fragment_setting_privacy);
      sKeys.put("layout/fragment_update_profile_0", R.layout.fragment_update_profile);
      sKeys.put("layout/item_block_account_0", R.layout.item_block_account);
    }
  }
}
