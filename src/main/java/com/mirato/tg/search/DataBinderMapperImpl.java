/*
 * Maps six search layouts to their data-binding classes. getDataBinder turns a layout resource id
 * into an index from 1 to 6 through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag
 * against "layout/<name>_0" and constructs the matching binding. getLayoutId goes the other way,
 * from such a tag back to a layout id through InnerLayoutIdLookup. The two tables and the switch
 * must list the same layouts.
 */
package com.mirato.tg.search;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mirato.tg.search.databinding.FragmentHomeSearchBindingImpl;
import com.mirato.tg.search.databinding.FragmentMutableSearchBindingImpl;
import com.mirato.tg.search.databinding.FragmentTableListBindingImpl;
import com.mirato.tg.search.databinding.ItemSearchAccountBindingImpl;
import com.mirato.tg.search.databinding.ItemSearchPostCustomFiveBindingImpl;
import com.mirato.tg.search.databinding.ItemSearchPostCustomSixBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout resource id to an index from 1 to 6. SparseIntArray.get returns 0 for a
     * missing key, which is why callers treat 0 or less as an unknown layout.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

    /**
     * Holder class whose table is built only when first touched, on the first convertBrIdToString
     * call; it holds the single entry 0 → "_all".
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys;

        static {
            SparseArray<String> sparseArray = new SparseArray<>(1);
            sKeys = sparseArray;
            sparseArray.put(0, "_all");
        }
    }

    /**
     * Maps a tag string to a layout resource id and is filled on first use by getLayoutId. Its
     * keys are the strings that getDataBinder compares tags against.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys;

        static {
            HashMap<String, Integer> hashMap = new HashMap<>(6);
            sKeys = hashMap;
            hashMap.put("layout/fragment_home_search_0", Integer.valueOf(R.layout.fragment_home_search));
            sKeys.put("layout/fragment_mutable_search_0", Integer.valueOf(R.layout.fragment_mutable_search));
            sKeys.put("layout/fragment_table_list_0", Integer.valueOf(R.layout.fragment_table_list));
            sKeys.put("layout/item_search_account_0", Integer.valueOf(R.layout.item_search_account));
            sKeys.put("layout/item_search_post_custom_five_0", Integer.valueOf(R.layout.item_search_post_custom_five));
            sKeys.put("layout/item_search_post_custom_six_0", Integer.valueOf(R.layout.item_search_post_custom_six));
        }
    }

    static {
        // These indices select the switch cases in getDataBinder. A new layout needs an index
        // here, a case there and a key in InnerLayoutIdLookup.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_search, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mutable_search, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_table_list, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_account, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_post_custom_five, 5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_search_post_custom_six, 6);
    }

    /**
     * Example: R.layout.item_search_account gives index 4. A tag of "layout/item_search_account_0"
     * returns an ItemSearchAccountBindingImpl, while a tag of "layout/item_search_account_1"
     * throws IllegalArgumentException quoting that tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Layouts missing from the table skip every check and reach return null, so only the six
        // listed layouts require a tag.
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A null tag on a known layout fails before any comparison is made.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1:
                    // Calling equals on the constant compares a tag of any type without a cast; a
                    // non-String tag never matches and leads to the exception below.
                    if ("layout/fragment_home_search_0".equals(tag)) {
                        return new FragmentHomeSearchBindingImpl(component, view);
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("The tag for fragment_home_search is invalid. Received: ");
                    stringBuilder.append(tag);
                    throw new IllegalArgumentException(stringBuilder.toString());
                case 2:
                    if ("layout/fragment_mutable_search_0".equals(tag)) {
                        return new FragmentMutableSearchBindingImpl(component, view);
                    }
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("The tag for fragment_mutable_search is invalid. Received: ");
                    stringBuilder.append(tag);
                    throw new IllegalArgumentException(stringBuilder.toString());
                case 3:
                    if ("layout/fragment_table_list_0".equals(tag)) {
                        return new FragmentTableListBindingImpl(component, view);
                    }
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("The tag for fragment_table_list is invalid. Received: ");
                    stringBuilder.append(tag);
                    throw new IllegalArgumentException(stringBuilder.toString());
                case 4:
                    if ("layout/item_search_account_0".equals(tag)) {
                        return new ItemSearchAccountBindingImpl(component, view);
                    }
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("The tag for item_search_account is invalid. Received: ");
                    stringBuilder.append(tag);
                    throw new IllegalArgumentException(stringBuilder.toString());
                case 5:
                    if ("layout/item_search_post_custom_five_0".equals(tag)) {
                        return new ItemSearchPostCustomFiveBindingImpl(component, view);
                    }
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("The tag for item_search_post_custom_five is invalid. Received: ");
                    stringBuilder.append(tag);
                    throw new IllegalArgumentException(stringBuilder.toString());
                case 6:
                    if ("layout/item_search_post_custom_six_0".equals(tag)) {
                        return new ItemSearchPostCustomSixBindingImpl(component, view);
                    }
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("The tag for item_search_post_custom_six is invalid. Received: ");
                    stringBuilder.append(tag);
                    throw new IllegalArgumentException(stringBuilder.toString());
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * For a known layout with a non-empty array, only checks that the first view has a tag and
     * throws if it does not. Every path that does not throw returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (!(views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null)) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    /**
     * Example: "layout/fragment_table_list_0" yields R.layout.fragment_table_list, while null or
     * an unknown string yields 0.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal != null ? tmpVal.intValue() : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns "_all" for 0 and null for every other id, because SparseArray.get returns null
        // for a missing key.
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Builds a new list of three new mapper instances on each call, always in the same order.
        ArrayList<DataBinderMapper> result = new ArrayList<>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.vv51.base.DataBinderMapperImpl());
        result.add(new org.telegram.messenger.DataBinderMapperImpl());
        return result;
    }
}
