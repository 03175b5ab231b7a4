/*
 * Shows a page group screen inside this app's Telegram-style fragment stack by embedding an
 * androidx PageGroupFragment into a plain container layout. onCreateView inflates the container
 * and builds the inner fragment, handing it a title, a back action and any data service already
 * bound. It then adds the fragment through the activity's support fragment manager. Resume and
 * pause are forwarded as activate and deactivate, and destroy removes the inner fragment. Closing
 * the screen by finish or back first destroys the shared video player.
 */
package com.mirato.tg.home.page

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.google.android.exoplayer2.player.VideoPlayerManager
import com.obleria.IPageDataService
import com.mirato.tg.home.R
import com.zalsabex.util.SkinResourceUtil
import com.vv51.base.IDataServiceBinder
import com.vv51.base.data.ElementData
import com.vv51.base.statusBar.IStatusBarStyle

import org.telegram.messenger.LocaleController
import org.telegram.ui.ActionBar.BaseTgFragment

/**
 * ARouter resolves this path to the class, and as an IProvider it needs the empty init below.
 */
@Route(path = "/home/page_group")
class PageGroupTgFragment : BaseTgFragment(), IDataServiceBinder, IProvider {

    /**
     * Both status bar colors are black.
     */
    private val statusBarStyle: IStatusBarStyle.Normal = IStatusBarStyle.Normal(android.R.color.black, android.R.color.black)
    private var dataService: IPageDataService<ElementData>? = null
    private var rootView: View? = null
    private var container: ViewGroup? = null
    private var pageGroupFragment: PageGroupFragment? = null

    override fun getStatusBarStyle(): IStatusBarStyle.Normal {
        return statusBarStyle
    }

    override fun onCreateView(context: Context): View? {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_container, null)
        initView()
        return rootView
    }

    private fun initView() {
        container = rootView?.findViewById(R.id.container)
        pageGroupFragment = PageGroupFragment()
        // Uses the "title" argument when present; with no arguments or no such key it falls back
        // to the localized home_video string.
        pageGroupFragment?.title = arguments?.getString("title") ?: LocaleController.getString(R.string.home_video)
        // Goes through finishFragment, so pressing back inside the page group also destroys the
        // video player.
        pageGroupFragment?.onBackListener = View.OnClickListener { finishFragment() }
        // Only a service bound before onCreateView reaches the inner fragment; one bound later
        // stays in this field alone.
        dataService?.let {
            pageGroupFragment?.bindDataService(it)
        }
        FragmentUtils.setContainer(pageGroupFragment!!, container!!)
        // The inner fragment is attached only when the context is a FragmentActivity; otherwise
        // the container stays empty.
        if (context is FragmentActivity) {
            (context as FragmentActivity).supportFragmentManager.beginTransaction().add(R.id.container, pageGroupFragment!!).commit()
        }
    }

    override fun bindDataService(dataService: IPageDataService<ElementData>) {
        this.dataService = dataService
    }

    override fun onResume() {
        super.onResume()
        // Keeps the inner fragment's active state paired with this screen's resume and pause.
        pageGroupFragment?.activate()
    }

    override fun onPause() {
        super.onPause()
        pageGroupFragment?.deactivate()
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // Removes the embedded fragment from the activity's manager so it does not outlive this
        // screen.
        if (context is FragmentActivity) {
            (context as FragmentActivity).supportFragmentManager.beginTransaction().remove(pageGroupFragment!!).commit()
        }
    }

    override fun finishFragment() {
        // The player is destroyed on both exit paths, this one and onBackPressed.
        VideoPlayerManager.destroyPlayer()
        super.finishFragment()
    }

    override fun onBackPressed(): Boolean {
        VideoPlayerManager.destroyPlayer()
        return super.onBackPressed()
    }

    override fun getNavigationBarColor(): Int {
        return SkinResourceUtil.getColor(org.telegram.messenger.R.color.color_FEFFFE_night)
    }

    override fun init(context: Context) {

    }

}
