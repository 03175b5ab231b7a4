/*
 * Hosts the home feed by placing a FeedFragment, backed by a HomeDataService, into the container
 * and pinning a tip card over the page whenever the feed asks. The feed reports through
 * stickTopListener, which adds or removes the card and switches the logo's scroll flags while it
 * is shown. Resume, pause and hide events are forwarded to the feed as activate and deactivate
 * calls.
 */
package com.mirato.tg.home.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.appbar.AppBarLayout
import com.obleria.IPageDataService
import com.mirato.tg.home.R
import com.mirato.tg.home.feed.card.StickTipCardView
import com.mirato.tg.home.feed.data.HomeDataService
import com.mirato.tg.home.feed.data.SuggestTipData
import com.vv51.base.data.ElementData
import com.vv51.base.mvi.BaseStatusBarFragment
import org.telegram.ui.LaunchActivity

@Route(path = "/home/home")
class HomeFragment : BaseStatusBarFragment() {

    private lateinit var rootView: ViewGroup

    private var appBarLayout: AppBarLayout? = null
    private var logoIv: ImageView? = null

    private var feedFragment: FeedFragment? = null

    private var dataService: IPageDataService<ElementData>? = null

    /**
     * Built on first use inside updateStickView, by which time the fragment has a context.
     */
    private val stickView by lazy {
        val context = requireContext()
        StickTipCardView(context).apply {
            onCreateView()
        }
    }
    /**
     * Tip bound to stickView; null means the next show binds fresh data.
     */
    private var stickData: SuggestTipData? = null

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept as a ViewGroup so the tip card can be added and removed as a direct child.
        rootView = inflater.inflate(R.layout.fragment_home, container, false) as ViewGroup
        initView()
        return rootView
    }

    private fun initView() {
        appBarLayout = rootView.findViewById(R.id.appBarLayout)
        logoIv = rootView.findViewById(R.id.iv_logo)

        dataService = HomeDataService()
        feedFragment = FeedFragment().apply {
            this.dataService = this@HomeFragment.dataService
        }
        feedFragment?.stickTopListener = { show, data ->
            updateStickView(show, data)
        }

        val transaction = childFragmentManager.beginTransaction()
        transaction.add(R.id.container, feedFragment!!).commit()
    }

    private fun updateStickView(show: Boolean, data: ElementData?) {
        if (show) {
            // The indexOfChild checks turn repeated show or hide calls into no-ops while the card
            // is already in that state.
            if (rootView.indexOfChild(stickView) == -1) {
                bindStickData(data)
                rootView.addView(stickView)
                ((logoIv?.layoutParams) as? AppBarLayout.LayoutParams)?.setScrollFlags(1)
            }
        } else {
            if (rootView.indexOfChild(stickView) != -1) {
                rootView.removeView(stickView)
                ((logoIv?.layoutParams) as? AppBarLayout.LayoutParams)?.setScrollFlags(5)
            }
            // The stored tip survives only when the hide carries the same tip, so a later show
            // with new data rebinds the card.
            if (data == null || data != stickData) {
                stickData = null
            }
        }
    }

    private fun bindStickData(data: ElementData?) {
        // Binds once per stored tip; a null or non-SuggestTipData argument yields showOlder false
        // and an empty cursor.
        if (stickData == null) {
            val tipData = data as? SuggestTipData
            stickData = SuggestTipData().apply {
                showOlder = tipData?.hasOlder ?: false
                lastFollowCursor = tipData?.lastFollowCursor ?: ""
            }
            stickView.onBindData(stickData!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // The feed is activated only when this fragment is visible and its activity is at the top
        // of the stack.
        if (!isHidden && (context as LaunchActivity).isActivityStackTop()) {
            feedFragment?.activate()
        }
    }

    override fun onPause() {
        super.onPause()
        feedFragment?.deactivate()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            feedFragment?.deactivate()
        } else {
            feedFragment?.activate()
        }
    }

}
