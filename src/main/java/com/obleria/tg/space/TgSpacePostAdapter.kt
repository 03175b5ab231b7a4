/*
 * Shows each PostEntity as a grid item with a cover image and a badge for the post type. It reads
 * the list it is given and changes nothing but the cover of entries that lack one.
 */
package com.obleria.tg.space

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.vv51.base.data.FileType
import com.vv51.base.data.PostEntity
import com.vv51.base.data.PostType
import com.vv51.base.util.StringUtil
import com.vv51.imageloader.ImageRequestUtil
import org.telegram.messenger.R
import org.telegram.messenger.databinding.ItemTgUserPostItemBinding

/**
 * The list is kept by reference, so the adapter shows whatever the caller puts in it, once the
 * caller notifies it of the change.
 */
class TgSpacePostAdapter(private val list: List<PostEntity>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tg_user_post_item, parent, false)
        // The holder stores nothing; the data binding is looked up from its item view each time it
        // is bound.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // DataBindingUtil.bind returns the binding already attached to the view or creates one, so
        // a recycled view is not bound twice.
        val binding = DataBindingUtil.bind<ItemTgUserPostItemBinding>(holder.itemView)!!
        val item = list[position]
        // With no cover, the first file gives one: a video's first frame, otherwise the file URL.
        // It is written back to the item so later binds skip this step. This needs insPostFileList
        // to be non-null with at least one entry.
        if (StringUtil.isEmpty(item.cover)) {
            val fileItem = item.insPostFileList!![0]
            if (fileItem.fileType == FileType.VIDEO.value) {
                item.cover = fileItem.firstFrameUrl
            } else {
                item.cover = fileItem.fileUrl
            }
        }
        ImageRequestUtil.setNetworkImageResources(binding.imageIv,item.cover)
        // A video badge wins first, then the album badge for multi-image or image-and-video posts;
        // otherwise a transparent drawable is set so a recycled view loses its earlier badge.
        if (item.isPostVideo){
            binding.iconIv.setImageResource(R.drawable.ui_icon_personal_video_small_nor)
        }else if (item.postType == PostType.IMAGE_MULTIPLE.value || item.postType == PostType.IMAGE_VIDEO.value){
            binding.iconIv.setImageResource(R.drawable.ui_icon_personal_atlas_small_nor)
        }else{
            binding.iconIv.setImageResource(R.drawable.transparent)
        }
    }
}
