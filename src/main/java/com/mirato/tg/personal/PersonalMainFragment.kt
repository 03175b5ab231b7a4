/*
 * Builds a user's personal space page from a layout with a header, a title bar, a tab strip and a
 * view pager. For a registered user it first requests the first page of the space's posts. Only
 * after that request returns does it build the tabs: a post tab always, and a video tab when the
 * response's insPostList is non-empty. It then sets up the refresh layout and the header and title
 * bar UI elements. For other users it shows a placeholder and a title bar with only a back action.
 * Pull-to-refresh sends one intent each to the header and to every page fragment, and stops the
 * spinner once all of them have called back; a skin listener recolors the tabs and is detached in
 * onDestroy.
 */
package com.mirato.tg.personal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.template.IProvider
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.mirato.tg.live.d.http.startCoroutine
import com.mirato.tg.personal.listpage.ListPageViewMode
import com.mirato.tg.personal_space.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalsabex.ISkinUpdate
import com.zalsabex.loader.SkinManager
import com.vv51.base.mvi.BaseFragment
import com.vv51.base.mvi.IUiIntent
import com.vv51.base.ui.titlebar.TitleBar
import com.vv51.base.util.DisplayUtil

import org.telegram.messenger.LocaleController
import org.telegram.ui.finishFragment

import unnamed.PersonalTitlebarUIElement

/**
 * isMySpace defaults to PersonalSpaceHelper.isMySelf(userId) and is only passed on to the title
 * bar element.
 */
class PersonalMainFragment(private val userId: Long,
                           private val isRegisterLivegram: Boolean = true,
                           private val isMySpace: Boolean = PersonalSpaceHelper.isMySelf(userId)) : BaseFragment(), IProvider {

    private lateinit var srl: SmartRefreshLayout
    private lateinit var viewPager: ViewPager
    /**
     * videoFragment is assigned only when hasVideo is true, so every read of it is guarded by
     * hasVideo.
     */
    private lateinit var postFragment: BaseFragment
    private lateinit var videoFragment: BaseFragment

    /**
     * Written in the network callback before init() runs; the tab, refresh and indicator code all
     * branch on it afterwards.
     */
    var hasVideo = false
    lateinit var rootView: View
    internal var spaceUserResult: SpaceUserResult? = null

    private lateinit var headerUIElement: PersonalHeaderUIElement

    /**
     * Created once and attached to SkinManager; onDestroy detaches it only if it was initialized.
     */
    private lateinit var skinUpdate: ISkinUpdate

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory must be installed before super.onCreate, because child fragments restored
        // from saved state are created during that call; it supplies userId to PostFragment and
        // VideoFragment.
        childFragmentManager.fragmentFactory = MyFragmentFactory(userId)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the container's context; a null container passes a null context on to
        // LayoutInflater.from.
        return onCreateView(container?.context)
    }

    /**
     * Hides the header by moving the app bar up by the header's full height; for example, a 600 px
     * header gives an offset of -600. Refresh is turned off until the first offset change after
     * this call, and is turned back on then.
     */
    fun scrollToTab() {
        rootView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setEnableRefresh(false)  //设置刷新不可用
        var enableRefreshSetted = false //设置刷新可用
        val appbar = rootView.findViewById<AppBarLayout>(R.id.appbar_layout)
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (!enableRefreshSetted) {
                    rootView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(true)
                    enableRefreshSetted = true
                    // Removal is posted so that the listener list is not changed while the app bar
                    // is still calling its listeners; the flag keeps a second callback from acting
                    // before that.
                    appBarLayout?.post { appBarLayout.removeOnOffsetChangedListener(this) }
                }
            }
        })
        // If the behavior is not an AppBarLayout.Behavior, no offset is applied, and refresh stays
        // off until some other offset change happens.
        val behavior = ((appbar.layoutParams) as CoordinatorLayout.LayoutParams).behavior
        behavior.let {
            if (it is AppBarLayout.Behavior) {
                it.setTopAndBottomOffset(-rootView.findViewById<View>(R.id.header_view).height)
            }
        }
    }

    fun onCreateView(context: Context?): View? {
        logger.i("open PersonalMainFragment,   userId: $userId")
        // Every other method reads views through rootView, so they all need this call to have run
        // first.
        rootView = LayoutInflater.from(context).inflate(R.layout.personal_main_page, null)

        rootView.findViewById<TabLayout>(R.id.tab_layout).apply {
            setBackgroundColor(
                resources.getColor(
                    if (SkinManager.getInstance().isNightMode) {
                        R.color.color_FEFFFE_night
                    } else {
                        R.color.color_FEFFFE
                    }
                )
            )
        }
        // init() runs after success and after error alike, so the tabs appear only once this
        // request finishes; on error only the post tab is built.
        if(isRegisterLivegram) {
            HttpApiFactory.create(PersonalSpaceApi::class.java)
                    .getSpacePostList(userId, 1, "")
                    .startCoroutine { result ->
                        result.onSuccess {
                            hasVideo = it?.insPostList?.isNotEmpty() ?: false

                        }.onError {
                            hasVideo = false
                        }
                        init()
                    }
        } else {
            // init() never runs on this path, so srl, viewPager, postFragment and headerUIElement
            // stay uninitialized; refresh and the tab methods must not be called for such a user.
            rootView.findViewById<View>(R.id.unregister_layout).apply {
                visibility = View.VISIBLE
                findViewById<ImageView>(R.id.error_iv).setImageResource(R.drawable.ui_personalspace_icon_notavailable_sun_nor)
                findViewById<TextView>(R.id.title).text = LocaleController.getString(R.string.personal_no_posts)
                findViewById<TextView>(R.id.subtitle).text = LocaleController.getString(R.string.personal_the_user_has)
            }

            rootView.findViewById<TitleBar>(R.id.other_user_titlebar).apply {
                setTitle("") {
                    setStartViewClickListener {
                        this@PersonalMainFragment.finishFragment()
                    }
                }
            }

        }
        return rootView
    }

    /**
     * The tabs and fragments are created before the refresh listener and the header element, and
     * refresh() relies on all of them.
     */
    private fun init() {
        initTabAndVp(hasVideo)
        initSmartRefreshLayout()
        initUiElement(rootView)
    }

    private fun initSmartRefreshLayout() {
        srl = rootView.findViewById<SmartRefreshLayout>(R.id.srl).apply {
            setEnableOverScrollBounce(false)//是否启用越界回弹
            setEnableOverScrollDrag(false)     //是否启用越界拖动（仿苹果效果）
            setOnRefreshListener {
                logger.i("ListPageUIElement  OnRefresh")
                refresh()
            }
        }
    }

    /**
     * Tracks the intents still pending and finishes the spinner when the last callback arrives.
     * With hasVideo true there are three intents; after the header and post callbacks one is left,
     * and the video callback empties the list and calls finishRefresh.
     */
    private fun refresh() {
        val uiIntents = mutableListOf<IUiIntent>()
        val loadUserInfoIUiIntent =
            LoadUserInfoIUiIntent(userId) { intent, _ -> onRefreshFinished(uiIntents, intent) }
        val postRefreshUIIntent = ListPageViewMode.RefreshUIIntent { intent, _ ->
            onRefreshFinished(
                uiIntents,
                intent
            )
        }
        val videoRefreshUIIntent = ListPageViewMode.RefreshUIIntent { intent, _ ->
            onRefreshFinished(
                uiIntents,
                intent
            )
        }
        // All intents are added before any is dispatched, so a callback that fires at once cannot
        // empty the list early.
        uiIntents.add(loadUserInfoIUiIntent)
        uiIntents.add(postRefreshUIIntent)
        if (hasVideo) {
            uiIntents.add(videoRefreshUIIntent)
        }
        headerUIElement.dispatchUiIntent(loadUserInfoIUiIntent)
        postFragment.dispatchUiIntent(postRefreshUIIntent)
        if (hasVideo)
            videoFragment.dispatchUiIntent(videoRefreshUIIntent)
    }

    /**
     * Removal is by equality, so a repeated callback removes nothing, but it still calls
     * finishRefresh again if the list is already empty.
     */
    private fun onRefreshFinished(uiIntents: MutableList<IUiIntent>, uiIntent: IUiIntent) {
        uiIntents.remove(uiIntent)
        if (uiIntents.isEmpty()) {
            srl.finishRefresh()
        }
    }


    private fun initTabAndVp(hasVideo: Boolean) {
        val tabLayout = rootView.findViewById<TabLayout>(R.id.tab_layout)
        tabLayout.apply {
            setBackgroundColor(
                    resources.getColor(
                            if (SkinManager.getInstance().isNightMode) {
                                R.color.color_FEFFFE_night
                            } else {
                                R.color.color_FEFFFE
                            }
                    )
            )
        }
        viewPager = rootView.findViewById<ViewPager>(R.id.view_pager)
        // The order of the fragments matches the tab order: index 0 is posts, index 1 is videos
        // when present.
        val list = mutableListOf<BaseFragment>()

        tabLayout.addTab(getPostTab(tabLayout))
        postFragment = PostFragment(userId).also { list.add(it) }
        if (hasVideo) {
            tabLayout.addTab(getVideoTab(tabLayout))
            videoFragment = VideoFragment(userId).also { list.add(it) }
        }
        showTabIndicator(tabLayout, true)
        // Guards against attaching a second skin listener if tabs are built again.
        if (!this::skinUpdate.isInitialized) {
            skinUpdate = object : ISkinUpdate {
                override fun onSkinUpdate() {
                    updateTabIcon(rootView.findViewById(R.id.tab_layout))
                }
            }
            SkinManager.getInstance().attach(skinUpdate)
        }

        viewPager.apply {
            adapter = MyPagerAdapter(list, childFragmentManager)
            // Swiping the pager moves the tab selection, and the listener below moves the pager
            // when a tab is tapped, keeping the two in sync.
            addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.setCurrentItem(tab.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }
        })
    }

    /**
     * The indicator is 1 dp only when it is requested and a video tab exists; a lone post tab gets
     * a 0 dp indicator.
     */
    private fun showTabIndicator(layout: TabLayout, show: Boolean) {
        if (show && hasVideo) {
            layout.setSelectedTabIndicatorHeight(DisplayUtil.dp2px(requireContext(), 1f))
        } else {
            layout.setSelectedTabIndicatorHeight(DisplayUtil.dp2px(requireContext(), 0f))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this::skinUpdate.isInitialized) {
            SkinManager.getInstance().detach(skinUpdate)
        }
    }

    /**
     * Resolves the property to BaseFragment's implementation.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = super<BaseFragment>.defaultViewModelCreationExtras

    /**
     * The IProvider init hook does nothing; page setup is done by the private init() after the
     * post request.
     */
    override fun init(context: Context?) {}

    /**
     * Called on skin change; getTabAt returns null for a missing tab, so with only the post tab
     * the video icon step is skipped.
     */
    private fun updateTabIcon(tabLayout: TabLayout) {
        tabLayout.apply {
            setBackgroundColor(
                resources.getColor(
                    if (SkinManager.getInstance().isNightMode) {
                        R.color.color_FEFFFE_night
                    } else {
                        R.color.color_FEFFFE
                    }
                )
            )
        }
        tabLayout.getTabAt(0)
            ?.setIcon(
                AppCompatResources.getDrawable(
                    tabLayout.context,
                    if (SkinManager.getInstance().isNightMode) {
                        R.drawable.post_tab_selector_night
                    } else {
                        R.drawable.post_tab_selector
                    }
                )
            )
        tabLayout.getTabAt(1)
            ?.setIcon(
                AppCompatResources.getDrawable(
                    tabLayout.context,
                    if (SkinManager.getInstance().isNightMode) {
                        R.drawable.video_tab_selector_night
                    } else {
                        R.drawable.video_tab_selector
                    }
                )
            )
    }

    /**
     * Picks the night or day selector from the current skin mode at the time the tab is created;
     * updateTabIcon replaces it later.
     */
    private fun getPostTab(tabLayout: TabLayout): TabLayout.Tab {
        return tabLayout.newTab()
            .setIcon(
                if (SkinManager.getInstance().isNightMode) {
                    R.drawable.post_tab_selector_night
                } else {
                    R.drawable.post_tab_selector
                }
            )
            .apply {
                view?.background = null //去掉水波纹
            }
    }

    private fun getVideoTab(tabLayout: TabLayout): TabLayout.Tab {
        return tabLayout.newTab()
            .setIcon(
                if (SkinManager.getInstance().isNightMode) {
                    R.drawable.video_tab_selector_night
                } else {
                    R.drawable.video_tab_selector
                }
            )
            .apply {
                view?.background = null //去掉水波纹
            }
    }


    /**
     * Leaves a single post tab over an empty adapter, so no page is shown. postFragment and
     * videoFragment stay assigned so that changeTabUnblock can reuse them.
     */
    fun changeTabBlock() {
        val tabLayout = rootView.findViewById<TabLayout>(R.id.tab_layout)
        showTabIndicator(tabLayout, false)
        tabLayout.run {
            removeAllTabs()
            addTab(getPostTab(tabLayout))
        }
        val list = mutableListOf<BaseFragment>()
        viewPager.apply {
            adapter = MyPagerAdapter(list, childFragmentManager)
        }
    }

    fun changeTabUnblock() {
        val adapter = viewPager.adapter
        // An adapter with two pages means the video layout is already showing. A one-page adapter,
        // as when hasVideo is false, still goes through the rebuild.
        if(adapter != null && adapter.count == 2) {
            return
        }
        val tabLayout = rootView.findViewById<TabLayout>(R.id.tab_layout)
        showTabIndicator(tabLayout, true)
        val list = mutableListOf<BaseFragment>()
        tabLayout.run {
            removeAllTabs()
            addTab(getPostTab(tabLayout))
            if (hasVideo) {
                addTab(getVideoTab(tabLayout))
            }
        }
        // The same fragment instances are reused rather than recreated, in the same order as the
        // tabs just added.
        list.add(postFragment)
        if (hasVideo) {
            list.add(videoFragment)
        }
        viewPager.apply {
            this.adapter = MyPagerAdapter(list, childFragmentManager)
        }
    }

    /**
     * Both elements receive userId through the params map. The header also gets the unregister
     * layout, and the title bar gets isMySpace.
     */
    private fun initUiElement(rootView: View) {

        val uiElementParams = mapOf(
            "userId" to userId
        )
        val unregisterLayout = rootView.findViewById<View>(R.id.unregister_layout)
        val view: View = rootView.findViewById(R.id.header_view)
        this.headerUIElement = PersonalHeaderUIElement(unregisterLayout, this@PersonalMainFragment, view, uiElementParams)
        addUiElement(this.headerUIElement)

        val view1: View = rootView.findViewById<View>(R.id.titlebar_container)
        addUiElement(PersonalTitlebarUIElement(this@PersonalMainFragment, view1, uiElementParams, isMySpace))

    }


    /**
     * Builds PostFragment and VideoFragment with userId, and sends any other class name to the
     * default FragmentFactory.
     */
    private class MyFragmentFactory(private val userId: Long) : FragmentFactory() {
        override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
            return if (className == PostFragment::class.java.name) {
                PostFragment(userId)
            } else if(className == VideoFragment::class.java.name){
                VideoFragment(userId)
            } else {
                super.instantiate(classLoader, className)
            }
        }
    }
}
