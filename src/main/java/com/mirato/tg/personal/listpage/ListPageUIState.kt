/*
 * Immutable snapshot of everything a list page draws: the load phases, how to apply dataList,
 * whether to end the refresh animations and whether more pages exist. The defaults describe a
 * first load in progress, with no items and load-more off. An optional NotifyDataSetChange marks a
 * state that only edits one item.
 */
package com.mirato.tg.personal.listpage

import com.mirato.tg.personal.listpage.ListPageUIState.DataShowState.SET
import com.mirato.tg.personal.listpage.ListPageUIState.InitLoadState.INIT_LOADING
import com.mirato.tg.personal.listpage.ListPageUIState.LoadMoreState.LOAD_MORE_COMPLETE
import com.vv51.base.mvi.IUiState

open class ListPageUIState(
    val initLoadState: InitLoadState = INIT_LOADING,
    val loadMoreState: LoadMoreState = LOAD_MORE_COMPLETE,
    val dataShowState: DataShowState = SET,
    val dataList: List<Any> = emptyList(),
    val refreshActionEnable: Boolean = false,
    val hasMore: Boolean = false,
    val onlyNotifyDataSetChange: NotifyDataSetChange? = null
) :
    IUiState {

    /**
     * Written by hand because the class is open rather than a data class. It always builds a plain
     * ListPageUIState, so fields added by a subclass are not carried over.
     */
    fun copy(
        initLoadState: InitLoadState = this.initLoadState,
        loadMoreState: LoadMoreState = this.loadMoreState,
        dataShowState: DataShowState = this.dataShowState,
        dataList: List<Any> = this.dataList,
        refreshActionEnable: Boolean = this.refreshActionEnable,
        hasMore: Boolean = this.hasMore,
        onlyNotifyDataSetChange: NotifyDataSetChange? = this.onlyNotifyDataSetChange
    ): ListPageUIState {
        return ListPageUIState(
            initLoadState,
            loadMoreState,
            dataShowState,
            dataList,
            refreshActionEnable,
            hasMore,
            onlyNotifyDataSetChange
        )
    }

    override fun toString(): String {
        return "ListPageUIState(initLoadState=$initLoadState, loadMoreState=$loadMoreState, dataShowState=$dataShowState, dataList=$dataList, refreshActionEnable=$refreshActionEnable, hasMore=$hasMore, onlyNotifiDataSetChange=$onlyNotifyDataSetChange)"
    }

    data class NotifyDataSetChange(val pos: Int, val newData: Any, val remove: Boolean) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as NotifyDataSetChange

            if (pos != other.pos) return false
            if (newData != other.newData) return false
            if (remove != other.remove) return false

            return true
        }

        /**
         * Combines the three fields with the 31 multiplier, consistent with equals. For pos 2, a
         * newData hash of 5 and remove true, the result goes 2, then 31*2+5=67, then 31*67+1=2078.
         */
        override fun hashCode(): Int {
            var result = pos
            result = 31 * result + newData.hashCode()
            result = 31 * result + (if (remove) 1 else 0)
            return result
        }

    }

    enum class InitLoadState {
        INIT_LOADING, //初始加载中
        INIT_LOAD_EMPTY, //初始空列表
        INIT_LOAD_ERROR, //初始数据拉取失败
        INIT_LOAD_COMPLETE //初始加载成功
    }

    /**
     * Chooses whether build passes dataList to the adapter's addData or to its setData.
     */
    enum class DataShowState {
        ADD, //数据添加
        SET //数据设置
    }

    enum class LoadMoreState {
        LOAD_MORE_END, //加载更多: 没有数据了
        LOAD_MORE_LOADING, //加载更多：加载中
        LOAD_MORE_FAILED, // 加载更多：加载失败
        LOAD_MORE_COMPLETE //加载更多：处理完成
    }
}
