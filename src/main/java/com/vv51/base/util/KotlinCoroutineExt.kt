package com.vv51.base.util

import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

/**
 * 重试
 *
 * @param times 重试次数，次数为1代表执行一次，次数为2代表执行2次，以此类推
 * @param delayMillis 间隔时间
 * @param predicate 可以验证当前结果是否正确，如果不正确，则继续重试。根据返回结果判断是否需要重试。true，代表结果正确、不再重试；false，代表继续重试
 * @param block 执行的任务，参数为从1开始的执行次序
 */
suspend fun <T> retry(
	times: Int = 2,
	delayMillis: Long = 0L,
	predicate: (T) -> Boolean = { true },
	block: suspend (attempt: Int) -> T,
): T {
	// Only the first times - 1 results are checked and their errors swallowed. The final call is
	// returned unchecked. With times ≤ 1, only that call runs.
	repeat(times - 1) { attempt ->
		try {
			val result = block(attempt + 1)
			if (predicate(result)) {
				return result
			}
		} catch (e: Exception) {
			// Rethrown so a cancelled coroutine stops retrying.
			if (e is CancellationException) {
				throw e
			}
		}
		delay(delayMillis)
	}
	// last try
	return block(times)
}
