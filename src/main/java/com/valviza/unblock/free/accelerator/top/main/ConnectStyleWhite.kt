/*
 * Light theme for the connect page: blue connect text and light drawables for the connect
 * animation. Its fillView touches only the seek bar and the start-state background, so every other
 * view keeps the layout's look or whatever a previously applied style set.
 */
package com.valviza.unblock.free.accelerator.top.main

import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.databinding.ActivityMainBinding
import com.vv51.base.ApplicationHolder

class ConnectStyleWhite : IConnectPageStyle {
    override val connectColor: Int
        get() = R.color.color_2ba1fe
    override val animeBackground: Int
        get() = R.drawable.ui_homepage_img_blackround_nor_white
    override val animeView: Int
        get() = R.drawable.ui_homepage_img_loadinganimation_sun_nor
    override val animeSuccess: Int
        get() = R.drawable.ui_homepage_img_success_nor
    override val trackColor: Int
        get() = R.color.color_d9dad9

    override fun fillView(viewModel: ActivityMainBinding) {
        viewModel.apply {
            sbConnect.progressDrawable = ApplicationHolder.getApplicationLike().resources.getDrawable(R.drawable.connect_progress_bar_bg_white)
            sbConnect.thumb = ApplicationHolder.getApplicationLike().resources.getDrawable(R.drawable.ic_connect_thumb_white)
            // Uses the light bottom background in place of the black variant that
            // ConnectStyleBlack sets.
            layoutConnect.flConnectStateStart.setBackgroundResource(R.drawable.ui_homepage_img_bottom_nor)
        }
    }
}
