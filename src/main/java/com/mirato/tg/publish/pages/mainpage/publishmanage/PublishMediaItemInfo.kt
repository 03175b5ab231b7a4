/*
 * Mutable record of one media item in a publish flow: its type code, local and remote Uris, size
 * and duration, plus optional nested item records and crop info.
 */
package com.mirato.tg.publish.pages.mainpage.publishmanage

import android.net.Uri
import com.mirato.tg.publish.pages.mainpage.CropInfo

data class PublishMediaItemInfo(
    val mediaType: MediaType,
    var localUri: Uri,
    var width: Int,
    var height: Int,
    var duration: Long,
    var remoteUri: Uri? = null,
    var trancesedInfo: PublishMediaItemInfo? = null,
    var firstFrame: PublishMediaItemInfo? = null,
    var cropInfo: CropInfo? = null,
) {
    enum class MediaType(val value: Int) {
        PHOTO(1),
        VIDEO(2)
    }
}
