/*
 * The long-press counterpart of OnItemClickListener, passing the pressed view and its item.
 */
package com.vv51.base.ui

import android.view.View

/**
 * @Description: item长点击事件监听接口
 */
interface OnItemLongClickListener<T> {
    fun onLongClick(v: View, item: T)
}
