/*
 * Keeps recently viewed search results for each account in a search_recent SQLite table. Each
 * TgGroupResult is stored as Gson JSON, keyed by its id, with a parent type, a subtype and the
 * save time in seconds. Saves and loads are posted to the account's LiveStorage storage queue,
 * while deletes run on whichever thread calls them. Load results and delete outcomes are delivered
 * to their callbacks on the UI thread. Loads and tab-wide clears build the same filter: parent
 * type alone for the ALL tab, parent type plus subtype for any other tab.
 */
package com.mirato.tg.search

import com.vv51.base.util.GsonUtil
import com.vv51.upgrade.internel.TgGroupResult
import com.draravio.kangaroo.logger.Logger

import java.util.Collections

import org.telegram.SQLite.SQLitePreparedStatement
import org.telegram.messenger.AndroidUtilities
import org.telegram.storage.IOnDeleteStorageCallback
import org.telegram.storage.IOnLoadStorageCallback
import org.telegram.storage.LiveStorage

class SearchRecentStorageImpl : ISearchRecentStorage {

    private val logger =
        Logger.createLogger(SearchRecentStorageImpl::class.java)

    override fun saveTgGroup(
        account: Int,
        type: ISearchTabContentConstruct.TabType,
        tgGroupResult: TgGroupResult
    ) {
        // A result with id 0 is dropped before any work is queued, so nothing is written for it.
        if (tgGroupResult.id == 0L) return
        LiveStorage.getInstance(account).storageQueue.postRunnable {
            try {
                val id = tgGroupResult.id
                val pType = type.parentType.value
                val subType = type.value
                val content = GsonUtil.getGson().toJson(tgGroupResult)
                // The save time is in whole seconds since the epoch, and loads sort on this value.
                val date = (System.currentTimeMillis() / 1000).toInt()
                val recentSearchEntity = RecentSearchEntity(id, pType, subType, content, date)
                // saveTgGroup has no callback and returns before this runs, so the caller never
                // learns whether the row was written.
                save(account, recentSearchEntity)
            } catch (e: Exception) {
            }
        }
    }

    override fun loadTgGroup(
        account: Int,
        type: ISearchTabContentConstruct.TabType,
        callback: IOnLoadStorageCallback<TgGroupResult>
    ) {
        LiveStorage.getInstance(account).storageQueue.postRunnable {
            // For example, parent type 3 with subtype 5 gives WHERE type=3 and subtype=5, while
            // the ALL tab matches every subtype under its parent.
            var whereClause = "WHERE type=${type.parentType.value}"
            if (type != ISearchTabContentConstruct.TabType.ALL) {
                whereClause += " and subType=${type.value}"
            }
            // A row whose JSON cannot be parsed converts to null and is left out of the list,
            // rather than failing the whole load.
            query(account, whereClause, callback) {
                try {
                    GsonUtil.getGson().fromJson(it.content, TgGroupResult::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    override fun delete(
        account: Int,
        type: ISearchRecentStorage.Type,
        id: Long,
        callback: IOnDeleteStorageCallback
    ) {
        // This removes one entry under a parent type, across all of its subtypes, and the type
        // value is matched against the column that saves fill from parentType.value.
        val whereClause = "WHERE id=$id and type=${type.value}"
        deleteWithWhere(account, whereClause, callback)
    }

    /**
     * Unlike save and load, this runs synchronously on the calling thread.
     */
    override fun clearAllTabType(
        account: Int,
        type: ISearchTabContentConstruct.TabType,
        callback: IOnDeleteStorageCallback
    ) {
        var whereClause = "WHERE type=${type.parentType.value}"
        if (type != ISearchTabContentConstruct.TabType.ALL) {
            whereClause += " and subType=${type.value}"
        }
        deleteWithWhere(account, whereClause, callback)
    }

    /**
     * Reports true once the DELETE completes, or false if any exception is thrown; true does not
     * mean that any row matched.
     */
    private fun deleteWithWhere(
        account: Int,
        whereClause: String,
        callback: IOnDeleteStorageCallback
    ) {
        val instance = LiveStorage.getInstance(account)
        try {
            val sql = "DELETE FROM search_recent $whereClause"
            val statement: SQLitePreparedStatement = instance.database.executeFast(sql)
            statement.stepThis().dispose()
            AndroidUtilities.runOnUIThread {
                callback.onDeleteResult(true)
            }
        } catch (e: Exception) {
            AndroidUtilities.runOnUIThread {
                callback.onDeleteResult(false)
            }
        }
    }

    private fun save(account: Int, entity: RecentSearchEntity) {
        if (entity.id == 0L) {
            return
        }
        val instance = LiveStorage.getInstance(account)
        try {
            // VALUES binds by position, so parameters 1 to 5 must follow the table's column order:
            // id, type, subtype, content, date.
            val sql = "REPLACE INTO search_recent VALUES(?, ?, ?, ?, ?)"
            val statement = instance.database.executeFast(sql)
            // requery resets the statement before the new values are bound.
            statement.requery()
            statement.bindLong(1, entity.id)
            statement.bindInteger(2, entity.type)
            statement.bindInteger(3, entity.subtype)
            statement.bindString(4, entity.content)
            statement.bindInteger(5, entity.date)
            statement.step()
            statement.dispose()
        } catch (e: Exception) {
        }
    }

    /**
     * Reads every matching row, sorts the rows by date with the newest first, maps them through
     * convert and hands the non-null results to the callback on the UI thread. Any exception
     * yields an empty list instead.
     */
    private fun <T : Any> query(
        account: Int,
        whereClause: String,
        callback: IOnLoadStorageCallback<T>,
        convert: (RecentSearchEntity) -> T?
    ) {
        val instance = LiveStorage.getInstance(account)
        try {
            val sql = "SELECT id, type, subtype, content, date FROM search_recent $whereClause"
            val cursor = instance.database.queryFinalized(sql)
            val entities = mutableListOf<RecentSearchEntity>()
            while (cursor.next()) {
                val id = cursor.longValue(0)
                val type = cursor.intValue(1)
                val subtype = cursor.intValue(2)
                val content = cursor.stringValue(3)
                val date = cursor.intValue(4)
                entities.add(RecentSearchEntity(id, type, subtype, content, date))
            }
            // The cursor is released before sorting and conversion, because the in-memory list is
            // all that is needed from here on.
            cursor.dispose()
            // newest entries first
            entities.sortWith { o1, o2 ->
                when {
                    // The comparison is reversed: for dates 200 and 100 it returns -1, which puts
                    // the newer entry (200) first.
                    o1.date < o2.date -> 1
                    o1.date > o2.date -> -1
                    else -> 0
                }
            }
            val resultList = mutableListOf<T>()
            for (entity in entities) {
                val result = convert(entity)
                if (result != null) {
                    resultList.add(result)
                }
            }
            AndroidUtilities.runOnUIThread {
                callback.onLoad(resultList)
            }
        } catch (e: Exception) {
            AndroidUtilities.runOnUIThread {
                callback.onLoad(Collections.emptyList())
            }
        }
    }
}
