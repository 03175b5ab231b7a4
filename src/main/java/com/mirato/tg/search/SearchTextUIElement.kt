/*
 * Drives a search screen: a text field whose cleaned query is given to the shown tab of a
 * four-page ViewPager by replacing that tab fragment's arguments with a Bundle under "keywords".
 * setupView must run first, since it binds the layout and then builds the search field and then
 * the tabs, and every other method reads the nullable binding. lastKeyWords holds the last query
 * sent, so repeated text is not resent and a newly selected page receives the same query. The tab
 * fragments live in the activity's fragment manager and are removed from it at ON_DESTROY.
 */
package com.mirato.tg.search

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.obleria.CommonElement
import com.obleria.CommonState
import com.mirato.tg.search.databinding.FragmentMutableSearchBinding
import com.mirato.tg.search.tab.TabSearchAccountFragment
import com.mirato.tg.search.tab.TabSearchChannelFragment
import com.mirato.tg.search.tab.TabSearchGroupFragment
import com.mirato.tg.search.tab.TabSearchPostFragment
import com.zalsabex.SkinConfig
import com.vv51.base.mvi.BaseFragment
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.util.RsrcsUtils
import com.vv51.base.util.StringUtil
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.LocaleController
import org.telegram.ui.ActionBar.BaseTgFragment

internal class SearchTextUIElement(private val fragment: BaseTgFragment, rootView: View) :
    CommonElement<Any>(fragment, rootView) {

    /**
     * Null until setupView binds the root view, which is why later access goes through safe calls.
     */
    private var binding: FragmentMutableSearchBinding? = null
    /**
     * Last query passed to a tab; it starts null, so the first search call, even with an empty
     * string, is not treated as a duplicate.
     */
    private var lastKeyWords: String? = null
    /**
     * Pages in tab order (post, channel, group, account); the ViewPager's current index picks the
     * fragment that receives a query.
     */
    var fragmentList : MutableList<BaseFragment>? = null
    private var postFragment: TabSearchPostFragment? = null

    /**
     * Cleared after the first non-empty query, so isNetAvailable(true) runs once per element.
     */
    private var isFirstToast = true

    override fun afterInit() {

    }

    override fun setupView(elementRootView: View) {
        binding = DataBindingUtil.bind<FragmentMutableSearchBinding>(elementRootView)!!

        initSearchText()
        initTabLayout()
    }

    private fun initSearchText() {
        binding?.tvSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Removing a line break makes the cleaned string shorter, so setText runs and fires
            // this watcher again with the cleaned text, which takes the else branch and searches.
            // For example "ab\n" (length 3) becomes "ab" (length 2), and the re-entry searches
            // "ab".
            override fun afterTextChanged(editable: Editable?) {
                // line breaks are stripped from the query
                val string = editable.toString().replace("\n", "")
                if (string.length != editable!!.length){
                    binding?.tvSearch?.setText(string)
                    binding?.tvSearch?.setSelection(string.length)
                } else {
                    if (isFirstToast && !StringUtil.isEmpty(string)) {
                        isNetAvailable(true)
                        isFirstToast = false
                    }
                    search(string)
                }

            }
        })
        // On key release of Enter or Search, the current tab gets the query plus an "enter" flag
        // of true; returning false leaves the event unconsumed.
        binding?.tvSearch?.setOnKeyListener { _, i, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_UP && (i == KeyEvent.KEYCODE_ENTER
                            || i == KeyEvent.KEYCODE_SEARCH)) {
                val bundle = Bundle()
                bundle.putString("keywords", binding?.tvSearch?.text?.toString())
                bundle.putBoolean("enter", true)
                fragmentList?.get(binding?.viewpager!!.currentItem)?.arguments = bundle
            }
            false
        }
        binding?.tvSearch?.hint = LocaleController.getString(R.string.search)
        binding?.backIv?.setOnClickListener {
            fragment.finishFragment()
        }
        binding?.deleteIv?.setOnClickListener {
            binding?.tvSearch?.setText("")
        }
        // Runs before initTabLayout, so fragmentList is still null and no tab receives arguments;
        // it hides the delete icon and records "" as the last query.
        search("")
        // Because "" is already recorded, the setText("") here only toggles the delete icon before
        // focus and the soft keyboard are requested.
        AndroidUtilities.runOnUIThread {
            binding?.tvSearch?.isFocusableInTouchMode = true
            binding?.tvSearch?.setText("")
            binding?.tvSearch?.requestFocus()
            AndroidUtilities.showKeyboard(binding?.tvSearch)
        }
    }

    private fun initTabLayout() {
        var tablayout = binding?.tablayout
        tablayout?.setupWithViewPager(binding?.viewpager)
        var titleList =
            mutableListOf(LocaleController.getString(R.string.post),
                LocaleController.getString(R.string.channel),
                LocaleController.getString(R.string.group),
                LocaleController.getString(R.string.account))
        postFragment = TabSearchPostFragment()
        fragmentList = mutableListOf(postFragment!!,
            TabSearchChannelFragment(),
            TabSearchGroupFragment(),
            TabSearchAccountFragment())
        binding?.viewpager?.adapter = object : FragmentPagerAdapter(fragment.getActivity().supportFragmentManager) {
            override fun getCount(): Int {
                return titleList.size
            }

            override fun getItemId(position: Int): Long {
                return fragmentList!![position].hashCode().toLong()
            }

            override fun getItem(position: Int): androidx.fragment.app.Fragment {
                return fragmentList!![position]
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titleList[position]
            }
        }
        // A limit equal to the page count keeps all four tab fragments alive while switching.
        binding?.viewpager?.offscreenPageLimit = titleList.size
        binding?.viewpager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {

            }

            // The newly selected tab receives lastKeyWords, so it sees a query typed while another
            // tab was shown; moving off index 0, the post tab, stops its video.
            override fun onPageSelected(position: Int) {
                val bundle = Bundle()
                bundle.putString("keywords", lastKeyWords)
                fragmentList?.get(binding?.viewpager?.currentItem?: -1)?.arguments = bundle
                if (position != 0){
                    postFragment!!.stopVideo()
                }
            }
        })
        if (SkinConfig.isInNightMode()) {
            binding?.tablayout?.setTabTextColors(RsrcsUtils.getColor(R.color.color_737373_night),
                RsrcsUtils.getColor(R.color.color_f9faf9))
            binding?.tablayout?.setSelectedTabIndicatorColor(RsrcsUtils.getColor(R.color.color_f9faf9))
        } else {
            binding?.tablayout?.setTabTextColors(RsrcsUtils.getColor(R.color.color_737373),
                Color.BLACK)
            binding?.tablayout?.setSelectedTabIndicatorColor(Color.BLACK)
        }
    }

    /**
     * The delete icon follows every call, but an unchanged query returns before any tab is
     * notified.
     */
    private fun search(keywords: String?) {
        binding?.deleteIv?.isVisible = !keywords.isNullOrEmpty()
        if (lastKeyWords == keywords) {
            return
        }

        lastKeyWords = keywords
        val bundle = Bundle()
        bundle.putString("keywords", keywords)
        fragmentList?.get(binding?.viewpager?.currentItem!!)?.arguments = bundle
    }

    override fun createViewModel(paramsMap: Map<String, Any?>): BaseViewModel<CommonState<Any>> {
        return SearchViewModel()
    }

    override fun updateElement(uiState: CommonState<Any>) {

    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
        // The tab fragments were added through the activity's fragment manager, so they are
        // removed from that manager before the list is cleared (also when the page goes with its
        // activity, after the activity has saved its state).
        if (event == Lifecycle.Event.ON_DESTROY){
            val manager = fragment.getActivity().supportFragmentManager
            val transaction = manager?.beginTransaction()
            fragmentList?.forEach {
                transaction?.remove(it)
            }
            transaction?.commitAllowingStateLoss()
            fragmentList?.clear()
        }
    }

    /**
     * setText fires the text watcher, which runs search with the history key; the cursor then
     * moves to the end.
     */
    fun clickHistory(key: String) {
        binding?.tvSearch?.setText(key)
        binding?.tvSearch?.setSelection(key.length)
    }

    /**
     * postFragment is assigned in initTabLayout, so this needs setupView to have run.
     */
    fun stopVideo() {
        postFragment!!.stopVideo()
    }
}
