package com.valviza.unblock.free.accelerator.top.strategy.channel

/**
 * The official website's beta channel: keeps every default from IChannelStrategy.
 */
class ChannelOfficialWebsiteBetaStrategy : IChannelStrategy {
}
