/*
 * Pairs an audience view with a presenter that queries live status and can stop its query loop.
 */
package com.mirato.tg.live

interface ILiveAudienceContact {

    interface View {
        fun setFromVvLive(fromVvLive: Boolean)
    }

    interface Presenter {

        fun setView(view: View?)
        fun queryLiveStatus()

        fun stopLiveStatusQueryLoop()

    }
}
