/*
 * Binding base for a list screen layout. It holds the title bar, sign text, container frame,
 * refresh layout and recycler view as final fields, so callers reach them directly.
 * FragmentCommonListBindingImpl supplies the views.
 */
package com.vv51.base.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.vv51.base.ui.titlebar.TitleBar;

public abstract class FragmentCommonListBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rlvList;

  @NonNull
  public final TextView signTv;

  @NonNull
  public final TitleBar titleBar;

  /**
   * The views arrive already found and cast by the subclass; the first three arguments pass
   * straight to ViewDataBinding.
   */
  protected FragmentCommonListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flContainer, SmartRefreshLayout refreshLayout, RecyclerView rlvList,
      TextView signTv, TitleBar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flContainer = flContainer;
    this.refreshLayout = refreshLayout;
    this.rlvList = rlvList;
    this.signTv = signTv;
    this.titleBar = titleBar;
  }
}
