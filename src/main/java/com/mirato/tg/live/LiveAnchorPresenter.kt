/*
 * Reports a live broadcast's open, close and heartbeat actions for one chat to a server by HTTP
 * GET, with each URL built from the chat id and whether the chat is a channel or a group.
 * startLiveHeart runs an RxJava interval that sends a heartbeat at once and then every minute,
 * until stopLiveHeart cancels it. Successful responses are ignored and only errors are logged.
 */
package com.mirato.tg.live

import com.vv51.base.net.HttpApiUtil
import com.vv51.vpn.config.Conf
import com.vv51.vpn.config.entities.http.Rsp
import com.draravio.kangaroo.logger.Logger
import org.telegram.messenger.ChatObject
import org.telegram.messenger.UserConfig
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class LiveAnchorPresenter(private val mChatId: Long) : LiveAnchorContract.Presenter {

    private val mLog: Logger = Logger.createOnlineDebugLogger(LiveAnchorPresenter::class.java)

    private var mTimer: Subscription? = null

    /**
     * Computed once while the presenter is built and reused for every URL; mChatId is already set
     * here because constructor properties are assigned before body initialisers run.
     */
    private var mLiveType: Int = getLiveType()

    override fun sendHttpRequest(urlType: Int) {
        HttpApiUtil.requestByGetMethod(getRequestUrl(urlType), Rsp::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Rsp>() {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {
                    mLog.e(e, "sendHttpRequest urlType = ${urlType}")
                }

                override fun onNext(rsp: Rsp?) {

                }
            })
    }

    override fun startLiveHeart() {
        // A non-null timer means a heartbeat loop is already running, so a second call does not
        // start another one.
        if (mTimer != null) {
            // 已经启动
            return
        }

        // 每分钟发送一次心跳
        mTimer = Observable.interval(0, 1, TimeUnit.MINUTES)
            .subscribe {
                sendHttpRequest(2)
            }
    }

    override fun stopLiveHeart() {
        mTimer?.unsubscribe()
        // Clearing the field lets a later startLiveHeart create a fresh loop.
        mTimer = null
    }

    // 0: 开播, 1: 关播, 2: 心跳
    private fun getRequestUrl(actionType: Int): String {
        return when (actionType) {
            0 -> Conf.getLiveOpen(mLiveType, mChatId)
            1 -> Conf.getLiveClose(mLiveType, mChatId)
            2 -> Conf.getLiveHeart(mLiveType, mChatId)
            else -> ""
        }
    }

    // 1: 频道, 2: 群组
    private fun getLiveType(): Int {
        val isChannel = ChatObject.isChannel(mChatId, UserConfig.selectedAccount)
        return if (isChannel) 1 else 2
    }

}
