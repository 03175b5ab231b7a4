/*
 * Embeds a Telegram-UI fragment inside an AndroidX fragment. setTgFragment stores the child, and
 * onCreateView presents it in a fresh ActionBarLayout whose root view becomes this fragment's
 * view. onDestroy tears the child down. setTgFragment must be called before the view is created.
 */
package com.mirato.tg.search.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vv51.base.mvi.BaseFragment
import org.telegram.ui.ActionBar.ActionBarLayout

class ContainerFragment : BaseFragment() {
    private var childFragment: org.telegram.ui.ActionBar.BaseFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = ActionBarLayout(context)
        layout.setFragmentStack(ArrayList())
        layout.presentFragment(childFragment)
        return layout.rootView
    }


    fun setTgFragment(tgFragment: org.telegram.ui.ActionBar.BaseFragment) {
        this.childFragment = tgFragment
    }

    override fun onDestroy() {
        super.onDestroy()
        // The child lives as long as this fragment, so a recreated view can present it again.
        childFragment?.onFragmentDestroy()
    }
}
