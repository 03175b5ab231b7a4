/*
 * Builds the search home screen. A search box posts an OpenSearchEvent on the EventBus, and a
 * two-tab pager shows HomeSearchPostFragment first and a ContainerFragment wrapping a
 * DiscoverActivity second. The factory set in onCreate rebuilds that discover page whenever the
 * child manager recreates a ContainerFragment. Video on the post page is stopped on pause and when
 * the second tab is selected, and is prepared again on resume. Tab colors follow night mode in
 * updateThemeColor.
 */
package com.mirato.tg.search.home

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.obleria.base.event.OpenSearchEvent
import com.mirato.tg.search.R
import com.mirato.tg.search.databinding.FragmentHomeSearchBinding
import com.zalsabex.SkinConfig
import com.vv51.base.mvi.BaseStatusBarFragment
import com.vv51.base.util.RsrcsUtils
import org.greenrobot.eventbus.EventBus
import org.telegram.discover.DiscoverActivity
import org.telegram.messenger.LocaleController

/**
 * @Description 搜索功能入口
 */
@Route(path = "/search/home")
class HomeSearchFragment : BaseStatusBarFragment() {

    /**
     * Set in onCreateContentView. updateThemeColor checks that the view exists before
     * dereferencing it.
     */
    private var binding: FragmentHomeSearchBinding? = null

    /**
     * Kept in step with fragmentList by index: the adapter takes its page count from this list and
     * its pages from the other, so both must hold the same number of entries.
     */
    private val titleList: MutableList<String> = mutableListOf()
    private val fragmentList: MutableList<Fragment> = mutableListOf()
    /**
     * Assigned only in addTabLayout, so onResume and onPause depend on the content view having
     * been created first.
     */
    private lateinit var postFragment: HomeSearchPostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate restores the pager's pages, so that a ContainerFragment the
        // system makes again holds a discover screen too.
        childFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
                return if (className == ContainerFragment::class.java.name) {
                    getDiscoverFragment()
                } else {
                    super.instantiate(classLoader, className)
                }
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<FragmentHomeSearchBinding>(
            inflater,
            R.layout.fragment_home_search,
            container,
            false
        )
        binding!!.run {
            tvSearch.setOnClickListener {
                EventBus.getDefault().post(OpenSearchEvent())
            }
            tvSearch.text = LocaleController.getString(R.string.search)
        }
        addTabLayout()
        return binding!!.root
    }

    private fun addTabLayout() {
        with(binding!!) {
            tbSearch.setupWithViewPager(vpSearch)
            // Both lists are fields and survive view recreation. The isEmpty checks stop a rebuilt
            // view from appending duplicate tabs, and the same post fragment instance is reused.
            if (titleList.isEmpty()) titleList.apply {
                add(LocaleController.getString(R.string.post))
                add(LocaleController.getString(R.string.discover))
            }
            if (fragmentList.isEmpty()) fragmentList.apply {
                postFragment = HomeSearchPostFragment.newInstance().apply {
                    add(this)
                }
                add(getDiscoverFragment())
            }
            // The adapter is bound to childFragmentManager, so its pages belong to this fragment.
            // FragmentPagerAdapter reuses a page already held by that manager before it calls
            // getItem.
            vpSearch.adapter = object :
                FragmentPagerAdapter(childFragmentManager) {
                override fun getCount(): Int {
                    return titleList.size
                }

                override fun getItem(position: Int): Fragment {
                    return fragmentList[position]
                }

                override fun getPageTitle(position: Int): CharSequence {
                    return titleList[position]
                }
            }
            // Registered on the newly inflated pager each time the content view is built.
            binding!!.vpSearch.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Position 0 is the post tab, so any other selection stops its video. Coming
                    // back to position 0 does not restart playback; only onResume calls
                    // prepareVideo.
                    if (position != 0) {
                        postFragment.stopVideo()
                    }
                }

            })

        }
    }

    override fun updateThemeColor(color: Int) {
        super.updateThemeColor(color)
        if (view == null) return
        // Night mode uses two resource colors for unselected and selected text, with the selected
        // color also used for the indicator. Day mode uses color_737373 for unselected text and
        // black for selected text and the indicator.
        if (SkinConfig.isInNightMode()) {
            binding!!.tbSearch.apply {
                setTabTextColors(
                    RsrcsUtils.getColor(R.color.color_a8a8a8),
                    RsrcsUtils.getColor(R.color.color_f9faf9)
                )
                setSelectedTabIndicatorColor(RsrcsUtils.getColor(R.color.color_f9faf9))
            }
        } else {
            binding!!.tbSearch.apply {
                setTabTextColors(RsrcsUtils.getColor(R.color.color_737373), Color.BLACK)
                setSelectedTabIndicatorColor(Color.BLACK)
            }
        }


    }

    /**
     * Each call makes a new ContainerFragment and a new DiscoverActivity. The created view's
     * action bar is set not to be added to its container.
     */
    private fun getDiscoverFragment(): Fragment {
        val containerFragment = ContainerFragment()
        val tgDiscover = object : DiscoverActivity(2) {
            override fun createView(context: Context): View {
                return super.createView(context).apply {
                    actionBar.setAddToContainer(false)
                }
            }
        }
        containerFragment.setTgFragment(tgDiscover)
        return containerFragment
    }

    override fun onResume() {
        super.onResume()
        // The post fragment may not be attached yet. Its stopVideo and prepareVideo read a
        // lateinit element that exists only after its view is created.
        if (postFragment.isAdded) {
            postFragment.prepareVideo()
        }
    }

    override fun onPause() {
        super.onPause()
        if (postFragment.isAdded) {
            postFragment.stopVideo()
        }
    }

}
