/*
 * Loads followed-account posts page by page over HTTP and passes them to the listener as
 * ElementData items stamped with this page's id. A cursor kept in the base class carries the
 * paging position from one call to the next. When oldOrNot is 1, a refresh restarts paging from
 * oldStartCursor. createCurrentService copies both mode fields into a new instance so the copy
 * pages the same way.
 */
package com.mirato.tg.home.feed.data

import android.content.Context
import com.obleria.BasePageDataService
import com.obleria.IOnLoadDataListener
import com.obleria.IPageDataService
import com.mirato.tg.home.data.PostApi
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.vv51.base.data.ElementData
import com.vv51.base.data.PostType
import com.vv51.base.data.toElementData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FollowDataService : BasePageDataService<ElementData>() {

    private val postApi by lazy { HttpApiFactory.create(PostApi::class.java) }

    /**
     * 0，加载新帖子；1，加载老帖子
     */
    var oldOrNot = 0
    var oldStartCursor = ""

    override fun requestData(refresh: Boolean, paramsMap: Map<String, *>, listener: IOnLoadDataListener<ElementData>, scope: CoroutineScope) {
        if (refresh) {
            // In old-post mode, cursor is overwritten after cancelAndReset so a refresh resumes
            // from the saved older-post cursor.
            cancelAndReset()
            if (oldOrNot == 1) {
                cursor = oldStartCursor
            }
        }

        // While a load is in flight, the call returns without a request; a refresh runs
        // cancelAndReset before reaching this check.
        if (inLoad) {
            return
        }

        job = scope.launch {
            inLoad = true
            val result = getHttpResult {
                // A missing postType, or one that is not an Int (for example a Long), falls back
                // to PostType.ALL.
                val postType: Int = paramsMap["postType"] as? Int ?: PostType.ALL.value
                postApi.getFollowPost(oldOrNot, postType, cursor)
            }.onSuccess { response ->
                val postList = response?.insPostList ?: listOf()
                val elementDataList = postList.map {
                    it.toElementData().also { elementData ->
                        elementData.pageId = pageId
                    }
                }
                // The cursor moves only when the page has posts, so an empty page leaves it
                // unchanged; a last post with no cursor sets it to "".
                if (elementDataList.isNotEmpty()) {
                    cursor = elementDataList.last().post?.cursor ?: ""
                }
                // The API's integer flags count as true only when equal to 1; the "displayOld"
                // extra is read by HomeDataService.
                listener.onSuccess(refresh, response?.hasMore == 1, elementDataList, mapOf("displayOld" to (response?.displayOldPostsOrNot == 1)))
            }.onError {
                listener.onError(null)
            }
            // Runs after either the success or the error branch, so onComplete fires and inLoad
            // clears on both outcomes.
            listener.onComplete()
            inLoad = false
        }
    }

    override fun init(context: Context) {
    }

    override fun createCurrentService(paramsMap: Map<String, Any>): IPageDataService<ElementData> {
        val currentService = FollowDataService()
        currentService.oldOrNot = oldOrNot
        currentService.oldStartCursor = oldStartCursor
        return currentService
    }


}
