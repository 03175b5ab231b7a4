/*
 * Registered with ARouter at /home/feed, this page shows a title bar and embeds a FeedFragment in
 * its container view. The data service must be bound through bindDataService before onCreateView,
 * because initView copies it into the new FeedFragment only at that point. The FeedFragment is
 * added with commitNow, so it is attached immediately, and it is removed again in
 * onFragmentDestroy. Both steps run only when the context is a FragmentActivity. onResume and
 * onPause forward to activate and deactivate, which drive the feed's refresh-on-login rules.
 */
package com.mirato.tg.home.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.obleria.IPageDataService
import com.mirato.tg.home.R
import com.mirato.tg.home.feed.element.FeedTitleElement
import com.vv51.base.IDataServiceBinder
import com.vv51.base.data.ElementData
import org.telegram.ui.ActionBar.BaseTgFragment

@Route(path = "/home/feed")
class FeedTgFragment : BaseTgFragment(), IProvider, IDataServiceBinder {

    private var rootView: ViewGroup? = null
    private var container: ViewGroup? = null

    private var feedFragment: FeedFragment? = null

    private var dataService: IPageDataService<ElementData>? = null

    override fun onCreateView(context: Context): View? {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_container, null) as ViewGroup
        initView()
        return rootView
    }

    private fun initView() {
        addUiElement(
            FeedTitleElement(
                this,
                rootView!!,
                emptyMap(),
                arguments
            ) { finishFragment() }
        )

        container = rootView?.findViewById<ViewGroup>(R.id.container)
        feedFragment = FeedFragment()
        // Must be set before the fragment is committed, because FeedFragment reads dataService in
        // its own initView.
        feedFragment?.dataService = dataService

        FragmentUtils.setContainer(feedFragment!!, container!!)

        if(context is FragmentActivity) {
            (context as FragmentActivity).supportFragmentManager.beginTransaction()
                .add(R.id.container, feedFragment!!)
                .commitNow()
        }
    }


    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // feedFragment is created in initView, so onCreateView must have run before this teardown.
        // The removal uses commit, so it completes asynchronously.
        if(context is FragmentActivity) {
            (context as FragmentActivity).supportFragmentManager.beginTransaction()
                .remove(feedFragment!!)
                .commit()
        }
    }

    override fun bindDataService(dataService: IPageDataService<ElementData>) {
        this.dataService = dataService
    }

    override fun onResume() {
        super.onResume()
        feedFragment?.activate()
    }

    override fun onPause() {
        super.onPause()
        feedFragment?.deactivate()

    }

    override fun init(context: Context?) {
    }

    companion object
}
