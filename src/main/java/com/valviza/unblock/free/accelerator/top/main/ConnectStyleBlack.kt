/*
 * Dark theme for the connect page: supplies white text and black-variant drawables for the connect
 * animation, and restyles the seek bar, connect dialog, header and each option row in fillView.
 */
package com.valviza.unblock.free.accelerator.top.main

import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.databinding.ActivityMainBinding
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils
import com.vv51.base.ApplicationHolder

class ConnectStyleBlack : IConnectPageStyle {

    /**
     * The properties return resource IDs only; ConnectAnimationUtil loads animeBackground,
     * animeView and animeSuccess into the center image for the idle, connecting and success
     * states.
     */
    override val connectColor: Int
        get() = R.color.white
    override val animeBackground: Int
        get() = R.drawable.ui_homepage_img_light_black
    override val animeView: Int
        get() = R.drawable.ui_homepage_img_loadinganimation_night_black
    override val animeSuccess: Int
        get() = R.drawable.ui_homepage_img_linktosuccess_black
    override val trackColor: Int
        get() = R.color.color_30ffffff

    override fun fillView(viewModel: ActivityMainBinding) {
        viewModel.apply {
            // Both drawables come from the application-level resources rather than the binding's
            // context, and they are the same white variants ConnectStyleWhite uses.
            sbConnect.progressDrawable = ApplicationHolder.getApplicationLike().resources.getDrawable(R.drawable.connect_progress_bar_bg_white)
            sbConnect.thumb = ApplicationHolder.getApplicationLike().resources.getDrawable(R.drawable.ic_connect_thumb_white)
            llConnectDialogBg.setBackgroundResource(R.drawable.shape_connect_doalog_black_bg)
            ivArrowDown.setImageResource(R.drawable.ui_opnevpn_icon_down_night_nor)
            layoutConnect.ivConnectLayout.setImageResource(R.drawable.ui_homepage_img_blackround_black)
            layoutConnect.flConnectStateStart.setBackgroundResource(R.drawable.ui_homepage_img_bottom_nor_black)
            // Text colors are resolved to color values through RsrcsUtils.getColor, since
            // setTextColor takes a color, not a resource ID.
            tvTitleVpnSettings.setTextColor(RsrcsUtils.getColor(R.color.color_C6C6C6))
            // Each option row (start app, select mode, select line, auto connect) gets a dark
            // background, an icon and, where present, an action arrow and a text color; views not
            // set here keep their previous look.
            rlStartApp.setBackgroundResource(R.drawable.connect_start_app_bg_black)
            tvStartAppContent.setTextColor(RsrcsUtils.getColor(R.color.color_C6C6C6))
            ivStartAppAction.setImageResource(R.drawable.ui_homepage_icon_nextpage_black)
            ivStartAppIcon.setImageResource(R.drawable.ui_homepage_icon_try_nor_black)
            ivSelectModelIcon.setImageResource(R.drawable.ui_homepage_icon_intelligentmode_black)
            tvSelectModeContent.setTextColor(RsrcsUtils.getColor(R.color.color_C6C6C6))
            ivSelectModelAction.setImageResource(R.drawable.ui_homepage_icon_nextpage_black)
            rlSelectModel.setBackgroundResource(R.drawable.shape_connect_item_bg_black)
            ivSelectLineIcon.setImageResource(R.drawable.ui_homepage_icon_route_black)
            tvSelectLine.setTextColor(RsrcsUtils.getColor(R.color.color_C6C6C6))
            ivSelectLineAction.setImageResource(R.drawable.ui_homepage_icon_nextpage_black)
            rlSelectLine.setBackgroundResource(R.drawable.shape_connect_item_bg_black)
            ivAutoConnectIcon.setImageResource(R.drawable.ui_opnevpn_icon_automaticconnection_night_black)
            tvAutoConnectContent.setTextColor(RsrcsUtils.getColor(R.color.color_C6C6C6))
            rlAutoConnect.setBackgroundResource(R.drawable.shape_connect_item_bg_black)
        }
    }
}
