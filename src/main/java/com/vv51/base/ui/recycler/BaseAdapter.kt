/*
 * A RecyclerView adapter base that owns a mutable item list and one click listener.
 * onBindViewHolder passes each item, its position and the adapter itself to
 * BaseViewHolder.fillView. The list methods change items without calling any notify method, so
 * callers must refresh RecyclerView themselves after changing the list.
 */
package com.vv51.base.ui.recycler

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * @Description: 适配器基类
 */
abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>() {

    private var items: MutableList<T> = ArrayList<T>()
    private var listener: View.OnClickListener? = null

    // Kotlin callers read these as properties, others call the getters below.
    val dataList: MutableList<T> @JvmName("dataList") get() = items
    val clickListener: View.OnClickListener? @JvmName("clickListener") get() = listener
    val lastItem: T? @JvmName("lastItem") get() = getLastItem()

    fun addItem(item: T) {
        // Null items are dropped here, but addAll does not filter them.
        if (item != null) {
            items.add(item)
        }
    }

    fun addAll(list: List<T>?) {
        if (list != null) {
            items.addAll(list)
        }
    }

    /**
     * remove deletes only the first item that is equal to the argument.
     */
    fun removeItem(item: T) {
        items.remove(item)
    }

    open fun clear() {
        items.clear()
    }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        holder.fillView(items[position], position, this as BaseAdapter<T>)
    }


    override fun getItemCount(): Int {
        return items.size
    }


    fun setClickListener(clickListener: View.OnClickListener?) {
        this.listener = clickListener
    }


    fun getClickListener(): View.OnClickListener? {
        return listener
    }

    fun getLastItem(): T? {
        return if (items.size > 0) {
            items[items.size - 1]
        } else {
            null
        }
    }

    fun getItem(position: Int): T? {
        // An index past the end returns null, while a negative position throws an exception.
        return if (position >= items.size) null else items[position]
    }

    fun getDataList(): MutableList<T> {
        return items
    }

}
