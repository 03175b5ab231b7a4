/*
 * Draws a five-slot cell with one big tile. fillView first moves the big view to the front or the
 * end of the root layout, depending on bigIndex, and sets its margins. It then picks the matching
 * slot order and binds each post to its slot with a cover image, click tags and a badge icon.
 * Slots past the end of the post list are cleared, and a big video's cover is hidden while the
 * adapter marks this cell as playing.
 */
package com.mirato.tg.search.home.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.mirato.tg.search.R
import com.mirato.tg.search.databinding.ItemSearchPostCustomFiveBinding
import com.vv51.base.data.FileType
import com.vv51.base.data.PostType
import com.vv51.base.ui.recycler.BaseAdapter
import com.vv51.base.ui.recycler.BaseViewHolder
import com.vv51.base.util.RsrcsUtils
import com.vv51.base.util.StringUtil
import com.vv51.base.util.ViewUtil
import com.vv51.imageloader.ImageContentView
import com.vv51.imageloader.ImageRequestUtil
import com.draravio.kangaroo.logger.Logger

class PostFiveHolder(itemView: View) :
    BaseViewHolder<CellData>(itemView) {

    private val log = Logger.createOnlineDebugLogger("SearchPostHolder")

    var binding: ItemSearchPostCustomFiveBinding = DataBindingUtil.bind<ItemSearchPostCustomFiveBinding>(itemView)!!
        private set

    // Slot order when the big item sits in the middle column
    private var viewOneArr = arrayOf<View>(
        binding.itemOne,
        binding.itemTwo,
        binding.itemBig,
        binding.itemThree,
        binding.itemFour
    )

    // Slot order when the big item comes first
    private var viewTwoArr = arrayOf<View>(
        binding.itemBig,
        binding.itemOne,
        binding.itemTwo,
        binding.itemThree,
        binding.itemFour
    )

    override fun fillView(itemBean: CellData, position: Int, adapter: BaseAdapter<CellData>) {
        super.fillView(itemBean, position, adapter)
        (binding.root as ViewGroup).also {
            // The big view is detached first so it can be re-inserted at index 0 or at the end for
            // this cell, because recycled holders may have placed it differently.
            ViewUtil.removeView(binding.itemBig)
            if (itemBean.bigIndex == 0) it.addView(binding.itemBig, 0)
            else it.addView(binding.itemBig)
        }
        // A 1dp gap goes on the side of the big tile that faces the small tiles: the right margin
        // when it is first, the left margin otherwise.
        val widthOrHeight = RsrcsUtils.getDimensionPixelSize(R.dimen.dp_1)
        binding.itemBig.layoutParams = (binding.itemBig.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = if (itemBean.bigIndex == 0) 0 else widthOrHeight
            rightMargin = if (itemBean.bigIndex == 0) widthOrHeight else 0
        }
        // Slot i shows post t[i]. With bigIndex 0, viewTwoArr starts with itemBig, so post 0 lands
        // there. Otherwise post 2 lands on itemBig, the third entry of viewOneArr.
        for ((i, v) in (if (itemBean.bigIndex == 0) viewTwoArr else viewOneArr).withIndex()) {
            // Empty slots get a no-op listener, no image and a transparent icon, so nothing from a
            // previously bound cell stays visible or clickable.
            if (i >= itemBean.t.size) {
                v.setOnClickListener { }
                ImageRequestUtil.setNetworkImageResources(v.findViewById(R.id.image_iv), null)
                v.findViewById<ImageView>(R.id.icon_iv).setImageResource(R.drawable.transparent)
                continue
            }

            val postData = itemBean.t[i]
            // The child index and adapter position are stored on the same view that receives the
            // shared clickListener.
            v.setTag(R.id.item_child_position, i)
            v.setTag(R.id.item_position, position)
            v.setOnClickListener(adapter.clickListener)
            // A missing cover is taken from the first file: its first-frame URL for a video, its
            // file URL otherwise. It is written back into the post, so later binds skip this.
            // insPostFileList must be non-null and non-empty here.
            if (StringUtil.isEmpty(postData.cover)) {
                postData.cover =
                    if (postData.insPostFileList!![0].fileType == FileType.VIDEO.value) postData.insPostFileList!![0].firstFrameUrl
                    else postData.insPostFileList!![0].fileUrl
            }

            ImageRequestUtil.setNetworkImageResources(v.findViewById(R.id.image_iv), postData.cover)

            val view = v.findViewById<ImageContentView>(R.id.image_iv)
            // Reset to visible because an earlier bind of the big-video branch may have set it to
            // GONE.
            view.visibility = View.VISIBLE
            log.i("postId=${postData.insPostId}; postType=${postData.postType}; i=$i; bigIndex=${itemBean.bigIndex}; cover=${postData.cover}")
            if (postData.isPostVideo) {
                if (i == itemBean.bigIndex) {
                    val view = v.findViewById<ImageContentView>(R.id.image_iv)
                    // The cast requires the adapter to be a SearchPostAdapter. The cover is hidden
                    // only when this cell's position equals currentPlayPosition.
                    view.visibility =
                        if ((adapter as SearchPostAdapter).currentPlayPosition == position) View.GONE else View.VISIBLE
                    v.findViewById<ImageView>(R.id.icon_iv)
                        .setImageResource(R.drawable.ui_icon_search_video_big_nor)
                } else {
                    val view = v.findViewById<ImageContentView>(R.id.image_iv)
                    view.visibility = View.VISIBLE
                    v.findViewById<ImageView>(R.id.icon_iv)
                        .setImageResource(R.drawable.ui_icon_search_video_small_nor)
                }
            } else if (postData.postType == PostType.IMAGE_MULTIPLE.value || postData.postType == PostType.IMAGE_VIDEO.value) {
                v.findViewById<ImageView>(R.id.icon_iv)
                    .setImageResource(R.drawable.ui_icon_search_atlas_small_nor)
            } else {
                v.findViewById<ImageView>(R.id.icon_iv).setImageResource(R.drawable.transparent)
            }
        }
    }

    /**
     * Returns the big tile view, whose place in the root layout fillView may have changed.
     */
    fun getBigView(): View = binding.itemBig

}
