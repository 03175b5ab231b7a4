/*
 * Shows the files of a feed post as a sideways-swiped pager of network images with a page
 * indicator. onCreateView inflates the layout, gives the pager its adapter and passes each
 * selected page to the indicator. onBindData relies on the views found there, so it must run
 * afterwards. Each bind swaps the file list the adapter reads, rebuilds all pages, returns to the
 * first page and resets the indicator.
 */
package com.mirato.tg.home.feed.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.mirato.tg.home.R
import com.vv51.base.data.ElementData
import com.vv51.base.data.PostFile
import com.vv51.imageloader.ImageContentView
import com.vv51.imageloader.ImageRequestUtil
import com.vv51.imageloader.PictureSizeFormatUtil

/**
 * The pictures of a post, swiped sideways, with a dot for each.
 */
class PostGalleryCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseCardView(context, attrs) {

    private lateinit var galleryVp: ViewPager
    private lateinit var indicator: PostMultipleIndicator
    private var files: List<PostFile> = emptyList()

    /**
     * Every page is the ImageContentView itself, which is why isViewFromObject tests identity and
     * destroyItem removes the returned object.
     */
    private val pagerAdapter = object : PagerAdapter() {
        override fun getCount() = files.size

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = LayoutInflater.from(container.context)
                .inflate(R.layout.view_post_gallery_image, container, false) as ImageContentView
            ImageRequestUtil.setNetworkImageResources(image, files[position].fileUrl, PictureSizeFormatUtil.PictureResolution.BIG_IMG)
            container.addView(image)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        // POSITION_NONE makes notifyDataSetChanged discard and re-create every page, so a card
        // bound to a new post does not keep the old post's images.
        override fun getItemPosition(obj: Any) = POSITION_NONE
    }

    override fun onCreateView() {
        val root = LayoutInflater.from(context).inflate(R.layout.view_post_gallery, this, true)
        galleryVp = root.findViewById(R.id.galleryVp)
        indicator = root.findViewById(R.id.indicator)
        galleryVp.adapter = pagerAdapter
        galleryVp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.updatePosition(position)
            }
        })
    }

    override fun onBindData(data: ElementData) {
        this.data = data
        post = data.post
        files = post?.insPostFileList.orEmpty()
        pagerAdapter.notifyDataSetChanged()
        // Jumps to page 0 without animation so the pager matches the indicator's start position.
        galleryVp.setCurrentItem(0, false)
        // Zero or one file hides the indicator; three files show it, starting at position 0.
        indicator.visibility = if (files.size > 1) View.VISIBLE else View.GONE
        indicator.bindData(files.size, 0)
    }
}
