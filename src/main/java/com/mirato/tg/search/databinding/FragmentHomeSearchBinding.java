package com.mirato.tg.search.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.vv51.base.selfview.tablayout.TabLayout;

/**
 * Binding for fragment_home_search, the search home page: the search bar, the Post / Discover tabs
 * and their pager. Each field is the view with the matching id in that layout.
 */
public abstract class FragmentHomeSearchBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tbSearch;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final ViewPager vpSearch;

  protected FragmentHomeSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout tbSearch, TextView tvSearch, ViewPager vpSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tbSearch = tbSearch;
    this.tvSearch = tvSearch;
    this.vpSearch = vpSearch;
  }
}
