/*
 * Maps a key to a new fragment: "search" gives SearchFragment, "mutable_search" gives
 * MutableSearchFragment, any other key gives null; the bundle is ignored.
 */
package com.mirato.tg.search

import android.os.Bundle
import com.mirato.tg.live.BaseFragmentServiceProvider
import org.telegram.ui.ActionBar.BaseFragment

class SearchBaseFragmentServiceProvider : BaseFragmentServiceProvider() {

    override fun getBaseFragment(key: String, bundle: Bundle?): BaseFragment? {
        return when (key) {
            "search" -> SearchFragment()
            "mutable_search" -> MutableSearchFragment()
            else -> null
        }
    }
}
