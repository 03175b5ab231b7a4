/*
 * Intent asking the view model for a page of comments, flagged isFirst.
 */
package com.mirato.tg.home.comment.element

import com.vv51.base.mvi.IUiIntent

data class CommentLoadIntent(val isFirst: Boolean = false) : IUiIntent
