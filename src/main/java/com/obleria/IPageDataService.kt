/*
 * Contract for a serializable ARouter provider of paged data. requestData loads either a refresh
 * or the next page and reports through the listener. By default it uses a new MainScope on each
 * call. Default members return no derived service and the DEFAULT page type, and give an empty
 * destroy hook.
 */
package com.obleria

import com.alibaba.android.arouter.facade.template.IProvider
import com.vv51.base.data.PageType

import java.io.Serializable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

interface IPageDataService<T> : IProvider, Serializable {

    fun requestData(
        isRefresh: Boolean,
        paramsMap: Map<String, *>,
        onLoadDataListener: IOnLoadDataListener<T>,
        coroutineScope: CoroutineScope = MainScope()
    )

    fun createCurrentService(paramsMap: Map<String, Any>): IPageDataService<T>? {
        return null
    }

    fun getPageType(): PageType {
        return PageType.DEFAULT
    }

    fun onDestroy() {

    }


    fun getEnterData(): List<T>?
    fun setEnterData(dataList: List<T>)
    fun setEnterCursor(cursor: String)
    var enterIndex: Int

    val pageId: String


    val preLoadCount: Int
}
