/*
 * UI state holding a list or a single item, with page number, creation time, has-more flag and
 * triggering intent.
 */
package com.obleria

import com.vv51.base.mvi.IUiIntent
import com.vv51.base.mvi.IUiState

data class CommonState<T>(
    var dataList: List<T>?,
    var data: T?,
    var page: Int = 1,
    val time: Long = System.currentTimeMillis()
) : IUiState {
    var intent: IUiIntent? = null

    constructor() : this(null, null, 1)

    /**
     * Whether a page follows the one this state carries.
     */
    @set:JvmName("putHasMore")
    var hasMore: Boolean = false

    /**
     * The property setter is renamed putHasMore, so this method can keep the setHasMore JVM name.
     */
    fun setHasMore(hasMore: Boolean){
        this.hasMore = hasMore
    }
}
