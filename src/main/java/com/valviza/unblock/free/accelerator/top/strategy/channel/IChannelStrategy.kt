/*
 * Declares channel-dependent behavior with defaults: opening the store page for an update, showing
 * the praise menu, and building the invite share URL.
 */
package com.valviza.unblock.free.accelerator.top.strategy.channel

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.util.Const
import com.valviza.unblock.free.accelerator.top.util.SystemUtil

interface IChannelStrategy {

    /**
     * The intent is pinned to package com.android.vending, so only that app handles it; a null
     * context makes this a no-op.
     */
    fun startVersionUpdate(context: Context?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(Const.URL.getUrlShare())
        intent.setPackage("com.android.vending")
        context?.startActivity(intent)
    }

    fun isPraiseMenuMenuVisible() = true

    /**
     * 邀约
     */
    fun getGetShareUrl(): String {
        // The query carries the current version name and a fixed Android platform value.
        return ("https://www.app-share.example?ver="
                + SystemUtil.getVersionName(AcceleratorApplication.getApplicationLike())
                + "&platform=Android")

    }
}
