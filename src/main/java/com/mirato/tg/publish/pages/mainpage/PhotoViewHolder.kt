/*
 * A pager page that shows one photo item by loading its local URI into a full-size PhotoView.
 */
package com.mirato.tg.publish.pages.mainpage

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishMediaItemInfo
import com.vv51.ins.ui.photoview.PhotoView

class PhotoViewHolder(viewPager2: ViewPager2, itemView: View) : RecyclerView.ViewHolder(itemView) {

  /**
   * The cast holds because create builds the item view as a PhotoView.
   */
  private val photoView: PhotoView = itemView as PhotoView

  fun bind(publishMediaItemInfo: PublishMediaItemInfo) {
    photoView.setImageURI(publishMediaItemInfo.localUri)
  }

  companion object {
    fun create(viewPager2: ViewPager2, parent: ViewGroup): PhotoViewHolder {
      val view = PhotoView(parent.context)
      // ViewPager2 requires pages to fill the pager, hence match-parent in both directions.
      view.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
      )
      return PhotoViewHolder(viewPager2, view)
    }
  }
}
