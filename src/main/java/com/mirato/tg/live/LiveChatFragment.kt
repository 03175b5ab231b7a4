/*
 * Adapts the regular chat page for embedding inside the live view. The action bar is built but
 * hidden, pan-adjust handling is disabled once the view exists, isInLive reports true and
 * background updates are skipped.
 */
package com.mirato.tg.live

import android.content.Context
import android.os.Bundle
import android.view.View
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ChatActivity

open class LiveChatFragment(bundle: Bundle) : ChatActivity(bundle) {

    override fun createActionBar(context: Context?): ActionBar {
        return super.createActionBar(context).also {
            it.visibility = View.GONE
        }
    }

    override fun createView(context: Context?): View {
        return super.createView(context).also {
            disableAdjust()
        }
    }

    private fun disableAdjust() {
        contentView?.adjustPanLayoutHelper?.setEnabled(false)
    }

    override fun isInLive(): Boolean {
        return true
    }

    override fun updateBackground() {
        //do nothing
    }
}
