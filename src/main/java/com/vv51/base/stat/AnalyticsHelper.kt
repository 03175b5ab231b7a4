/*
 * Passes HTTP request results to StatisticsUtil.reportBaseSta_Http, which takes the same values in
 * a different order.
 */
package com.vv51.base.stat

import com.vv51.base.net.HttpResultCallback
import com.vv51.base.net.OkHttpTools
import com.draravio.kangaroo.logger.Logger

object AnalyticsHelper {
    private val logger = Logger.createOnlineDebugLogger(javaClass)

    fun reportHttp(
        responseCode: Int,
        url: String?,
        result: HttpResultCallback.HttpDownloaderResult,
        message: String,
        extend: Long,
        reportInfo: OkHttpTools.ReportInfo
    ) {
        // This call puts url and result before responseCode.
        StatisticsUtil.reportBaseSta_Http(
            url,
            result,
            responseCode,
            message,
            extend,
            reportInfo
        )
    }
}
