package com.mirato.tg.publish.pages.mainpage.publishmanage

/**
 * The type of a published post, sent as PostContent.postType; the values are the server's
 * postType (com.vv51.base.data.PostType): 1 a video, 2 one photo, 3 several photos, 4 photos
 * with video.
 */
enum class PostType(val value: Int) {
    SINGLE_VIDEO(1),
    SINGLE_PHOTO(2),
    MULTI_PHOTOS(3),
    MIXED_MEDIA(4)
}
