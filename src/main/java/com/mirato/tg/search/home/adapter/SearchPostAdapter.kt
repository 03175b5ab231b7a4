/*
 * Drives a RecyclerView of search results with two cell layouts, and autoplays at most one muted,
 * looping video inside the big view of a type-5 cell. playVideo picks the position: it shows the
 * cover again on the old cell, stops the shared player, and playCurrent then fetches the main
 * player, records currentPlayPosition and starts the first file's URL. The visitor gives the
 * player the video container of the holder at currentPlayPosition. The callback hides the cover on
 * the first rendered frame and shows it again on unbind. Two helpers collect posts from a given
 * index onward.
 */
package com.mirato.tg.search.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.player.IPlayerVisitor
import com.google.android.exoplayer2.player.IVideoPlayer
import com.google.android.exoplayer2.player.VideoPlayerManager
import com.mirato.tg.search.R
import com.vv51.base.data.PostEntity
import com.vv51.base.ui.recycler.BaseMultipleAdapter
import com.vv51.base.ui.recycler.BaseViewHolder
import com.vv51.imageloader.ImageContentView
import com.draravio.kangaroo.logger.Logger

class SearchPostAdapter(recyclerView: RecyclerView) : BaseMultipleAdapter<CellData>() {

    val recyclerView: RecyclerView = recyclerView

    private val logger = Logger.createOnlineDebugLogger("SearchPostAdapter")

    /**
     * -1 means nothing is playing; only playVideo and playCurrent change it.
     */
    var currentPlayPosition = -1
        private set

    /**
     * Set by playCurrent and cleared by unBindPlayer.
     */
    private var player: IVideoPlayer? = null

    private val playerCallback: IVideoPlayer.IVideoPlayerCallback = object : IVideoPlayer.IVideoPlayerCallback {
        override fun onError(code: Int) {

        }

        override fun onPrepared(duration: Long) {
        }

        override fun onComplete() {

        }

        override fun onSeekComplete() {
        }

        override fun onCache(percent: Int) {

        }

        override fun onRefresh(time: Long) {
        }

        override fun needRefresh(): Boolean {
            return false
        }

        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
            val count = itemCount
            logger.i("onRenderedFirstFrame position=$currentPlayPosition  itemCount=${count}")
            // Hide the cover image once the video shows its first frame
            if (currentPlayPosition in 0 until count) {
                ((recyclerView.findViewHolderForAdapterPosition(currentPlayPosition)) as? PostFiveHolder)?.binding?.itemBig?.findViewById<ImageContentView>(R.id.image_iv)?.visibility =
                    View.GONE
            }
        }

        // Showing the cover again here keeps the cell from staying blank once the player leaves
        // it; the range check skips stale positions after the list shrinks.
        override fun unBindPlayer() {
            player = null
            logger.i("unBindPlayer currentPlay=$currentPlayPosition  itemCount=${itemCount}")
            val count = itemCount
            if (currentPlayPosition in 0 until count) {
                ((recyclerView.findViewHolderForAdapterPosition(currentPlayPosition)) as? PostFiveHolder)?.binding?.itemBig?.findViewById<ImageContentView>(R.id.image_iv)?.visibility =
                    View.VISIBLE
            }
        }
    }

    fun playVideo(position: Int) {
        logger.i("playVideo position=$position   currentPlay=$currentPlayPosition  itemCount=${itemCount}")
        // A negative position is let through on purpose, so playVideo(-1) only stops playback.
        // Example: with 3 playing, playVideo(3) does nothing, while playVideo(5) restores the
        // cover on 3, stops, and plays 5 if it has a big video.
        if (position == currentPlayPosition || position >= itemCount) return
        if (currentPlayPosition != -1) {
            ((recyclerView.findViewHolderForAdapterPosition(currentPlayPosition)) as? PostFiveHolder)?.binding?.itemBig?.findViewById<ImageContentView>(R.id.image_iv)?.visibility =
                View.VISIBLE
        }
        // Reset first so that a target without a big video leaves nothing marked as playing.
        currentPlayPosition = -1
        player?.stop()
        if (position < 0) {
            return
        }
        playCurrent(position)
    }

    private fun playCurrent(position: Int) {
        // Cells without a big video leave currentPlayPosition at -1.
        if (!dataList[position].hasBigVideo()) {
            return
        }
        player = VideoPlayerManager.getMainPlayer(recyclerView.context, playerVisitor, playerCallback)!!
        player?.setVolume(0f)
        player?.setLoopPlay(true)
        val post = dataList[position].videoPost
        // Must be set before attachPlayer, because the visitor finds the view through
        // currentPlayPosition.
        currentPlayPosition = position
        // Only the first file is played; the URL is null if the file list is missing.
        val url = post.insPostFileList?.get(0)?.fileUrl
        logger.i("playVideo currentPlay=$currentPlayPosition;  url=$url")
        player?.attachPlayer()
        player?.start(url, 0)
    }


    override fun clear() {
        // Stops playback and restores the cover while the holders still match their positions.
        playVideo(-1)
        super.clear()
    }

    private val playerVisitor: IPlayerVisitor = object : IPlayerVisitor {
        override fun getView(): View? {
            // Null when the holder at that position is not laid out.
            return ((recyclerView.findViewHolderForAdapterPosition(currentPlayPosition)) as PostFiveHolder?)?.getBigView()?.findViewById<RelativeLayout>(
                R.id.video_fl
            )
        }
    }

    /**
     * currentPlayPosition is kept, so prepareVideo can restart the same cell later.
     */
    fun stopVideo() {
        if (player?.isPlaying == true) {
            player?.stop()
        }
    }

    fun prepareVideo() {
        // Fetches the player again and restarts the stored position from the beginning.
        if (currentPlayPosition != -1) {
            playCurrent(currentPlayPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CellData> {
        // Only type 5 gets PostFiveHolder, the sole holder the video code looks for; every other
        // type gets PostSixHolder.
        return if (viewType == 5) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_search_post_custom_five, parent, false
            )
            PostFiveHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_search_post_custom_six, parent, false
            )
            PostSixHolder(view)
        }
    }

    /**
     * Collects the videoPost of each cell from position to the end that has a big video. Example:
     * position 2 skips cells 0 and 1.
     */
    fun getVideoDataOnly(position: Int): MutableList<PostEntity> {
        return ArrayList<PostEntity>().apply {
            dataList.forEachIndexed { index, cellData ->
                if (index < position) return@forEachIndexed
                if (cellData.hasBigVideo()) {
                    add(cellData.videoPost)
                }
            }
        }
    }

    /**
     * Flattens the t lists from startIndex on, skipping the first offset posts of the startIndex
     * cell only. Example: startIndex 1 and offset 2 with five posts in cell 1 give posts 2 to 4,
     * then all of the later cells.
     */
    fun getOtherData(startIndex: Int, offset: Int): List<PostEntity> {
        return ArrayList<PostEntity>().apply {
            for (j in startIndex until dataList.size) {
                if (j == startIndex) {
                    dataList[j].t.forEachIndexed { index: Int, postEntity: PostEntity ->
                        if (index >= offset) add(postEntity)
                    }
                } else {
                    addAll(dataList[j].t)
                }
            }
        }
    }

}
