/*
 * Channel strategy that hides the praise menu and keeps every other default.
 */
package com.valviza.unblock.free.accelerator.top.strategy.channel

class ChannelHuaWeiStrategy : IChannelStrategy {
    override fun isPraiseMenuMenuVisible() = false

}
