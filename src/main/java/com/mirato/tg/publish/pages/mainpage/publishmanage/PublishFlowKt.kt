/*
 * Holds the video limits on frame rate, bitrate and timelength. One function makes a capped copy
 * of the info and the other reports whether a transcode is needed. Also holds the package logger
 * and an even-rounding helper.
 */
@file:JvmName("PublishFlowKt")

package com.mirato.tg.publish.pages.mainpage.publishmanage

import com.vv51.mvbox.VideoMediaInfo
import com.draravio.kangaroo.logger.Logger
import kotlin.math.min

fun VideoMediaInfo.adjustVideoMediaInfo() = VideoMediaInfo().also {
    it.frameRate = min(frameRate, 30)
    it.bitrate = min(bitrate, 6291456)
    it.timelength = min(timelength, 900000L)
}

fun VideoMediaInfo.needTransCode() =
    isNeedTranscode ||
            frameRate > 30 ||
            bitrate > 6291456 ||
            timelength > 900000L;

val logger: Logger = Logger.createLogger("PublishFlow")

/**
 * Rounds odd values up: 5 becomes 6, and -3 becomes -2.
 */
fun toEven(num: Int) = if (num % 2 != 0) num + 1 else num
