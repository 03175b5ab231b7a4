/*
 * Keeps a pool of at most two video players and hands them out with one shared, lazily built data
 * source. Each get call first tries to grow the pool. It then gives the chosen player the data
 * source, visitor and callback. getPlayer takes the first player not slid in and moves it to the
 * tail of the list, while getMainPlayer always takes the head. preload reaches the data source
 * only after some get call has built it; before that it does nothing. destroyPlayer stops and
 * destroys every pooled player and empties the list.
 */
package com.google.android.exoplayer2.player

import android.content.Context

import com.google.android.exoplayer2.player.datasource.BasePlayerDataSource
import com.google.android.exoplayer2.player.datasource.IPlayerDataSource

import java.util.LinkedList

object VideoPlayerManager {

    private var mPlayerDataSource: IPlayerDataSource? = null
    private val mPlayerList = LinkedList<IVideoPlayer>()

    private fun getDataSource(): IPlayerDataSource {
        if (mPlayerDataSource == null) {
            mPlayerDataSource = BasePlayerDataSource().apply {
                initCache()
            }
        }
        return mPlayerDataSource!!
    }

    fun preload(list: LinkedList<String>) {
        mPlayerDataSource?.startPreload(list)
    }

    private fun tryCreatePlayer(context: Context) {
        // Pool is capped at two; once full, later calls reuse existing players.
        if (mPlayerList.size >= 2) {
            return
        }
        val player = realCreatePlayer(context)
        mPlayerList.add(player)
    }

    private fun realCreatePlayer(context: Context): IVideoPlayer {
        val player: IVideoPlayer = ExoAvPlayer()
        player.create(context)
        return player
    }

    /**
     * Returns null when every pooled player reports slide-in.
     */
    fun getPlayer(context: Context, playerVisitor: IPlayerVisitor, callback: IVideoPlayer.IVideoPlayerCallback): IVideoPlayer? {
        tryCreatePlayer(context)

        var player: IVideoPlayer? = null
        for (i in mPlayerList) {
            if (!i.isSlideIn()) {
                player = i
                player.setPlayerDataSource(getDataSource())
                player.setPlayerVisitor(playerVisitor)
                player.setCallBack(callback)
                break
            }
        }

        // Moving the chosen player to the tail changes which player getMainPlayer sees at the
        // head.
        if (player != null) {
            mPlayerList.remove(player)
            mPlayerList.add(player)
        }

        return player
    }

    fun getMainPlayer(context: Context, playerVisitor: IPlayerVisitor, callback: IVideoPlayer.IVideoPlayerCallback): IVideoPlayer? {
        tryCreatePlayer(context)

        if (mPlayerList.isEmpty()) {
            return null
        }

        // Taken whether or not it is slid in.
        val player = mPlayerList[0]
        player.setPlayerDataSource(getDataSource())
        player.setPlayerVisitor(playerVisitor)
        player.setCallBack(callback)
        return player
    }

    fun destroyPlayer() {
        mPlayerList.forEach {
            it.stop()
            it.destroy()
        }
        mPlayerList.clear()
    }


}
