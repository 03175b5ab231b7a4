/*
 * Fetches recommended posts over HTTP inside the caller's coroutine scope and reports them to a
 * load listener. requestData guards against overlapping loads with inLoad and keeps the launched
 * job. The response becomes ElementData tagged with this service's pageId. The listener then gets
 * either success with a has-more flag or an error, and completion follows in both cases.
 */
package com.mirato.tg.home.page.data

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.obleria.BasePageDataService
import com.obleria.IOnLoadDataListener
import com.obleria.IPageDataService
import com.mirato.tg.home.data.PostApi
import com.mirato.tg.home.data.PostListResponse
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.vv51.base.data.ElementData
import com.vv51.base.data.PostType
import com.vv51.base.data.toElementData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Route(path = "/home/recommend_service")
class RecommendPostDataService : BasePageDataService<ElementData>() {

    private val mPostApi: PostApi by lazy {
        HttpApiFactory.create(PostApi::class.java)
    }

    /**
     * 请求参数
     * @param isFirst 首次加载
     * @param paramsMap 请求参数
     * @param listener 结果回调
     */
    override fun requestData(
        isFirst: Boolean,
        paramsMap: Map<String, *>,
        listener: IOnLoadDataListener<ElementData>,
        scope: CoroutineScope
    ) {
        // A first load calls cancelAndReset before the in-progress check.
        if (isFirst) cancelAndReset()
        if (inLoad) return

        job = scope.launch {
            inLoad = true
            val result = getHttpResult {
                // A missing or non-Int postType falls back to PostType.ALL.
                mPostApi.getRecommendPost((paramsMap["postType"] as? Int) ?: PostType.ALL.value)
            }
            log.d("result=$result}")
            result.onSuccess { response: PostListResponse? ->
                log.d("hasMore=${response?.hasMore}")
                val list = response?.insPostList.orEmpty().map {
                    // Tags each element with this service's pageId.
                    it.toElementData().apply { pageId = this@RecommendPostDataService.pageId }
                }
                // Any hasMore other than 0 counts as more, including a null response.
                listener?.onSuccess(isFirst, response?.hasMore != 0, list)
            }.onError {
                listener?.onError(null)
            }
            // Runs after both success and error, before inLoad is cleared.
            listener?.onComplete()
            inLoad = false
        }

    }

    /**
     * Returns a fresh instance; paramsMap is not used.
     */
    override fun createCurrentService(paramsMap: Map<String, Any>): IPageDataService<ElementData> =
        RecommendPostDataService()

    override fun init(context: Context) {}
}
