/*
 * Callbacks through which a paged data request reports success, error and completion.
 */
package com.obleria

interface IOnLoadDataListener<T> {
    fun onSuccess(isRefresh: Boolean, hasMore: Boolean, data: List<T>?, extraData: Map<String, *>? = null)

    fun onError(t: Throwable?)

    fun onComplete()
}
