package com.mirato.tg.search.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.vv51.base.selfview.tablayout.TabLayout;

/**
 * Binding for fragment_mutable_search, the unified search page: the keyword field, back and clear,
 * the tabs and their pager. Each field is the view with the matching id in that layout.
 */
public abstract class FragmentMutableSearchBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIv;

  @NonNull
  public final ImageView deleteIv;

  @NonNull
  public final TabLayout tablayout;

  @NonNull
  public final EditText tvSearch;

  @NonNull
  public final ViewPager viewpager;

  protected FragmentMutableSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, ImageView deleteIv, TabLayout tablayout, EditText tvSearch, ViewPager viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.deleteIv = deleteIv;
    this.tablayout = tablayout;
    this.tvSearch = tvSearch;
    this.viewpager = viewpager;
  }
}
