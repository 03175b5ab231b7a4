/*
 * Applies StatusBarUtil's status bar setup whenever a subclass sets its content view.
 */
package com.vv51.base

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.vv51.base.util.StatusBarUtil

open class BaseFragmentActivity : FragmentActivity() {

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Runs after super, so the content view is already set.
        StatusBarUtil.setStatusBar(this)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        StatusBarUtil.setStatusBar(this)
    }
}
