/*
 * Formats milliseconds as zero-padded "mm:ss" and rounds a remainder above 500 ms up, so 61600
 * gives "01:02".
 */
package com.mirato.tg.publish.pages.mainpage

import java.util.concurrent.TimeUnit

fun toDurationFormat(duration: Long): String {
    val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(duration) + if (TimeUnit.MILLISECONDS.toMillis(duration) % 1000 > 500) 1 else 0
    return String.format(
        "%02d:%02d",
        totalSeconds / 60,
        totalSeconds % 60
    )
}
