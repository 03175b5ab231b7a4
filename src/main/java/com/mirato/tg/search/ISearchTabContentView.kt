package com.mirato.tg.search

import android.view.View
import android.view.ViewGroup

/**
 * 搜索页 展示view接口
 */
interface ISearchTabContentView {

    /**
     * 获取展示的 title
     */
    val title: String?

    /**
     * 创建View
     */
    fun createView(root: ViewGroup): View?

    /**
     * 开始搜索
     *
     * @param keyword 关键字
     */
    fun startSearch(keyword: String)

    /**
     * SearchFragment calls this for every tab when it is destroyed, whether or not the tab was
     * shown.
     */
    fun destroy()
}
