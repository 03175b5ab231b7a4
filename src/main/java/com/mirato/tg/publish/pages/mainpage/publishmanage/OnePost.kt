/*
 * Holds one post being prepared for publishing: a caption that can be edited, its media items and
 * an optional cover. postType classifies the post from its media list. getNeedUpdateMediaList
 * collects the items to update in a fixed order: each media item, or its processed version when
 * one exists; then the cover; then the first frames of the videos.
 */
package com.mirato.tg.publish.pages.mainpage.publishmanage

class OnePost(
    var caption: String = "", // 文字描述
    val mediaList: List<PublishMediaItemInfo>, // 媒体列表
    var cover: PublishMediaItemInfo? = null // 封面
) {
    val postType: PostType get() {
        val mediaCount = mediaList.size
        // An empty list reaches the all() check, which is true for no items, so it gives
        // MULTI_PHOTOS. Two or more items with any video give MIXED_MEDIA.
        return if (mediaCount == 1) {
            when (mediaList[0].mediaType) {
                PublishMediaItemInfo.MediaType.VIDEO -> PostType.SINGLE_VIDEO
                PublishMediaItemInfo.MediaType.PHOTO -> PostType.SINGLE_PHOTO
            }
        } else if (mediaList.all { it.mediaType == PublishMediaItemInfo.MediaType.PHOTO }) {
            PostType.MULTI_PHOTOS
        } else {
            PostType.MIXED_MEDIA
        }
    }

    fun getNeedUpdateMediaList(): List<PublishMediaItemInfo> {
        val needUpdateList = mutableListOf<PublishMediaItemInfo>()

        // 处理 mediaList
        needUpdateList.addAll(mediaList.map { it.trancesedInfo ?: it })

        // 处理 cover
        cover?.let { coverData ->
            // 检查 mediaList 中是否已有相同的 Uri
            val existingMedia = mediaList.find { it.localUri == coverData.localUri }
            // The cover is matched against the original items' localUri, so a cover picked from
            // the list is not added twice.
            if (existingMedia == null) {
                needUpdateList.add(coverData)
            }
        }

        // 处理 firstFrame
        val firstFrameList = mutableListOf<PublishMediaItemInfo>()
        // A processed video contributes its processed first frame and an unprocessed one its own.
        // Videos without a first frame are skipped.
        firstFrameList.addAll(
            mediaList.filter {
                it.mediaType == PublishMediaItemInfo.MediaType.VIDEO && it.trancesedInfo != null
            }.mapNotNull { it.trancesedInfo?.firstFrame }
        )
        firstFrameList.addAll(
            mediaList.filter {
                it.mediaType == PublishMediaItemInfo.MediaType.VIDEO && it.trancesedInfo == null
            }.mapNotNull { it.firstFrame }
        )
        needUpdateList.addAll(firstFrameList)

        return needUpdateList
    }

    override fun toString(): String {
        return "OnePost(caption='$caption', mediaList=$mediaList, cover=$cover)"
    }
}
