/*
 * Result that build receives: the load outcome, the page of comments, whether more pages remain,
 * and a first-load flag.
 */
package com.mirato.tg.home.comment.element

import com.obleria.base.model.CommentEntity
import com.mirato.tg.home.feed.element.LoadState
import com.vv51.base.mvi.IUiState

data class CommentUIState(
    val loadState: LoadState,
    val commentList: List<CommentEntity>? = null,
    val hasMore: Boolean = false,
    val isFirst: Boolean = false
) : IUiState
