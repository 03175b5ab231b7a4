/*
 * A ViewHolder base whose fillView stores the bound item. Subclasses override fillView and call
 * super to keep the item.
 */
package com.vv51.base.ui.recycler

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T> : RecyclerView.ViewHolder, View.OnClickListener {
    private var data: T? = null

    constructor(itemView: View) : super(itemView)

    open fun fillView(data: T, position: Int, adapter: BaseAdapter<T>) {
        this.data = data
    }

    override fun onClick(v: View?) {

    }

}
