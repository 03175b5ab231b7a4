/*
 * A callback that receives the clicked view together with the item bound to it.
 */
package com.vv51.base.ui

import android.view.View

/**
 * @Description: item点击事件监听接口
 */
interface OnItemClickListener<T> {
    fun onClick(v: View, item: T)
}
