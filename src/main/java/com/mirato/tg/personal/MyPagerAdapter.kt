package com.mirato.tg.personal

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.vv51.base.mvi.BaseFragment

/**
 * The pages of a personal space (posts, then videos when there are any), one fragment each.
 */
class MyPagerAdapter(
    private val fragments: List<BaseFragment>,
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]
}
