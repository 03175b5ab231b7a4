/*
 * Hands a caller-built fragment list to a ViewPager unchanged: the page count is the list size and
 * page n is fragments[n], so the list's order fixes the page order.
 */
package com.mirato.tg.personal.avatar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.vv51.base.mvi.BaseFragment

/**
 * The avatar picker's pages: the gallery, then the camera.
 */
class AvatarPageAdapter(
    private val fragments: List<BaseFragment>,
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]
}
