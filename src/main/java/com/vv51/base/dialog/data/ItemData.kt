/*
 * Describes one row of a dialog list: left text, left and right icon resources defaulting to -1,
 * right text, a description, a type code and a click callback. Equality and hashing use only
 * mLeftText.
 */
package com.vv51.base.dialog.data

import androidx.annotation.DrawableRes

/**
 * Item数据
 */
class ItemData(val mLeftText: String = "") {
    //左侧图标 默认-1
    @DrawableRes
    var mLeftIcon = -1

    //右侧图标
    @DrawableRes
    var mRightIcon = -1

    var mRightText: String = ""

    var mDescribe: String = ""

    var mType = 0

    /**
     * Receives the row's own ItemData, so one lambda can serve several rows.
     */
    var mClickAction: ((ItemData) -> Unit)? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemData) return false

        if (mLeftText != other.mLeftText) return false

        return true
    }

    override fun hashCode(): Int {
        return mLeftText.hashCode()
    }

    override fun toString(): String {
        return "ItemData(mLeftText=$mLeftText)"
    }
}
