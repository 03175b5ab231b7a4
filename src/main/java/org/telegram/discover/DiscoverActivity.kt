/*
 * Shows a discover screen with three paged lists in one layout: recommendations, channels and
 * groups. The show methods make one list visible and hide the other two. Each list's
 * auto-load-more callback asks the presenter for its kind number (0, 1 or 2) with a false flag.
 * Results and paging state come back per kind through showRecommend, showChannels, showGroups and
 * finishLoadMore. The constructor type picks the starting list, and a theme observer registered in
 * createView is removed in onFragmentDestroy.
 */
package org.telegram.discover

import android.content.Context
import android.view.View
import com.valviza.unblock.free.accelerator.top.util.LayoutInflater
import com.vv51.base.factory.ServiceProviderFactory
import com.vv51.base.stat.StatisticsUtil
import com.vv51.upgrade.internel.TgGroupResult
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.R
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.BackDrawable
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.self.PreLoadRecyclerView

open class DiscoverActivity(val type: Int) : BaseFragment(), DiscoverContract.View, NotificationCenter.NotificationCenterDelegate {
    /**
     * Label reported as the visit path when back() returns from the channels or groups list to
     * recommendations.
     */
    private val mClass = "class org.telegram.discover.DiscoverActivity"
    // Discover list kinds: 0 = recommend, 1 = channels, 2 = groups
    private val mRecommendAdapter = DiscoverAdapter(0, this)
    private val mChannelsAdapter = DiscoverAdapter(1, this)
    private val mGroupsAdapter = DiscoverAdapter(2, this)

    /**
     * All three list views stay null until createView runs, so every method that uses them with !!
     * requires createView to have run first.
     */
    private var mRecommendRv: PreLoadRecyclerView? = null
    private var mChannelsRv: PreLoadRecyclerView? = null
    private var mGroupsRv: PreLoadRecyclerView? = null

    /**
     * Built together with the fragment and given this view, so it exists before createView issues
     * the first request.
     */
    private val mPresenter: DiscoverContract.Presenter = DiscoverPresent(this)

    override fun createView(context: Context): View {
        val actionBarMenu = actionBar.createMenu()
        actionBar.setBackButtonDrawable(BackDrawable(false))
        actionBar.setTitle(LocaleController.getString("Discover", R.string.Discover))
        val searchItem = actionBarMenu.addItem(0, R.drawable.ic_ab_search)
        // Tapping the search icon opens a separate fragment, looked up from ServiceProviderFactory
        // by BaseFragment class and the key "search".
        searchItem.setOnClickListener { _ ->
            val fg = ServiceProviderFactory.get(BaseFragment::class.java, "search")
            parentLayout.presentFragment(fg)
        }
        searchItem.setSearchFieldHint(LocaleController.getString("Search", R.string.Search))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // Only item id -1 is handled here, and it goes through back(), the same path as
                // onBackPressed; the search item's id 0 does nothing here.
                if (id == -1) {
                    back()
                }
            }
        })
        val layout = LayoutInflater.inflate(context, R.layout.discover)
        mRecommendRv = layout.findViewById(R.id.dis_recommend_rv)
        // Only the recommendation adapter is put into its loading state here; the channels and
        // groups adapters get theirs when their list is shown.
        mRecommendAdapter.setLoading()
        mRecommendRv?.setAdapter(mRecommendAdapter)
        mRecommendRv?.setEnableLoadMore(true)
        mRecommendRv?.setAutoLoadMoreListener{
            // Passes false, whereas the first-page requests on this screen pass true.
            mPresenter.requestDiscover(0, false)
        }

        mChannelsRv = layout.findViewById<PreLoadRecyclerView>(R.id.dis_channels_rv)
        mChannelsRv?.setAdapter(mChannelsAdapter)
        mChannelsRv?.setEnableLoadMore(true)
        mChannelsRv?.setAutoLoadMoreListener {
            mPresenter.requestDiscover(1, false)
        }

        mGroupsRv = layout.findViewById(R.id.dis_groups_rv)
        mGroupsRv?.setAdapter(mGroupsAdapter)
        mGroupsRv?.setEnableLoadMore(true)
        mGroupsRv?.setAutoLoadMoreListener {
            mPresenter.requestDiscover(2, false)
        }

        // Recommendations are requested even when the screen opens on channels or groups, so the
        // list is filled if the user later returns to it.
        mPresenter.requestDiscover(0, true)
        fragmentView = layout

        // TYPE_CHANNELS and TYPE_GROUPS are 3 and 4, not the adapter kinds 1 and 2. Any other type
        // leaves the visibility set by the inflated layout.
        if (type == DiscoverActivity.TYPE_CHANNELS) {
            showChannels()
        } else if (type == DiscoverActivity.TYPE_GROUPS) {
            showGroups()
        }
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.didSetNewTheme)
        return layout
    }

    override fun onBackPressed(): Boolean {
        return back()
    }

    private fun back(): Boolean {
        // A screen opened directly on channels or groups closes at once. Otherwise, going back
        // from a visible channels or groups list shows recommendations, and a second back closes
        // the screen. Each handled branch returns false, and the base result is used only when no
        // list is visible.
        if (type == DiscoverActivity.TYPE_GROUPS || type == DiscoverActivity.TYPE_CHANNELS) {
            finishFragment()
            return false
        } else if (mGroupsRv!!.visibility == View.VISIBLE || mChannelsRv!!.visibility == View.VISIBLE) {
            showRecommendView()
            StatisticsUtil.reportUserBehaviorVisitPath(mClass)
            return false
        } else if (mRecommendRv!!.visibility == View.VISIBLE) {
            finishFragment()
            return false
        }
        return super.onBackPressed()
    }

    override fun showRecommend(b: Boolean, recommendList: MutableList<TgGroupResult>?) {
        mRecommendAdapter.setTgGroupResultList(b, recommendList)
    }

    override fun showChannels(b: Boolean, tgGroupResults: MutableList<TgGroupResult>?) {
        mChannelsAdapter.setTgGroupResultList(b, tgGroupResults)
    }

    override fun showGroups(b: Boolean, tgGroupResults: MutableList<TgGroupResult>?) {
        mGroupsAdapter.setTgGroupResultList(b, tgGroupResults)
    }

    fun showRecommendView() {
        actionBar.setTitle(LocaleController.getString("Discover", R.string.Discover))
        mRecommendRv!!.visibility = View.VISIBLE
        mChannelsRv!!.visibility = View.GONE
        mGroupsRv!!.visibility = View.GONE
    }

    fun showChannels() {
        actionBar.setTitle(LocaleController.getString("AutodownloadChannels", R.string.AutodownloadChannels))
        mRecommendRv!!.visibility = View.GONE
        mChannelsRv!!.visibility = View.VISIBLE
        mGroupsRv!!.visibility = View.GONE
        // The adapter is reset to its loading state and the first page is requested again each
        // time this list is shown.
        mChannelsAdapter.setLoading()
        mChannelsAdapter.notifyDataSetChanged()
        mPresenter.requestDiscover(1, true)
        StatisticsUtil.reportUserBehaviorVisitPath("discover_channels")
    }

    fun showGroups() {
        actionBar.setTitle(LocaleController.getString("AutoDownloadGroups", R.string.AutoDownloadGroups))
        mRecommendRv!!.visibility = View.GONE
        mChannelsRv!!.visibility = View.GONE
        mGroupsRv!!.visibility = View.VISIBLE
        mGroupsAdapter.setLoading()
        mGroupsAdapter.notifyDataSetChanged()
        mPresenter.requestDiscover(2, true)
        StatisticsUtil.reportUserBehaviorVisitPath("discover_groups")
    }

    /**
     * The type parameter here is a list kind (0 to 2) and shadows the constructor's type. When
     * hasNext is false, auto-load stops for that list, and any other value is ignored.
     */
    override fun finishLoadMore(type: Int, hasNext: Boolean) {
        if (type == 0) {
            mRecommendRv!!.finishLoadMore()
            mRecommendRv!!.setEnableLoadMore(hasNext)
        } else if (1 == type) {
            mChannelsRv!!.finishLoadMore()
            mChannelsRv!!.setEnableLoadMore(hasNext)
        } else if (2 == type) {
            mGroupsRv!!.finishLoadMore()
            mGroupsRv!!.setEnableLoadMore(hasNext)
        }
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // A theme change redraws all three adapters, including the ones for hidden lists.
        if (id == NotificationCenter.didSetNewTheme) {
            mRecommendAdapter.notifyDataSetChanged()
            mChannelsAdapter.notifyDataSetChanged()
            mGroupsAdapter.notifyDataSetChanged()
        }
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.didSetNewTheme)
    }

    companion object {
        /**
         * Constructor values that open the screen straight on one list and make back() close the
         * whole screen.
         */
        const val TYPE_CHANNELS = 3
        const val TYPE_GROUPS = 4
    }
}
