/*
 * No-op base for player callbacks: each method does nothing and needRefresh returns false, so
 * subclasses override only the events they need.
 */
package com.mirato.tg.home.player

import com.google.android.exoplayer2.player.IVideoPlayer

open class PlayerCallbackAdapter : IVideoPlayer.IVideoPlayerCallback {
    override fun unBindPlayer() {}

    override fun needRefresh(): Boolean {
        return false
    }

    override fun onRefresh(paramLong: Long) {}

    override fun onComplete() {}

    override fun onPrepared(paramLong: Long) {}

    override fun onSeekComplete() {}

    override fun onCache(paramInt: Int) {}

    override fun onError(paramInt: Int) {}
}
