/*
 * Serializable media file of a post; as a data class, equality and hashing use only fileId.
 */
package com.vv51.base.data

import java.io.Serializable

data class PostFile(
    val fileId: Long = 0
): Serializable {
    var insPostId: Long = 0
    var height: Int = 0
    var width: Int = 0
    var fileType: Int = 1
    var fileUrl: String = ""
    var duration: Long = 0
    var firstFrameUrl: String = ""
}
