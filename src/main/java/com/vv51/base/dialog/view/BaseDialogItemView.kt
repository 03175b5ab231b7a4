/*
 * Gives dialog list rows one shared setup order: createView inflates the subclass layout, passes
 * the root to initView, and keeps it as itemView. Reading itemView before createView throws,
 * because mRootView is lateinit.
 */
package com.vv51.base.dialog.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseDialogItemView : IDialogItemView{

    lateinit var mRootView: View

    // The activity is not retained by item views.
    fun setMActivity(activity: Activity){

    }

    override fun createView(activity: Activity, parent: ViewGroup): View {
        setMActivity(activity)
        // The parent gives the root its layout params, and attachToRoot false leaves the view
        // unattached, because RecyclerView attaches item views itself.
        mRootView = LayoutInflater.from(activity).inflate(getLayout(), parent, false)
        initView(mRootView)
        return mRootView
    }

    abstract fun getLayout(): Int

    abstract fun initView(view: View)

    override val itemView: View get() = mRootView
}
