/*
 * Composes a post card from four child cards in its layout and forwards each lifecycle call to
 * them. onCreateView finds and builds the children, and onBindData shows either the video child or
 * the gallery child, depending on the post's kind. activate and deactivate reach the video child
 * only for video posts. onCreateView must run before binding or activating, because the child
 * fields are lateinit.
 */
package com.mirato.tg.home.feed.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.mirato.tg.home.R
import com.mirato.tg.home.feed.autoplay.IDetectableView
import com.vv51.base.data.ElementData

/**
 * A post of the feed: its title row, its video or its pictures, and its like and comment row. The
 * autoplay service plays the video of the card it picks and shows the comment prompt under it.
 */
class PostCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseCardView(context, attrs), IDetectableView {

    private lateinit var titleCard: PostTitleCardView
    private lateinit var videoCard: PostVideoCardView
    private lateinit var galleryCard: PostGalleryCardView
    private lateinit var operationCard: PostOperationCard

    override fun onCreateView() {
        val root = LayoutInflater.from(context).inflate(R.layout.view_post_card, this, true)
        titleCard = root.findViewById(R.id.titleCard)
        videoCard = root.findViewById(R.id.videoCard)
        galleryCard = root.findViewById(R.id.galleryCard)
        operationCard = root.findViewById(R.id.operationCard)
        listOf(titleCard, videoCard, galleryCard, operationCard).forEach { it.onCreateView() }
    }

    /**
     * Reads the post set by onBindData, so before the first bind it is false.
     */
    private fun isVideo() = post?.isPostVideo == true

    override fun onBindData(data: ElementData) {
        this.data = data
        post = data.post
        titleCard.onBindData(data)
        videoCard.visibility = if (isVideo()) View.VISIBLE else View.GONE
        galleryCard.visibility = if (isVideo()) View.GONE else View.VISIBLE
        // Only the visible child is bound, and the hidden one keeps what it showed for an earlier
        // post.
        if (isVideo()) videoCard.onBindData(data) else galleryCard.onBindData(data)
        operationCard.onBindData(data)
    }

    /**
     * The gallery child gets no recycle call here.
     */
    override fun onViewRecycled() {
        titleCard.onViewRecycled()
        videoCard.onViewRecycled()
        operationCard.onViewRecycled()
    }

    override fun activate() {
        if (isVideo()) videoCard.activate()
        operationCard.activate()
    }

    override fun deactivate() {
        if (isVideo()) videoCard.deactivate()
        operationCard.deactivate()
    }

    override fun getDetectableView(): View = this
}
