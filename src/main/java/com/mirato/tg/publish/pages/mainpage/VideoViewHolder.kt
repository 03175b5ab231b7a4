/*
 * Shows one preview video inside a bare RelativeLayout that acts as a ViewPager2 page. Each holder
 * builds its own ExoAvPlayer in init and registers a page-change callback on the shared pager.
 * That callback plays the bound media when this holder's position is selected and pauses the
 * player otherwise. bind must run before a page selection fires, because currentMediaInfo is
 * lateinit. clear stops and destroys the player.
 */
package com.mirato.tg.publish.pages.mainpage

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.exoplayer2.player.ExoAvPlayer
import com.google.android.exoplayer2.player.IPlayerVisitor
import com.google.android.exoplayer2.player.datasource.LocalDataSource
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishMediaItemInfo

class VideoViewHolder(private val viewPager2: ViewPager2, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    companion object {
        /**
         * View holder 创建方法
         *
         * @param viewPager2 依赖 [ViewPager2] 用于注册翻页事件
         * @param parent  ViewGroup, 负责提供上下文
         * @return [VideoViewHolder]
         */
        fun create(viewPager2: ViewPager2, parent: ViewGroup): VideoViewHolder {
            return VideoViewHolder(viewPager2, RelativeLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            })
        }
    }

    private lateinit var currentMediaInfo: PublishMediaItemInfo
    private lateinit var player: ExoAvPlayer

    private val dataSource: LocalDataSource by lazy {
        LocalDataSource()
    }

    private val playView: View = itemView

    init {
        initPlayer((itemView))
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Every holder receives every page event. For example, selecting page 2 pauses the
                // holders at 0 and 1 and starts the one at 2.
                if (position != this@VideoViewHolder.position) {
                    player.pause(true)
                } else {
                    play(currentMediaInfo)
                }
            }
        })
    }

    fun play(mediaInfo: PublishMediaItemInfo) {
        // The transcoded file is preferred; the original local URI is used when there is none.
        val uri = mediaInfo.trancesedInfo?.localUri ?: mediaInfo.localUri
        player.start(uri.toString(), 0)
    }

    /**
     * The player renders into the holder's itemView, which it gets through the visitor. The player
     * is created, set to loop, attached and given a local data source.
     */
    private fun initPlayer(view: View) {
        this.player = ExoAvPlayer()
        this.player.setPlayerVisitor(object : IPlayerVisitor {
            override fun getView() = view

        })
        this.player.create(view.context)
        this.player.setLoopPlay(true)
        this.player.attachPlayer()
        this.player.setPlayerDataSource(dataSource)
    }

    /**
     * After this the player has been destroyed, and this holder cannot play again.
     */
    fun clear() {
        player.stop()
        player.destroy()
    }

    fun bind(publishMediaItemInfo: PublishMediaItemInfo) {
        currentMediaInfo = publishMediaItemInfo
        // Clips the page to the crop rectangle. A null crop removes clipping.
        itemView.clipBounds = publishMediaItemInfo.cropInfo?.cropRect
        (itemView as ViewGroup).let {
            it.getChildAt(0)?.let { view ->
                val scale: Float = publishMediaItemInfo.cropInfo?.previewScale ?: 1f
                view.scaleX = scale
                view.scaleY = scale
            }
        }
    }
}
