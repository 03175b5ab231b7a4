/*
 * Supplies pages of post search results of one post type to a paging list. setEnterData seeds the
 * cursor from the entry items, requestData fetches the page after that cursor in the caller's
 * scope and hands converted ElementData items to the listener, and createCurrentService builds a
 * fresh instance for new params. The cursor, inLoad flag and job are shared between calls.
 */
package com.mirato.tg.search.home.vm

import android.content.Context
import com.obleria.BasePageDataService
import com.obleria.IOnLoadDataListener
import com.obleria.IPageDataService
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.mirato.tg.search.ISearchApi
import com.vv51.base.data.ElementData
import com.vv51.base.data.toElementData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SearchPostDataService(val postType: Int) :
    BasePageDataService<ElementData>() {
    /**
     * 最终网络请求
     */
    val api: ISearchApi by lazy { HttpApiFactory.create(ISearchApi::class.java) }

    override fun setEnterData(dataList: List<ElementData>) {
        super.setEnterData(dataList)
        // Requires a non-empty list whose last element has a post; otherwise this line throws.
        cursor = dataList[dataList.size - 1].post!!.cursor
    }


    override fun requestData(
        refresh: Boolean, paramsMap: Map<String, *>, listener: IOnLoadDataListener<ElementData>,
        scope: CoroutineScope
    ) {
        if (refresh){
            cancelAndReset()
        }
        // A non-refresh request made while a load is running is dropped.
        if (inLoad) return
        job = scope.launch {
            inLoad = true
            val httpResult = getHttpResult {
                api.searchInsPostList(
                    postType,
                    cursor
                )
            }
            log.d("result=" + httpResult + "}")
            httpResult.onSuccess {
                // A success with null data or a null list counts as an empty page.
                val dataList = it?.insPostList.orEmpty()
                if (dataList.isNotEmpty()) {
                    cursor = dataList[dataList.size - 1].cursor
                }
                listener?.apply {
                    val entityList = ArrayList<ElementData>(dataList.size).apply {
                        dataList.forEach {
                            // Each converted item is tagged with this service's pageId.
                            add(it.toElementData().apply { pageId = this@SearchPostDataService.pageId })
                        }
                    }
                    onSuccess(refresh, true, entityList)
                }
            }.onError {
                listener?.onError(null)
            }
            // Runs after both success and error, before inLoad is cleared so another load may
            // start.
            listener?.onComplete()

            inLoad = false
        }
    }

    override fun init(context: Context) {

    }

    override fun createCurrentService(paramsMap: Map<String, Any>): IPageDataService<ElementData> {
        // A postType that is missing or not an Int, such as the string "2", falls back to this
        // instance's postType.
        return SearchPostDataService(((paramsMap["postType"] as? Int) ?: postType))
    }
}
