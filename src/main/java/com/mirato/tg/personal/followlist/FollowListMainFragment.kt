/*
 * Shows one user's followers and following lists as two tabs over a swipeable pager, under a title
 * bar that shows the user name and has a back button. onCreateView inflates the layout, stores it
 * in rootView and sets up the title bar. It then calls initTabAndVp, which builds a tab per list
 * with its count, creates one child fragment per list and hands both to FollowListPageAdapter. Tab
 * taps and pager swipes are linked in both directions, and the page given by initTabPageType is
 * opened last.
 */
package com.mirato.tg.personal.followlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.google.android.material.tabs.TabLayout
import com.mirato.tg.personal.PersonalSpaceHelper
import com.mirato.tg.personal_space.R
import com.zalsabex.loader.SkinManager
import com.vv51.base.mvi.BaseFragment
import com.vv51.base.ui.titlebar.TitleBar
import com.vv51.base.util.StringUtil

import org.telegram.messenger.LocaleController
import org.telegram.ui.finishFragment

/**
 * (粉丝/关注）列表主页面
 */
@Route(name = "粉丝/关注列表", path = "/personal/followlist_fragment")
class FollowListMainFragment(
    private val initTabPageType: PersonalSpaceHelper.FollowPageType = PersonalSpaceHelper.FollowPageType.FOLLOWER,
    private val uname: String, private val toUserId: Long, private val followersNum: Int, private val followingNum: Int, ) : BaseFragment(), IProvider {

    /**
     * Assigned in onCreateView before initTabAndVp runs, since initTabAndVp dereferences it with
     * !!.
     */
    private var rootView: View? = null
    private var viewPager: ViewPager? = null
    private var followersFragment: BaseFragment? = null
    private var followingFragment: BaseFragment? = null

    /**
     * The IProvider hook does nothing here; all setup happens when the view is created.
     */
    override fun init(context: Context?) {
    }

    /**
     * Inflates through the Context overload, using the container's context.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return onCreateView(container?.context)
    }


    fun onCreateView(context: Context?): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.followlist_main_page, null)
        rootView = view
        val titleBarView: TitleBar = view!!.findViewById(R.id.title_bar)
        titleBarView.setTitleGravityStart()
        titleBarView.setTitle(uname)
        // Picks the day or night back icon from SkinManager's current night-mode flag.
        titleBarView.setStartImageRes(if (!SkinManager.getInstance().isNightMode) TitleBar.RETURN_ICON else TitleBar.RETURN_ICON_NIGHT)

        titleBarView.setStartViewClickListener { view: View ->
            finishFragment()
        }
        // Needs rootView to be set first, because the tabs and pager are looked up inside it.
        initTabAndVp()
        return rootView
    }

    private fun initTabAndVp() {
        val tabLayout = rootView!!.findViewById<TabLayout>(R.id.tab_layout)
        val followersTabItem =
            LayoutInflater.from(context).inflate(R.layout.followers_tab_item, null)
        // Followers label is the count formatted by StringUtil.formatPostNumber plus the plural
        // form chosen for followersNum; the following label below uses a single non-plural string.
        followersTabItem?.findViewById<TextView>(R.id.text_view)?.text =
            "${StringUtil.formatPostNumber(followersNum.toLong())} ${LocaleController.formatPluralString("personal_follower",followersNum)}"
        val followingTabItem =
            LayoutInflater.from(context).inflate(R.layout.followers_tab_item, null)
        followingTabItem?.findViewById<TextView>(R.id.text_view)?.text =
            "${StringUtil.formatPostNumber(followingNum.toLong())} ${LocaleController.getString("personal_following")}"
        // Clears the background of the tab's own view, so only the custom item view is drawn.
        val tab1 = tabLayout.newTab().setCustomView(followersTabItem)?.apply { view?.background = null }
        tabLayout.addTab(tab1!!)
        val tab2 = tabLayout.newTab().setCustomView(followingTabItem)?.apply { view?.background = null }
        tabLayout.addTab(tab2!!)
        viewPager = rootView!!.findViewById(R.id.view_pager)
        followersFragment = FollowersFragment(toUserId, followersNum)
        followingFragment = FollowingFragment(toUserId, followingNum)
        // List order fixes the page indexes, followers at 0 and following at 1. This matches the
        // order the tabs were added and the index chosen at the end of this method.
        val fragments = arrayListOf(followersFragment!!, followingFragment!!)
        viewPager!!.adapter = FollowListPageAdapter(fragments, childFragmentManager)
        // Pager swipes select the matching tab; the listener below handles the other direction.
        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        //tab选中
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A tap moves the pager to the same index. The selected flag on the label lets the
                // layout style the active tab's text.
                viewPager!!.currentItem = tab.position
                tab.customView?.findViewById<TextView>(R.id.text_view)?.isSelected = true
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.findViewById<TextView>(R.id.text_view)?.isSelected = false
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
        // Opens page 0 for FOLLOWER and page 1 for any other type, for example FOLLOWING. This
        // runs after the listeners are attached, so the tab state can follow the page.
        viewPager!!.currentItem = if (initTabPageType == PersonalSpaceHelper.FollowPageType.FOLLOWER) 0 else 1
    }
}
