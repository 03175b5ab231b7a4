/*
 * Carries the relation seen at click time and the target user's id.
 */
package com.mirato.tg.home.page.element

import com.vv51.base.mvi.IUiIntent

data class FollowIntent(val relation: Int, val toUserID: Long) : IUiIntent {
    var userName: String = ""

}
