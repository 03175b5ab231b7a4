/*
 * Feeds a dialog's item list to a RecyclerView. setData takes the items and the style from a
 * DialogElement. Each item's mType then picks between a service-provided row and DialogItemViewA3.
 * Binding fills the row, applies an A3 item style if there is one, and routes clicks to the shared
 * listener.
 */
package com.vv51.base.dialog.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vv51.base.arouter.RouterManager
import com.vv51.base.dialog.DialogElement
import com.vv51.base.dialog.IDialogViewService
import com.vv51.base.dialog.IOnDialogClickListener
import com.vv51.base.dialog.data.ItemData
import com.vv51.base.dialog.style.DialogStyleA3
import com.vv51.base.dialog.style.IDialogStyle

internal class DialogListAdapter(private val mActivity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mDataList = mutableListOf<ItemData>()

    private var mDialogStyle: IDialogStyle? = null
    private var mClickListener: IOnDialogClickListener? = null

    fun setData(element: DialogElement) {
        mDialogStyle = element.mDialogStyle
        val list = element.mDialogData?.mItemList
        // A null or empty list returns after the style is stored, leaving the held items and the
        // view as they were.
        if (list.isNullOrEmpty()) {
            return
        }
        mDataList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            // Type 2 items are provided by the home module's dialog service
            2-> {
                // The service must return a view for this type, because a null result throws here.
                val dialogItemView = RouterManager.getService<IDialogViewService>("/home/dialog_service").getDialogItemView(viewType)!!
                CommonViewHolder(dialogItemView, dialogItemView.createView(mActivity, parent))
            }
            else-> {
                val dialogItemView = DialogItemViewA3()
                CommonViewHolder(dialogItemView, dialogItemView.createView(mActivity, parent))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mDataList[position]
        if (holder is CommonViewHolder) {
            holder.dialogItemView.bindData(data)
            // Copied to a local so the smart cast to DialogStyleA3 holds for a mutable property.
            val style = mDialogStyle
            if (style is DialogStyleA3) {
                // The style gets the row position and the total count. For example, with 3 items
                // the calls receive (0,3), (1,3) and (2,3).
                style.mItemStyle?.updateStyle(holder.dialogItemView, position, itemCount)
            }
        }
        // The listener field is read at click time, so setMClickListener can be called after
        // binding.
        holder.itemView.setOnClickListener {
            mClickListener?.onItemClick(position, data)
        }
    }

    override fun getItemCount(): Int = mDataList.size

    override fun getItemViewType(position: Int): Int = mDataList[position].mType

    fun setMClickListener(mClickListener: IOnDialogClickListener?) {
        this.mClickListener = mClickListener
    }

    class CommonViewHolder(val dialogItemView: IDialogItemView, itemView: View) : RecyclerView.ViewHolder(itemView)
}
