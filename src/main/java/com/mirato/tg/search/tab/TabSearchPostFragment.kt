/*
 * Hosts the post search tab. setArguments takes the "keywords" and "enter" values, remembers the
 * keyword and hands it to TabSearchPostUiElement once onCreateView has created that element. A
 * repeated keyword only adds history. stopVideo and prepareVideo pass video control from outside
 * callers to the element's adapter.
 */
package com.mirato.tg.search.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.mirato.tg.search.R
import com.mirato.tg.search.databinding.FragmentTableListBinding
import com.mirato.tg.search.tab.ue.TabSearchPostUiElement
import com.vv51.base.mvi.BaseFragment

@Route(path = "/search/post")
class TabSearchPostFragment : BaseFragment() {
    private lateinit var searchPostUiElement: TabSearchPostUiElement
    /**
     * Holds the last keyword from setArguments. A null value is not searched when the view is
     * created.
     */
    private var lastKeyword: String? = null

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        val keyword = args?.getString("keywords")
        // A null bundle or an absent "enter" key yields false.
        val enter = args?.getBoolean("enter") ?: false
        // The same keyword again only records history when "enter" is set and the view exists; it
        // never repeats the search.
        if (lastKeyword == keyword) {
            if (enter && ::searchPostUiElement.isInitialized) searchPostUiElement.addHistory(keyword)
            return
        }
        lastKeyword = keyword
        // Before onCreateView the keyword is only remembered in lastKeyword; onCreateView searches it.
        if (::searchPostUiElement.isInitialized) searchPostUiElement.search(keyword)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DataBindingUtil.inflate<FragmentTableListBinding>(
            inflater,
            R.layout.fragment_table_list,
            container,
            false
        )
        val ui = TabSearchPostUiElement(this, binding.root)
        // Set before the replayed search, so setArguments calls made after this point go straight
        // to the element.
        searchPostUiElement = ui
        this.addUiElement(ui)
        if (lastKeyword != null) ui.search(lastKeyword)
        return binding.root
    }

    /**
     * Before onCreateView this does nothing, because the adapter belongs to the not-yet-created
     * element.
     */
    fun stopVideo() {
        if (::searchPostUiElement.isInitialized) searchPostUiElement.adapter.stopVideo()
    }

    /**
     * Like stopVideo, this does nothing until the element exists.
     */
    fun prepareVideo() {
        if (::searchPostUiElement.isInitialized) searchPostUiElement.adapter.prepareVideo()
    }
}
