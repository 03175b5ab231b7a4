/*
 * Holds a video item view for a RecyclerView. Its companion's layout gives the item_video resource
 * to inflate for it.
 */
package com.mirato.tg.personal

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mirato.tg.personal_space.R

class PersonalSpaceVideoVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object {
        val layout = R.layout.item_video
    }
}
