/*
 * Fetches discover results page by page for the recommend, channels and groups lists, each with
 * its own PageParams of 20 so the lists page independently. requestDiscover builds the URL from
 * the current page, runs a GET through HttpApiUtil and handles the reply on the main thread. There
 * handleRsp passes the list to the matching view method and then reports hasMore.
 */
package org.telegram.discover

import com.vv51.base.net.HttpApiUtil
import com.vv51.base.net.PageParams
import com.vv51.upgrade.internel.TgGroupResult
import com.vv51.upgrade.internel.http.DiscoverRsp
import com.vv51.vpn.config.Conf
import com.draravio.kangaroo.logger.Logger
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

// type: 0 = recommend, 1 = channels, 2 = groups
class DiscoverPresent(
        private val mView: DiscoverContract.View
) : DiscoverContract.Presenter {

    private val mLog = Logger.createOnlineDebugLogger(DiscoverPresent::class.java)

    private val mRecommendPage: PageParams = PageParams(20)
    private val mChannelsPage: PageParams = PageParams(20)
    private val mGroupsPage: PageParams = PageParams(20)

    override fun requestDiscover(type: Int, isFirst: Boolean) {
        // Must run before getRequestUrl, which reads the page while building the URL.
        if (isFirst) resetPage(type)
        HttpApiUtil.requestByGetMethod(getRequestUrl(type, isFirst), DiscoverRsp::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<DiscoverRsp>() {
                    // A failure still reaches the view as an empty list with hasMore true.
                    override fun onError(e: Throwable) {
                        mLog.e(e, "requestDiscover type = $type")
                        handleRsp(type, isFirst, true, mutableListOf())
                    }

                    override fun onNext(rsp: DiscoverRsp?) {
                        if (rsp?.result != null) {
                            // A full page of 20 suggests more: 20 results give hasMore true and
                            // advance the page, while 12 give false and leave it.
                            val hasMore = rsp.result!!.size >= 20
                            handleRsp(type, isFirst, hasMore, rsp.result!!.toMutableList())
                            if (hasMore) nextPage(type)
                        } else {
                            // A missing result body is handled like an error, without advancing
                            // the page.
                            handleRsp(type, isFirst, true, mutableListOf())
                        }
                    }

                    override fun onCompleted() {

                    }
                })
    }


    /**
     * All types share one Conf builder and differ only in whose PageParams supply the page and
     * view number.
     */
    private fun getRequestUrl(type: Int, isFirst: Boolean): String {
        return when (type) {
            0 -> {
                Conf.getDiscoverRecommend(type, mRecommendPage.getPage(), mRecommendPage.getViewNumber())
            }
            1 -> {
                Conf.getDiscoverRecommend(type, mChannelsPage.getPage(), mChannelsPage.getViewNumber())
            }
            2 -> {
                Conf.getDiscoverRecommend(type, mGroupsPage.getPage(), mGroupsPage.getViewNumber())
            }
            else -> ""
        }
    }

    private fun handleRsp(type: Int, isFirst: Boolean, hasMore: Boolean, discoverResult: MutableList<TgGroupResult>?) {
        if (type == 0) mView.showRecommend(isFirst, discoverResult)
        if (1 == type) mView.showChannels(isFirst, discoverResult)
        if (2 == type) mView.showGroups(isFirst, discoverResult)
        // Called for every type, after the results are handed over.
        mView.finishLoadMore(type, hasMore)
    }

    private fun nextPage(type: Int) {
        if (type == 0) mRecommendPage.nextPage()
        if (1 == type) mChannelsPage.nextPage()
        if (2 == type) mGroupsPage.nextPage()
    }

    private fun resetPage(type: Int) {
        if (type == 0) mRecommendPage.resetParams()
        if (1 == type) mChannelsPage.resetParams()
        if (2 == type) mGroupsPage.resetParams()
    }
}
