/*
 * Deletes a file or folder when its last modification is more than the given number of days in the
 * past.
 */
@file:JvmName("PublishCenterKt")

package com.mirato.tg.publish.pages.mainpage.publishmanage

import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import org.apache.commons.io.FileUtils

internal fun File.deleteIfModifiedBefore(day: Long) {
    if (lastModified() < Date(
            System.currentTimeMillis() - TimeUnit.DAYS.toMillis(day)
        ).time
    ) {
        FileUtils.forceDelete(this)
    }
}
