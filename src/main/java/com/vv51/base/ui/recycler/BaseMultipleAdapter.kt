/*
 * The view type for each position is the getItemType value of the item at that position.
 */
package com.vv51.base.ui.recycler

/**
 * @Description: 多种类型的ListAdapter
 */
abstract class BaseMultipleAdapter<T : IItemType> : BaseAdapter<T>() {


    override fun getItemViewType(position: Int): Int {
        return getDataList()[position].getItemType()
    }


}
