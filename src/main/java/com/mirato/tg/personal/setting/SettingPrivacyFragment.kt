/*
 * Builds the privacy settings screen from a data-bound layout. The title bar gets a start-aligned
 * localized title and a back icon whose start view closes this fragment. Tapping the
 * blocked-accounts row opens BlockAccountFragment.
 */
package com.mirato.tg.personal.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.mirato.tg.personal_space.R
import com.mirato.tg.personal_space.databinding.FragmentSettingPrivacyBinding
import com.zalsabex.SkinConfig
import org.telegram.messenger.LocaleController
import org.telegram.ui.ActionBar.BaseTgFragment

class SettingPrivacyFragment : BaseTgFragment() {
    override fun onCreateView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_setting_privacy, null, false)
        val binding = DataBindingUtil.bind<FragmentSettingPrivacyBinding>(view)!!
        binding.titleBar.setStartViewClickListener {
            finishFragment()
        }
        binding.titleBar.setTitleGravityStart()
        binding.titleBar.setTitle(LocaleController.getString(R.string.privacy))
        // The night-mode check runs once, when the view is created, so the icon variant is fixed
        // for this view's lifetime.
        binding.titleBar.setStartImageRes(if (SkinConfig.isInNightMode()) R.drawable.co_top_icon_return_sun_nor_night else R.drawable.co_top_icon_return_sun_nor)
        binding.blockTv.text = LocaleController.getString(R.string.blocked_account)
        binding.blockAccountLl.setOnClickListener {
            // Each tap presents a new BlockAccountFragment instance.
            presentFragment(BlockAccountFragment())
        }
        return view
    }

}
