/*
 * Draws a six-slot cell of equal tiles with no big item. fillView walks the fixed slot order and
 * binds post t[i] to slot i with its cover, click tags and a type badge. Any slots past the end of
 * the post list are cleared. Unlike the five-slot holder, it never moves views or changes image
 * visibility.
 */
package com.mirato.tg.search.home.adapter

import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.mirato.tg.search.R
import com.mirato.tg.search.databinding.ItemSearchPostCustomSixBinding
import com.vv51.base.data.FileType
import com.vv51.base.data.PostType
import com.vv51.base.ui.recycler.BaseAdapter
import com.vv51.base.ui.recycler.BaseViewHolder
import com.vv51.base.util.StringUtil
import com.vv51.imageloader.ImageRequestUtil
import com.draravio.kangaroo.logger.Logger

class PostSixHolder(itemView: View) :
    BaseViewHolder<CellData>(itemView) {

    private val log = Logger.createOnlineDebugLogger("SearchPostHolder")

    private var binding: ItemSearchPostCustomSixBinding = DataBindingUtil.bind<ItemSearchPostCustomSixBinding>(itemView)!!

    /**
     * An index in this array is the post's index within the cell, and the same index is stored as
     * item_child_position.
     */
    private var viewArr = arrayOf<View>(
        binding.itemOne,
        binding.itemTwo,
        binding.itemThree,
        binding.itemFour,
        binding.itemFive,
        binding.itemSix
    )

    override fun fillView(itemBean: CellData, position: Int, adapter: BaseAdapter<CellData>) {
        super.fillView(itemBean, position, adapter)
        for ((i, v) in viewArr.withIndex()) {
            // Surplus slots get a no-op listener, a null image and a transparent icon, so a
            // recycled view shows nothing stale.
            if (i >= itemBean.t.size) {
                v.setOnClickListener { }
                ImageRequestUtil.setNetworkImageResources(v.findViewById(R.id.image_iv), null)
                v.findViewById<ImageView>(R.id.icon_iv).setImageResource(R.drawable.transparent)
                continue
            }

            val postData = itemBean.t[i]
            v.setTag(R.id.item_child_position, i)
            // The cell's adapter position and the child index sit on the view that receives the
            // shared clickListener.
            v.setTag(R.id.item_position, position)
            v.setOnClickListener(adapter.clickListener)
            // A missing cover comes from the first file, using its first-frame URL for videos and
            // its file URL otherwise. The result is stored back on the post, and insPostFileList
            // must be non-null and non-empty.
            if (StringUtil.isEmpty(postData.cover)) {
                postData.cover =
                    if (postData.insPostFileList!![0].fileType == FileType.VIDEO.value) postData.insPostFileList!![0].firstFrameUrl
                    else postData.insPostFileList!![0].fileUrl
            }
            ImageRequestUtil.setNetworkImageResources(v.findViewById(R.id.image_iv), postData.cover)
            log.i("postId=${postData.insPostId}; postType=${postData.postType}; i=$i; cover=${postData.cover}")
            // Every video gets the small video badge, since no slot is big here. Multi-image and
            // image-video posts get the atlas badge, and all others get a transparent icon.
            if (postData.isPostVideo) {
                v.findViewById<ImageView>(R.id.icon_iv)
                    .setImageResource(R.drawable.ui_icon_search_video_small_nor)
            } else if (postData.postType == PostType.IMAGE_MULTIPLE.value || postData.postType == PostType.IMAGE_VIDEO.value) {
                v.findViewById<ImageView>(R.id.icon_iv)
                    .setImageResource(R.drawable.ui_icon_search_atlas_small_nor)
            } else {
                v.findViewById<ImageView>(R.id.icon_iv).setImageResource(R.drawable.transparent)
            }
        }
    }

}
