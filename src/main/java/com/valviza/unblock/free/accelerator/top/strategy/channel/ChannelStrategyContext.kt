/*
 * Chooses the app's IChannelStrategy from ChannelIdHandler flags and exposes it through a lazily
 * built singleton.
 */
package com.valviza.unblock.free.accelerator.top.strategy.channel

import com.valviza.unblock.free.accelerator.top.channel.ChannelIdHandler

class ChannelStrategyContext private constructor() {
    /**
     * Chosen once, on first access to instance. The checks run in order, so the
     * official-website-beta flag wins when both flags are set.
     */
    val channelStrategy: IChannelStrategy = when {
        ChannelIdHandler.getInstance().isChannelOfficialWebsiteBeta ->
            ChannelOfficialWebsiteBetaStrategy()
        ChannelIdHandler.getInstance().isChannelHuaWei ->
            ChannelHuaWeiStrategy()
        else ->
            ChannelNormalStrategy()
    }

    companion object {
        val instance: ChannelStrategyContext by lazy { ChannelStrategyContext() }
    }
}
