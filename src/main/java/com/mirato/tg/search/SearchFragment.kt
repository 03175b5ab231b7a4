/*
 * Builds the tabbed search page with three tabs (all, channels, groups). Each tab is a
 * SearchTabContentView backed by its own presenter, and all presenters share the HTTP API and
 * recent-search storage singletons. The action bar opens its search field at once and sends every
 * text change to the tab currently shown in the ViewPager. Collapsing the field closes the page,
 * and destroying the fragment destroys each tab.
 */
package com.mirato.tg.search

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.zalsabex.SkinConfig
import com.vv51.base.selfview.tablayout.TabLayout
import com.vv51.base.util.RsrcsUtils
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.LocaleController
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.ActionBarMenuItem
import org.telegram.ui.ActionBar.BackDrawable
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.Components.LayoutHelper
import org.telegram.ui.self.ThemeSelf

/**
 * 搜索主页面
 */
class SearchFragment : BaseFragment() {

    private var viewPager: ViewPager? = null

    /**
     * Filled once in init, in tab order. The pager adapter, the tab titles and search routing all
     * index this list by position, so its order decides which tab receives a keyword.
     */
    private val mTabList: MutableList<ISearchTabContentView> = ArrayList()

    private fun createSearchTabContentPresenter(type: ISearchTabContentConstruct.TabType): SearchTabContentPresenter {
        // currentAccount is read when init builds each presenter, so every presenter is tied to
        // the account that was current when this fragment was constructed.
        return SearchTabContentPresenter(currentAccount, type, ISearchHttpApi.INSTANCE, ISearchRecentStorage.INSTANCE)
    }

    init {
        mTabList.add(
            SearchTabContentView(LocaleController.getString("FilterAllChatsShort", R.string.FilterAllChatsShort),
                createSearchTabContentPresenter(ISearchTabContentConstruct.TabType.ALL)))
        mTabList.add(
            SearchTabContentView(LocaleController.getString("AutodownloadChannels", R.string.AutodownloadChannels),
                createSearchTabContentPresenter(ISearchTabContentConstruct.TabType.CHANNELS)))
        mTabList.add(
            SearchTabContentView(LocaleController.getString("AutoDownloadGroups", R.string.AutoDownloadGroups),
                createSearchTabContentPresenter(ISearchTabContentConstruct.TabType.GROUPS)))
    }

    override fun createView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_search, layoutContainer, false)
        // Must run before addTabLayout, because it sets viewPager, which addTabLayout passes to
        // setupWithViewPager.
        onViewCreate(view)
        addTabLayout(actionBar)
        fragmentView = view
        return view
    }

    override fun createActionBar(context: Context?): ActionBar {
        val actionBar = super.createActionBar(context)
        val menu = actionBar.createMenu()
        actionBar.setBackButtonDrawable(BackDrawable(false))
        actionBar.backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finishFragment()
            }
        })
        val searchHint = RsrcsUtils.getString(R.string.search_hint)
        val actionButton = menu.addItem(0, R.drawable.ic_ab_search).setIsSearchField(true)
            .setActionBarMenuItemSearchListener(object : ActionBarMenuItem.ActionBarMenuItemSearchListener() {
                override fun onTextChanged(editText: EditText?) {
                    // Every text change, including one that empties the field, starts a search in
                    // the current tab only; the other tabs are not told.
                    editText?.text?.toString()?.let { startSearch(it) }
                }

                override fun onSearchCollapse() {
                    finishFragment()
                }
            })
        // Queued on the UI thread, so the field opens only after the current work, including
        // returning this action bar, has finished.
        AndroidUtilities.runOnUIThread { actionButton.openSearch(true) }
        actionButton.setSearchFieldHint(searchHint)
        // translationZ exists only from API 21; setting it to 0 removes the bar's lift along the Z
        // axis.
        if (Build.VERSION.SDK_INT >= 21) {
            actionBar.setTranslationZ(0f)
        }

        return actionBar
    }

    private fun addTabLayout(actionBar: ActionBar) {
        val tabLayoutView = LayoutInflater.from(actionBar.context).inflate(R.layout.fragment_search_tablayout, actionBar, false)
        val tabLayout = tabLayoutView.findViewById<TabLayout>(R.id.tablayout)
        // The tab count and titles come from the pager's adapter, so each label is the title of
        // the matching ISearchTabContentView.
        tabLayout.setupWithViewPager(viewPager)

        // 皮肤适配
        if (SkinConfig.isInNightMode()) {
            // Unselected tabs use the themed color at night and the grey resource by day; the
            // selected tab and the indicator use white at night and black by day.
            tabLayout.setTabTextColors(ThemeSelf.getColor("key_search_tab_normal"), Color.WHITE)
            tabLayout.setSelectedTabIndicatorColor(Color.WHITE)
        } else {
            tabLayout.setTabTextColors(RsrcsUtils.getColor(R.color.color_737373), Color.BLACK)
            tabLayout.setSelectedTabIndicatorColor(Color.BLACK)
        }

        // 适配layout到父layout
        // 给父layout加一个高度
        actionBar.setExtraHeight(AndroidUtilities.dp(33.toFloat()))
        // -1 fills the width, and a height of 33 matches the 33 dp of extra height added above, so
        // the strip fills exactly that added space at the bottom of the bar.
        actionBar.addView(tabLayoutView, LayoutHelper.createFrame(-1, 33, Gravity.BOTTOM or Gravity.LEFT))
    }

    private fun startSearch(keyword: String) {
        if (viewPager != null) {
            val currentItem: Int = viewPager!!.getCurrentItem()
            // Skips the search when the pager's index does not name a tab.
            if (currentItem >= 0 && currentItem < mTabList.size) {
                mTabList[currentItem].startSearch(keyword)
            }
        }
    }

    private fun onViewCreate(view: View) {
        viewPager = view.findViewById(R.id.viewpager)
        // A limit equal to the tab count (3) keeps every page alive once created, so destroyItem
        // is never reached when switching tabs and each tab keeps its view.
        viewPager!!.setOffscreenPageLimit(mTabList.size)
        val pagerAdapter = SearchPageAdapter(mTabList)
        viewPager!!.setAdapter(pagerAdapter)
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // The tabs are created only once, in init, so this is their only teardown here.
        for (contentView in mTabList) {
            contentView.destroy()
        }
    }
}
