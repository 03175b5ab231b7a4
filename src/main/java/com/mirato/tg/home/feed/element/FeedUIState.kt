/*
 * Feed list state: load status, paging flags and the element list from the latest successful load.
 */
package com.mirato.tg.home.feed.element

import com.vv51.base.data.ElementData
import com.vv51.base.mvi.IUiState

data class FeedUIState(
    val loadState: LoadState,
    val isFirst: Boolean = false,
    val hasMore: Boolean = false,
    val dataList: List<ElementData>? = null
) : IUiState
