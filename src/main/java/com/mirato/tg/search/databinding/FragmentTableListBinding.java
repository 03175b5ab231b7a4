package com.mirato.tg.search.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding for fragment_table_list, a refreshable list page: the list in its refresh layout, in a
 * container that also takes the empty and history views. Each field is the view with the matching
 * id in that layout.
 */
public abstract class FragmentTableListBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rlvList;

  protected FragmentTableListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flContainer, SmartRefreshLayout refreshLayout, RecyclerView rlvList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContainer = flContainer;
    this.refreshLayout = refreshLayout;
    this.rlvList = rlvList;
  }
}
