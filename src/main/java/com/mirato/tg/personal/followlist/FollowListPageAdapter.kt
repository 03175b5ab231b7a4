/*
 * Maps each pager position to the fragment at that index of the caller's list and reports the
 * list's size as the page count, so reordering the list reorders the pages.
 */
package com.mirato.tg.personal.followlist

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.vv51.base.mvi.BaseFragment

/**
 * The follow list's pages: followers, then following.
 */
class FollowListPageAdapter(
    private val fragments: ArrayList<BaseFragment>,
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]
}
