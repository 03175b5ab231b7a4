/*
 * Shows the post list page. It inflates fragment_table_list, builds a HomeSearchPostUiElement on
 * the root and registers it through addUiElement, then forwards video stop and prepare requests
 * from the parent to that element's adapter.
 */
package com.mirato.tg.search.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.mirato.tg.search.R
import com.mirato.tg.search.databinding.FragmentTableListBinding
import com.mirato.tg.search.home.ue.HomeSearchPostUiElement
import com.vv51.base.mvi.BaseFragment

class HomeSearchPostFragment : BaseFragment() {
    private var binding: FragmentTableListBinding? = null
    /**
     * Set only in onCreateView, so stopVideo and prepareVideo work only after the view exists.
     */
    lateinit var element: HomeSearchPostUiElement

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<FragmentTableListBinding>(
            inflater,
            R.layout.fragment_table_list,
            container,
            false
        )
        binding!!.run {
            element = HomeSearchPostUiElement(this@HomeSearchPostFragment, root)
            addUiElement(element)
        }
        return binding!!.root
    }


    fun stopVideo() {
        element.adapter.stopVideo()
    }

    fun prepareVideo() {
        element.adapter.prepareVideo()
    }

    companion object {
        fun newInstance(): HomeSearchPostFragment {
            val args = Bundle()
            val fragment = HomeSearchPostFragment()
            // The arguments bundle is empty; no values are passed in.
            fragment.arguments = args
            return fragment
        }
    }
}
