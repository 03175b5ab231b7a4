/*
 * Maps layout resource ids to generated data binding classes for three layouts of this module.
 * getDataBinder turns an R.layout id into a small local code through INTERNAL_LAYOUT_ID_LOOKUP. It
 * then checks the root view's tag against the expected "layout/<name>_0" string and constructs the
 * matching binding implementation. getLayoutId goes the other way, from tag string to R.layout id,
 * through InnerLayoutIdLookup, so both tables must list the same layouts. collectDependencies
 * names further mappers that cover layouts and BR ids from other modules.
 */
package org.telegram.messenger;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.telegram.messenger.databinding.ActivityLaunchBindingImpl;
import org.telegram.messenger.databinding.ItemTgUserPostItemBindingImpl;
import org.telegram.messenger.databinding.ItemTgUserPostsBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYLAUNCH = 1;

  private static final int LAYOUT_ITEMTGUSERPOSTITEM = 2;

  private static final int LAYOUT_ITEMTGUSERPOSTS = 3;

  /**
   * Local codes start at 1 because SparseIntArray.get yields 0 for an absent key, so 0 means "not
   * a layout of this module".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_launch, LAYOUT_ACTIVITYLAUNCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_tg_user_post_item, LAYOUT_ITEMTGUSERPOSTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_tg_user_posts, LAYOUT_ITEMTGUSERPOSTS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id from another module is absent from the table, so get returns 0 and the method
    // falls through to null.
    if(localizedLayoutId > 0) {
      // The tag is checked before any binding is built, so a view inflated from a different layout
      // fails with an exception instead of having its children cast to the wrong types.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLAUNCH: {
          if("layout/activity_launch_0".equals(tag)) {
            return new ActivityLaunchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_launch is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTGUSERPOSTITEM: {
          if("layout/item_tg_user_post_item_0".equals(tag)) {
            return new ItemTgUserPostItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tg_user_post_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTGUSERPOSTS: {
          if("layout/item_tg_user_posts_0".equals(tag)) {
            return new ItemTgUserPostsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tg_user_posts is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup; for a known layout the first view's tag
    // must be non-null, and otherwise the method returns null.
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
    if(tag == null) {
      return 0;
    }
    // A null tag or an unknown tag both give 0, the same "no layout" value that the lookup table
    // uses.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only BR id 0 is registered, mapped to "_all"; any other id yields null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list is sized for exactly the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.vv51.base.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_launch_0", R.layout.activity_launch);
      sKeys.put("layout/item_tg_user_post_item_0", R.layout.item_tg_user_post_item);
      sKeys.put("layout/item_tg_user_posts_0", R.layout.item_tg_user_posts);
    }
  }
}
