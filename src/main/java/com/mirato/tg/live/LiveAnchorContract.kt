/*
 * Presenter contract for a live anchor's heartbeat and its typed HTTP requests.
 */
package com.mirato.tg.live

interface LiveAnchorContract {
    interface Presenter {
        fun startLiveHeart()
        fun stopLiveHeart()
        fun sendHttpRequest(requestType: Int)
    }
}
