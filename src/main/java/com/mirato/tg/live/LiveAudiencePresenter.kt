/*
 * Polls a live stream's status once a minute for the audience screen and tells its view whether
 * the stream is a vv live. queryLiveStatus starts an RxJava interval that fires at once and then
 * every minute. Each tick calls ILiveHttpApi on the io scheduler and handles the result on the
 * main thread. A data value of 1 gives true, any other value gives false, and a failed request
 * gives true. stopLiveStatusQueryLoop cancels both the timer and the latest request.
 */
package com.mirato.tg.live

import com.draravio.kangaroo.logger.Logger
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class LiveAudiencePresenter(
    private val liveType: Int,
    private val liveId: Long
) : ILiveAudienceContact.Presenter {

    private val logger: Logger = Logger.createOnlineDebugLogger(LiveAudiencePresenter::class.java)

    private var mTimer: Subscription? = null

    private var mRequest: Subscription? = null

    private var mView: ILiveAudienceContact.View? = null

    override fun setView(view: ILiveAudienceContact.View?) {
        mView = view
    }

    override fun queryLiveStatus() {
        if (mTimer != null) {
            // 已经启动
            return
        }

        mTimer = Observable.interval(0, 1, TimeUnit.MINUTES)
            .subscribe {
                realQueryLiveStatus()
            }
    }

    override fun stopLiveStatusQueryLoop() {
        mTimer?.unsubscribe()
        mTimer = null
        mRequest?.unsubscribe()
        mRequest = null
    }

    private fun realQueryLiveStatus() {
        val liveStatusObservable = ILiveHttpApi.INSTANCE.queryLiveStatus(liveType, liveId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // Each tick replaces mRequest, so only the newest request can be cancelled from
        // stopLiveStatusQueryLoop.
        mRequest = liveStatusObservable.subscribe(
            { rsp -> onSuccess(rsp) },
            { e -> onError(e) }
        )
    }

    private fun onSuccess(rsp: LiveStatusRsp) {
        // A response with null data leaves the view's current state unchanged.
        rsp.data?.let {
            val value = it.toInt()

            logger.i(String.format("query live status onSuccess, value is %d", value))

            if (value == 1) {
                mView?.setFromVvLive(true)
            } else {
                mView?.setFromVvLive(false)
            }
        }
    }

    private fun onError(e: Throwable?) {
        logger.i("query live status error")
        // 默认是vv直播
        mView?.setFromVvLive(true)
    }

    companion object

}
