/*
 * Loads one user's posts of a given type page by page, keyed by a string cursor. The constructor
 * seeds the cursor from the last entry the caller already holds. requestData launches a coroutine
 * in the caller's scope, calls the API with the current cursor, and stores the last returned
 * post's cursor for the next page. It then wraps each post in an ElementData tagged with this
 * service's pageId. createCurrentService builds a fresh instance for the same user, with no entry
 * data.
 */
package com.mirato.tg.personal

import android.content.Context
import com.obleria.BasePageDataService
import com.obleria.IOnLoadDataListener
import com.obleria.IPageDataService
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.getHttpResult
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.vv51.base.data.ElementData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PersonalSpacePostDataService(
    enterDataList: List<ElementData>,
    val userId: Long,
    val postType: Int
) : BasePageDataService<ElementData>() {

    private val api: PersonalSpaceApi by lazy { HttpApiFactory.create(PersonalSpaceApi::class.java)}

    init{
        // Starting from the last entry's cursor makes the next request continue after the entries
        // already shown. With no entries the cursor is empty.
        cursor = enterDataList.lastOrNull()?.post?.cursor ?: ""
        setEnterData(enterDataList)
    }

    override fun init(context: Context?) {}

    override fun requestData(
        isFirst: Boolean,
        paramsMap: Map<String, *>,
        listener: IOnLoadDataListener<ElementData>,
        scope: CoroutineScope
    ) {
        if (isFirst) {
            // A first-page request cancels and resets before the in-progress check runs.
            cancelAndReset()
        }
        // While a load is running, further requests are ignored rather than queued.
        if (inLoad) return
        job = scope.launch {
            inLoad = true
            getHttpResult {
                api.getSpacePostListSuspend(userId, postType, cursor)
            }.onSuccess {
                // An empty or missing list resets the cursor to an empty string.
                cursor = it?.insPostList?.lastOrNull()?.cursor ?: ""
                // hasMore is true only when the field equals 1. A null response passes a null
                // list.
                listener?.onSuccess(
                    isFirst,
                    it?.hasMore == 1,
                    it?.insPostList?.map { post->
                        ElementData().apply {
                            this.post = post
                            this.pageId = this@PersonalSpacePostDataService.pageId
                        }
                    }
                )
            }.onError {
                listener?.onError(Exception(it.toString()))
            }
            // onComplete fires after either the success or the error branch. inLoad is cleared
            // only after that.
            listener?.onComplete()
            inLoad = false
        }
    }

    /**
     * A postType in paramsMap is used only if it is an Int. Otherwise the current type is kept.
     */
    override fun createCurrentService(paramsMap: Map<String, Any>): IPageDataService<ElementData> =
        PersonalSpacePostDataService(
            emptyList(),
            userId,
            paramsMap["postType"] as? Int ?: postType
        )
}
