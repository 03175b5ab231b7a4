/*
 * Immutable record tying a user and their info to a post id and cursor.
 */
package com.obleria.base.model

data class Praise(val cursor: String, val insPostId: Int, val userId: Long, val userInfo: UserInfo)
