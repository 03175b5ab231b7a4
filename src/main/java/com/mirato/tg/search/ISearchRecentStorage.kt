/*
 * Declares per-account storage for recent channel and group searches. Saves are fire-and-forget,
 * while loads, single deletes and clears report back through callbacks.
 */
package com.mirato.tg.search

import com.vv51.upgrade.internel.TgGroupResult
import org.telegram.storage.IOnDeleteStorageCallback
import org.telegram.storage.IOnLoadStorageCallback

interface ISearchRecentStorage {

    /**
     * Every TabType names one of these as its parent; delete is addressed by this type plus an id,
     * while save, load and clear go by tab.
     */
    enum class Type(val value: Int) {

        /**
         * 频道/群组
         */
        CHANNEL_GROUP(1)
    }



    /**
     * 保存 频道/群组 搜索最近
     */
    fun saveTgGroup(accountId: Int, tabType: ISearchTabContentConstruct.TabType, group: TgGroupResult)

    /**
     * 加载 频道/群组 最近搜索
     */
    fun loadTgGroup(accountId: Int, tabType: ISearchTabContentConstruct.TabType, callback: IOnLoadStorageCallback<TgGroupResult>)

    /**
     * 删除某一个最近搜索
     */
    fun delete(accountId: Int, type: Type, id: Long, callback: IOnDeleteStorageCallback)

    /**
     * 清空所有最近搜索
     */
    fun clearAllTabType(accountId: Int, type: ISearchTabContentConstruct.TabType, callback: IOnDeleteStorageCallback)

    companion object {

        // Typed as the concrete SearchRecentStorageImpl; SearchFragment hands this one shared
        // instance to every tab presenter.
        val INSTANCE: SearchRecentStorageImpl = SearchRecentStorageImpl()
    }
}
