/*
 * Turns Retrofit calls into HttpResult values on coroutines. startCoroutine runs the blocking
 * execute inside getHttpResult on httpDispatcher. That path maps a thrown exception to
 * BLOCK_INVOKE and otherwise converts the body with toHttpResult, then hands the result to the
 * callback on blockDispatcher. Uncaught coroutine failures and cancellation reach the same
 * callback as CustomCode errors and are sent to StatisticsUtil.
 */
package com.mirato.tg.live.d.http

import com.alibaba.fastjson.JSONObject
import com.obleria.base.manage.LoginManager
import com.vv51.base.stat.StatisticsUtil
import com.draravio.kangaroo.logger.Logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call

//默认在Dispatchers.IO调用block
suspend fun <T> getHttpResult(
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    block: suspend () -> ILiveResponse<T>?
): HttpResult<T> {
    return withContext(dispatcher) {
        try {
            // A null body from block is still handled, because toHttpResult is an extension on a
            // nullable receiver and maps null to RESPONSE_IS_NULL.
            return@withContext block().toHttpResult()
        } catch (e: Exception) {
            return@withContext CustomCode.BLOCK_INVOKE.toHttpResultError(e)
        }
    }
}


/**
 * 转换网络返回结果
 */
fun <T> ILiveResponse<T>?.toHttpResult(): HttpResult<T> {
    return this?.let {
        if (it.isSuccess()) {
            @Suppress("UNCHECKED_CAST")
            HttpResult.Success(it.getActualResult() as T)
        } else {
            // On response code 1002 the user is logged out first, and the error result is still
            // returned afterwards.
            if (it.getResponseCode() == 1002) {
                LoginManager.logout()
            }
            HttpException.RetCodeError(it.getResponseCode(), it.getToast()).toHttpResultError()
        }
    } ?: CustomCode.RESPONSE_IS_NULL.toHttpResultError(Exception("response is null"))
}

/**
 * 启动协程处理请求
 *
 * @param coroutineScope CoroutineScope 实例对象
 * @param blockDispatcher 回调处理前处理线程ThreadPool配置，默认Main线程
 * @param httpDispatcher 请求线程ThreadPool配置，默认IO线程
 * @param block 请求回调
 */
fun <T> Call<LiveResponse<T>>.startCoroutine(
    coroutineScope: CoroutineScope = GlobalScope,
    blockDispatcher: CoroutineDispatcher = Dispatchers.Main,
    httpDispatcher: CoroutineDispatcher = Dispatchers.IO,
    block: (HttpResult<T>) -> Unit
): Job {
    // Catches failures that escape the launched coroutine: the callback gets COROUTINE_ERROR, then
    // the throwable is reported.
    val handler = CoroutineExceptionHandler { _, throwable ->
        CustomCode.COROUTINE_ERROR.toHttpResultError<T>(throwable).let(block)
        reportKotlinCoroutineError(throwable)
    }
    val job = coroutineScope.launch(blockDispatcher + handler) {
        val httpResult = withContext(httpDispatcher) {
            getHttpResult {
                // Retrofit具体请求
                execute().body()
            }
        }
        // Runs back on blockDispatcher, which is Main by default, because withContext returns to
        // the launching context.
        block(httpResult)
    }
    // Completion handlers run on whichever thread finishes or cancels the job, so the cancel
    // callback may not arrive on blockDispatcher. Any non-null cause is reported.
    job.invokeOnCompletion {
        if (it is CancellationException) {
            CustomCode.COROUTINE_CANCEL.toHttpResultError<T>(it).let(block)
        }
        it?.let(::reportKotlinCoroutineError)
    }
    return job
}

private fun reportKotlinCoroutineError(throwable: Throwable) {
    if (isDebug()) return
    val jsonObject = JSONObject()
    jsonObject["type"] = throwable.javaClass.canonicalName
    jsonObject["message"] = throwable.message
    jsonObject["detail"] = Logger.getStackTraceString(throwable)
    StatisticsUtil.reportCommon("kotlin_coroutine_block_error", jsonObject)
}


/**
 * Always returns false, so reportKotlinCoroutineError never skips reporting.
 */
fun isDebug(): Boolean {
    return false
}
