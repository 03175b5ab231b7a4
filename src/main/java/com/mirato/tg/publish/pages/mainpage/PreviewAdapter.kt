/*
 * Feeds a ViewPager2 from a fixed list of publish media items, building a photo or video page for
 * each item by its media type. Each video holder it creates is kept so that clear is called on all
 * of them when the adapter leaves its RecyclerView.
 */
package com.mirato.tg.publish.pages.mainpage

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishMediaItemInfo

class PreviewAdapter(
  private val viewPager2: ViewPager2,
  private val mediaItemInfoList: List<PublishMediaItemInfo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * This list only grows: holders are added on creation and never removed.
   */
  private var videoHolders: MutableList<VideoViewHolder> = mutableListOf()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // viewType is the MediaType value from getItemViewType, and any other value gets a photo page.
    return if (viewType == PublishMediaItemInfo.MediaType.PHOTO.value) {
      PhotoViewHolder.create(viewPager2, parent)
    } else if (viewType == PublishMediaItemInfo.MediaType.VIDEO.value) {
      val holder = VideoViewHolder.create(viewPager2, parent)
      videoHolders.add(holder)
      holder
    } else {
      PhotoViewHolder.create(viewPager2, parent)
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is PhotoViewHolder) {
      holder.bind(mediaItemInfoList[position])
    } else if (holder is VideoViewHolder) {
      holder.bind(mediaItemInfoList[position])
    }
  }

  override fun getItemCount(): Int {
    return mediaItemInfoList.size
  }

  override fun getItemViewType(position: Int): Int {
    // The when lists both media types with no else, so each item maps to its enum's value.
    return when (mediaItemInfoList[position].mediaType) {
      PublishMediaItemInfo.MediaType.PHOTO -> PublishMediaItemInfo.MediaType.PHOTO.value
      PublishMediaItemInfo.MediaType.VIDEO -> PublishMediaItemInfo.MediaType.VIDEO.value
    }
  }

  override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    super.onDetachedFromRecyclerView(recyclerView)
    for (videoHolder in videoHolders) {
      videoHolder.clear()
    }
  }
}
