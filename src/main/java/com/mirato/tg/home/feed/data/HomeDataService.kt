/*
 * Feeds the home page by chaining two sources: followed posts from FollowDataService first, then
 * recommended posts once the follow feed reports no more. homeLoadListener sits between the active
 * source and the caller's listener. It stamps page type and id on every item and collects followed
 * posts in followList. At the end of the follow feed it appends tip items and swaps dataService
 * for a RecommendPostDataService. A refresh destroys the current source and starts again from a
 * new FollowDataService.
 */
package com.mirato.tg.home.feed.data

import android.content.Context
import com.obleria.BasePageDataService
import com.obleria.IOnLoadDataListener
import com.obleria.IPageDataService
import com.mirato.tg.home.page.data.RecommendPostDataService
import com.vv51.base.data.ElementData
import com.vv51.base.data.ElementType
import com.vv51.base.data.PageType
import com.vv51.base.data.PostType
import kotlinx.coroutines.CoroutineScope

class HomeDataService : BasePageDataService<ElementData>() {

    private val followList = ArrayList<ElementData>()

    /**
     * Replaced on each request, and it also receives results from the recommend source after the
     * switch.
     */
    private var currentLoadListener: IOnLoadDataListener<ElementData>? = null

    private var dataService: IPageDataService<ElementData>? = FollowDataService()

    override fun init(context: Context) {
    }

    override fun getPageType(): PageType {
        return PageType.FEED_HOME
    }

    override fun getEnterData(): List<ElementData>? {
        return dataService?.getEnterData()
    }

    override fun requestData(refresh: Boolean, paramsMap: Map<String, *>, listener: IOnLoadDataListener<ElementData>, scope: CoroutineScope) {
        if (refresh) {
            dataService?.onDestroy()
            followList.clear()
            cancelAndReset()
            dataService = FollowDataService()
        }
        if (inLoad) {
            return
        }
        this.currentLoadListener = listener
        dataService?.requestData(refresh, paramsMap, homeLoadListener, scope)
        // Set only after delegating; homeLoadListener.onComplete clears it again.
        inLoad = true
    }

    private val homeLoadListener = object : IOnLoadDataListener<ElementData> {

        override fun onError(t: Throwable?) {
            currentLoadListener?.onError(t)
        }

        override fun onSuccess(refresh: Boolean, hasMore: Boolean, list: List<ElementData>?, ext: Map<String, *>?) {
            list?.forEach {
                it.pageType = getPageType().value
                it.pageId = pageId
            }
            if (dataService is FollowDataService) {
                if (!list.isNullOrEmpty()) {
                    followList.addAll(list)
                }
                // Example: the follow source returns 3 posts with hasMore false. The caller gets
                // those 3 plus the tip items, flagged as having no more. Then a non-refresh
                // recommend request starts with this same listener.
                if (!hasMore) {
                    // The cast expects "displayOld" as a Boolean in ext; FollowDataService always
                    // supplies it.
                    currentLoadListener?.onSuccess(refresh, false, getFillData(list, ext?.get("displayOld") as Boolean))
                    dataService?.onDestroy()
                    dataService = RecommendPostDataService()
                    dataService?.requestData(false, mapOf("postType" to PostType.ALL.value), this)
                } else {
                    currentLoadListener?.onSuccess(refresh, true, list)
                }
            } else {
                // Pages from the recommend source land here and pass through with their own
                // hasMore.
                currentLoadListener?.onSuccess(refresh, hasMore, list)
            }
        }

        override fun onComplete() {
            inLoad = false
            currentLoadListener?.onComplete()
        }
    }

    /**
     * Builds the final follow page: the given items, then an OLDER_TIP only if followed posts were
     * collected and older posts exist, then a SuggestTipData in every case. Both tips carry the
     * cursor of the last collected followed post. Example: an empty followList with hasOlder true
     * yields just a SuggestTipData with showOlder true and an empty cursor.
     */
    private fun getFillData(result: List<ElementData>?, hasOlder: Boolean): MutableList<ElementData> {
        val resultList = arrayListOf<ElementData>()
        if (!result.isNullOrEmpty()) {
            resultList.addAll(result)
        }

        var lastFollowData: ElementData? = null
        if (followList.isNotEmpty() && hasOlder) {
            lastFollowData = followList.last()
            resultList.add(ElementData(ElementType.OLDER_TIP.value).apply {
                lastFollowCursor = lastFollowData?.post?.cursor ?: ""
            })
        }
        resultList.add(SuggestTipData().apply {
            this.hasOlder = hasOlder
            lastFollowCursor = lastFollowData?.post?.cursor ?: ""
            if (followList.isEmpty() && hasOlder) {
                //如果全部加载完了，关注列表为空但是有老帖子
                this.showOlder = true
            }
        })
        return resultList
    }
}
