/*
 * Holds what a dialog shows: a title, subtitle, button texts, optional button callbacks and
 * optional list rows. Equality and hashing use only mTitle, so dialogs with the same title but
 * different buttons or items compare equal.
 */
package com.vv51.base.dialog.data

/**
 * Dialog数据
 */
class BaseDialogData(val mTitle: String = "") {
    /**
     * 副标题/描述
     */
    var mSubTitle = ""

    //确定按钮文字
    var mConfirmText = ""

    //取消按钮文字
    var mCancelText = ""

    //确定按钮点击
    var mConfirmAction: (() -> Unit)? = null

    //取消按钮点击
    var mCancelAction: (() -> Unit)? = null

    /**
     * Starts null; each ItemData row carries its own click callback.
     */
    var mItemList: MutableList<ItemData>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseDialogData) return false

        if (mTitle != other.mTitle) return false

        return true
    }

    override fun hashCode(): Int {
        return mTitle.hashCode()
    }

    override fun toString(): String {
        return "BaseDialogData(mTitle=$mTitle)"
    }
}
