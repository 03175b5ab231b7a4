/*
 * Contract for a dialog's content view: it builds a View from an activity and a DialogElement and
 * takes a click listener, and its lifecycle callbacks default to no-ops.
 */
package com.vv51.base.dialog.view

import android.app.Activity
import android.view.View
import com.vv51.base.dialog.DialogElement
import com.vv51.base.dialog.IOnDialogClickListener

/**
 * 弹窗视图接口
 */
interface IDialogView {

    fun onCreate() {}

    fun onResume() {}

    fun onPause() {}

    fun onDestroy() {}

    fun createView(activity: Activity, dialogElement: DialogElement): View

    fun setOnClickListener(listener: IOnDialogClickListener)
}
