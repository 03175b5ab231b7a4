/*
 * Contract for a dialog list row that creates its view under a parent and binds ItemData to it.
 */
package com.vv51.base.dialog.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.vv51.base.dialog.data.ItemData

interface IDialogItemView {

    val itemView: View

    fun createView(activity: Activity, parent: ViewGroup): View

    fun bindData(item: ItemData)
}
