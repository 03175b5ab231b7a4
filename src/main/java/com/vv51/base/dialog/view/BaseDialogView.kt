/*
 * Gives full dialog bodies one creation path. createView stores the activity and DialogElement,
 * inflates the subclass layout, then calls initView. Subclasses can read both fields inside
 * initView, but not before createView has run.
 */
package com.vv51.base.dialog.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View

import com.vv51.base.dialog.DialogElement
import com.vv51.base.dialog.IOnDialogClickListener

abstract class BaseDialogView : IDialogView {

    lateinit var mActivity: Activity
    lateinit var mDialogElement: DialogElement
    private var mOnClickListener: IOnDialogClickListener? = null

    /**
     * Subclasses read the listener through this when a click happens, so a listener set after
     * createView still takes effect.
     */
    fun getMOnClickListener(): IOnDialogClickListener? = mOnClickListener

    override fun createView(activity: Activity, element: DialogElement): View {
        mActivity = activity
        mDialogElement = element
        // No parent is given, so the layout_ attributes on the layout's root element are not
        // applied.
        val rootView = LayoutInflater.from(mActivity).inflate(getLayout(), null)
        initView(rootView)
        return rootView
    }

    abstract fun getLayout(): Int

    abstract fun initView(view: View)

    override fun setOnClickListener(listener: IOnDialogClickListener) {
        mOnClickListener = listener
    }
}
