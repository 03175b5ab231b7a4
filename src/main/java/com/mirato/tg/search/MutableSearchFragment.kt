/*
 * Hosts a search screen inflated from fragment_mutable_search and hands its search behaviour to a
 * SearchTextUIElement. On creation it registers as a global observer of search-history clicks and
 * forwards each clicked text to that element. On destroy it stops the element's video and
 * unregisters.
 */
package com.mirato.tg.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive
import org.telegram.ui.ActionBar.BaseTgFragment

class MutableSearchFragment : BaseTgFragment(), NotificationCenter.NotificationCenterDelegate {

    private var element: SearchTextUIElement? = null

    override fun onCreateView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_mutable_search, null)
        element = SearchTextUIElement(this, view)
        addUiElement(element!!)
        // This observer must be removed in onFragmentDestroy, or the global NotificationCenter
        // keeps a reference to this fragment.
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenterConstForLive.gClickSearchHistory)
        initKeyboardListener(view)
        return view
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenterConstForLive.gClickSearchHistory) {
            // args[0] is cast to the history text as a String; element is set in onCreateView,
            // which must have run first.
            element!!.clickHistory(args[0] as String)
        }
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        element!!.stopVideo()
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenterConstForLive.gClickSearchHistory)
    }
}
