package com.vv51.base.ui.recycler

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * @Description: 适配器基类
 */
abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>() {

    private var dataList: MutableList<T> = ArrayList<T>()
    private var clickListener: View.OnClickListener? = null

    /**
     * Null items are dropped. Nothing here notifies the adapter of the change.
     */
    fun addItem(item: T) {
        if (item != null) {
            dataList.add(item)
        }
    }

    fun addAll(list: List<T>?) {
        if (list != null) {
            dataList.addAll(list)
        }
    }

    /**
     * Removes only the first equal element; does nothing if none is found.
     */
    fun removeItem(item: T) {
        dataList.remove(item)
    }

    open fun clear() {
        dataList.clear()
    }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        holder.fillView(dataList[position], position, this as BaseAdapter<T>)
    }


    override fun getItemCount(): Int {
        return dataList.size
    }


    fun setClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }


    fun getClickListener(): View.OnClickListener? {
        return clickListener
    }

    /**
     * Returns null when the list is empty.
     */
    fun getLastItem(): T? {
        return if (dataList.size > 0) {
            dataList[dataList.size - 1]
        } else {
            null
        }
    }

    /**
     * Returns null at or past the end; a negative position is not checked and throws.
     */
    fun getItem(position: Int): T? {
        return if (position >= dataList.size) null else dataList[position]
    }

    /**
     * Returns the live backing list, so edits made through it change what the adapter shows.
     */
    fun getDataList(): MutableList<T> {
        return dataList
    }

}
