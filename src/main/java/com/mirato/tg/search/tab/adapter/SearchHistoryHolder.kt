/*
 * Binds one search history keyword row. The row and its R.id.iv_close view both carry the keyword
 * as their tag and both send clicks to the adapter's single clickListener, so that listener must
 * tell the two apart by the clicked view.
 */
package com.mirato.tg.search.tab.adapter

import android.view.View
import android.widget.TextView
import com.mirato.tg.search.R
import com.vv51.base.ui.recycler.BaseAdapter
import com.vv51.base.ui.recycler.BaseViewHolder

class SearchHistoryHolder(itemView: View) :
    BaseViewHolder<String>(itemView) {
    override fun fillView(itemBean: String, position: Int, adapter: BaseAdapter<String>) {
        super.fillView(itemBean, position, adapter)
        itemView.findViewById<View>(R.id.iv_close).apply {
            tag = itemBean
            // The safe call means the close view ignores taps while the adapter has no listener.
            setOnClickListener { adapter.clickListener?.onClick(it) }
        }

        itemView.tag = itemBean
        itemView.setOnClickListener(adapter.clickListener)
        itemView.findViewById<TextView>(R.id.text).text = itemBean
    }
}
