/*
 * Drives a RecyclerView that holds mixed item types. Callers register BindEntry objects, each
 * pairing a data class with a view holder class, a layout and a bind lambda, and then feed items
 * through the list-changing methods. Each item's view type comes from the index of the first entry
 * whose class accepts it, and items that no entry matches fall back to a debug row. View holders
 * are built by reflection, so each holder class needs a public constructor that takes a single
 * View.
 */
package com.mirato.tg.personal.listpage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mirato.tg.personal.logger
import com.mirato.tg.personal_space.R

/**
 * 支持多类型的Adapter，自动绑定
 */
class AutoBindAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * A bind entry for items of class T shown in view holders of class VH inflated from
         * layoutResId.
         */
        inline fun <reified T, reified VH : RecyclerView.ViewHolder> createBindEntry(
            layoutResId: Int,
            noinline bind: (T, VH) -> Unit
        ): BindEntry<T, VH> =
            object : BindEntry<T, VH>(T::class.java, VH::class.java, layoutResId, bind) {}
    }

    abstract class BindEntry<T, VH : RecyclerView.ViewHolder>(
        val dataClass: Class<out T>,
        val viewHolderClass: Class<out VH>,
        val layoutResId: Int,
        private val bind: (T, VH) -> Unit
    ) {
        fun onBind(item: T, vh: VH) {
            logger.i("onBind, item: $item,  vh: $vh")
            bind(item, vh)
        }
    }

    private val dataList = mutableListOf<Any>()
    private val bindEntries = mutableListOf<BindEntry<*, *>>()

    /**
     * Fallback entry for unmatched items; it always binds a fresh DebugVhInfo, so the row shows
     * the default debug text, never the item itself.
     */
    private val debugBindEntry = object : BindEntry<DebugVhInfo, DebugVh>(
        DebugVhInfo::class.java,
        DebugVh::class.java,
        R.layout.item_debug,
        { data, vh ->
            vh.itemView.findViewById<TextView>(R.id.tv).text =data.debugInfo
        }
    ) {
    }

    /**
     * 获取当前列表数据
     */
    fun getDataList(): List<Any> = ArrayList<Any>().apply { addAll(dataList) }

    override fun getItemCount(): Int = dataList.size

    fun setData(data: List<Any>) {
        dataList.clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: List<Any>) {
        val start = dataList.size
        dataList.addAll(data)
        // Only the appended range is notified: with 3 existing items and 2 new ones, positions 3
        // and 4 are reported as inserted.
        notifyItemRangeInserted(start, data.size)
    }

    fun addData(data: Any) {
        val start = dataList.size
        dataList.add(data)
        notifyItemRangeInserted(start, 1)
    }

    fun updateItem(index: Int, newData: Any) {
        dataList[index] = newData
        notifyItemChanged(index)
    }

    fun clearData() {
        dataList.clear()
        notifyDataSetChanged()
    }

    fun removeData(index: Int) {
        dataList.removeAt(index)
        notifyItemRemoved(index)
    }


    /**
     * The entry's position in this list determines its view type, so register every entry before
     * setting data.
     */
    fun <T, VH : RecyclerView.ViewHolder> bind(bindEntry: BindEntry<T, VH>) {
        bindEntries.add(bindEntry)
    }

    override fun getItemViewType(position: Int): Int {
        val data = dataList[position]
        bindEntries.forEachIndexed { index, bindEntry ->
            if (bindEntry.dataClass.isInstance(data)) {
                // Types are offset past DebugVh.viewType: with that value at 1, entry 0 gives type
                // 2 and entry 1 gives type 3. The first match wins, so an entry for a superclass
                // registered earlier hides later entries.
                return index + DebugVh.viewType + 1
            }
        }
        return DebugVh.viewType
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == DebugVh.viewType) {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(debugBindEntry.layoutResId, parent, false)
            return debugBindEntry.viewHolderClass.getConstructor(View::class.java)
                .newInstance(inflate)
        }
        // This reverses the offset from getItemViewType, so type 3 maps back to entry index 1.
        val bindEntry = bindEntries[viewType - DebugVh.viewType - 1]
        val inflate = LayoutInflater.from(parent.context).inflate(bindEntry.layoutResId, parent, false)
        return bindEntry.viewHolderClass.getConstructor(View::class.java).newInstance(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DebugVh) {
            debugBindEntry.onBind(DebugVhInfo(), holder)
        } else {
            val data = dataList[position]
            // The unchecked cast holds because the view type was picked from an entry whose
            // dataClass accepts this item.
            val bindEntry = (bindEntries[holder.itemViewType - DebugVh.viewType - 1] as BindEntry<Any, RecyclerView.ViewHolder>)
            bindEntry.onBind(data, holder)
        }

    }

}
