/*
 * Channel strategy that uses every default behavior of IChannelStrategy unchanged.
 */
package com.valviza.unblock.free.accelerator.top.strategy.channel

class ChannelNormalStrategy : IChannelStrategy {
}
