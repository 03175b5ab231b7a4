/*
 * Request argument that pairs a liked object's id with its like type.
 */
package com.mirato.tg.home.page.element

data class LikeRequest(
    private val objectId: Long,
    private val likeType: Int
)
