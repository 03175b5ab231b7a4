/*
 * Items report their view type, and BaseMultipleAdapter uses the returned value as is.
 */
package com.vv51.base.ui.recycler

/**
 * @Description: 设置ListView每一项的类型，用于多种item类型的情况，单一类型返回0
 */
interface IItemType {
    fun getItemType(): Int
}
