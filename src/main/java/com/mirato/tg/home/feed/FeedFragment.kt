/*
 * Hosts the feed list as a FeedElement inside a fragment and keeps it in step with login state.
 * The host must set dataService and stickTopListener before the view is created, because initView
 * passes both to the FeedElement once. If the service has no entry data at that point, an initial
 * load intent is dispatched. The host calls activate and deactivate as it shows and hides the
 * page, and the isActive and isNeedRefresh flags these set decide whether a login success event
 * refreshes the list. The fragment stays registered on the EventBus from onCreate until onDestroy.
 */
package com.mirato.tg.home.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewmodel.CreationExtras
import com.obleria.IPageDataService
import com.obleria.base.event.LoginSuccessEvent
import com.obleria.base.event.LogoutEvent
import com.obleria.base.manage.LoginManager
import com.mirato.tg.home.R
import com.mirato.tg.home.feed.element.FeedElement
import com.mirato.tg.home.feed.element.FeedLoadIntent
import com.vv51.base.data.ElementData
import com.vv51.base.mvi.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedFragment : BaseFragment() {

    private var rootView: View? = null
    private var feedElement: FeedElement? = null

    var dataService: IPageDataService<ElementData>? = null
    var stickTopListener: ((isTop: Boolean, postData: ElementData?) -> Unit)? = null

    var isActive: Boolean = false
    var isNeedRefresh: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_feed, container, false)

        initView()
        return rootView
    }

    private fun initView() {
        // rootView is assigned just before this call in onCreateView, so the non-null assertion
        // holds when initView is reached from there.
        feedElement = FeedElement(this, rootView!!, emptyMap(), dataService, stickTopListener)
        addUiElement(feedElement!!)

        if (dataService?.getEnterData().isNullOrEmpty()) {
            dispatchUiIntent(FeedLoadIntent(true))
        }
    }

    fun activate() {
        isActive = true
        // If a login is still in progress when the page is shown, remember that the
        // LoginSuccessEvent that follows must refresh even this visible page.
        isNeedRefresh = LoginManager.loginLoading()
        feedElement?.activate()
    }

    fun deactivate() {
        isActive = false
        isNeedRefresh = false
        feedElement?.deactivate()
    }

    /**
     * 登录成功后刷新
     * 页面出现的时候刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        // Refreshes when the page is hidden, or when it was shown during a pending login. A
        // visible page that saw no pending login keeps its list. The flag is cleared so that later
        // login events do not refresh it again.
        if (!isActive || isNeedRefresh) {
            isNeedRefresh = false
            feedElement?.refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LogoutEvent) {
        feedElement?.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        dataService?.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override val defaultViewModelCreationExtras: CreationExtras
        get() = super.defaultViewModelCreationExtras
}
