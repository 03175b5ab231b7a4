/*
 * Loads post search results for one keyword and post type in pages of 50 inside a coroutine,
 * mapping each post to ElementData tagged with this service's pageId before handing the list to
 * the listener. searchPage remembers the last page that returned posts, and createCurrentService
 * copies the service for another post type while keeping that counter.
 */
package com.mirato.tg.search.tab.vm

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

class TabSearchPostDataService(private val postType: Int, val keywords: String): BasePageDataService<ElementData>() {

    var searchPage = 1

    val api by lazy { HttpApiFactory.create(ISearchApi::class.java) }

    override fun init(context: Context) {

    }

    override fun requestData(
        isRefresh: Boolean,
        paramsMap: Map<String, Any?>,
        listener: IOnLoadDataListener<ElementData>,
        scope: CoroutineScope
    ) {
        // A refresh calls cancelAndReset before the inLoad check, while a load-more that arrives
        // during a running load is dropped.
        if (isRefresh) {
            cancelAndReset()
        }
        if (inLoad) return
        job = scope.launch {
            inLoad = true
            val page = if (isRefresh) {
                1
            } else {
                searchPage + 1
            }
            val result = getHttpResult {
                api.searchPostList(keywords, postType, 50, page)
            }
            log.d("result=$result}")
            result.onSuccess {
                // searchPage advances only when posts come back, so if page 2 returns nothing, the
                // next load-more asks for page 2 again.
                if (!it?.list.isNullOrEmpty()) {
                    searchPage = page
                }
                listener?.onSuccess(isRefresh, true, it?.list.orEmpty().map { it.toElementData().apply { this.pageId = this@TabSearchPostDataService.pageId } })
            }.onError {
                listener?.onError(null)
            }
            // onComplete runs after either outcome, and inLoad is cleared only here, which lets
            // the next request through.
            listener?.onComplete()
            inLoad = false
        }
    }

    override fun createCurrentService(paramsMap: Map<String, Any>): IPageDataService<ElementData> {
        return TabSearchPostDataService(paramsMap.get("postType") as? Int ?: postType, keywords).apply {
            searchPage = this@TabSearchPostDataService.searchPage
        }
    }
}
