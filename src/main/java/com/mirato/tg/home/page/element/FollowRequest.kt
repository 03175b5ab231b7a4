/*
 * Argument for both the add-follow and cancel-follow API calls, naming the target user.
 */
package com.mirato.tg.home.page.element

data class FollowRequest(
    private val toUserID: Long
)
