/*
 * Receives the outcome of a publish: the created post, a failure, or integer progress.
 */
package com.mirato.tg.publish.pages.mainpage.publishmanage

import com.vv51.base.data.PostEntity

interface PublishCallback {
    fun onSuccess(post: PostEntity)
    fun onFailure(error: Throwable)
    fun onProgress(progress: Int)
}
