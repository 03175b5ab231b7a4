/*
 * Base page data service that holds paging state: a load flag, a cursor and the running job. It
 * also keeps the entry data, cursor and index handed in before loading. cancelAndReset cancels the
 * job and clears the cursor and flag. onDestroy runs it after the interface's empty default.
 */
package com.obleria

import com.draravio.kangaroo.logger.Logger

import java.util.UUID

import kotlinx.coroutines.Job

abstract class BasePageDataService<T> : IPageDataService<T> {

    var inLoad = false
    var cursor = ""
    var job: Job? = null
    var log: Logger = Logger.createOnlineDebugLogger(this.javaClass)
        protected set

    private var enterDataList: List<T>? = null

    override val preLoadCount: Int = 3

    override fun getEnterData(): List<T>? {
        return enterDataList
    }

    override fun setEnterData(dataList: List<T>) {
        enterDataList = dataList
    }

    override fun setEnterCursor(cursor: String) {
        this.cursor = cursor
    }


    override var enterIndex: Int = 0

    // Generated once per instance
    override val pageId: String = UUID.randomUUID().toString()

    /**
     * The cursor returns to the empty string it started as.
     */
    fun cancelAndReset() {
        job?.cancel()
        cursor = ""
        inLoad = false
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelAndReset()
    }
}
