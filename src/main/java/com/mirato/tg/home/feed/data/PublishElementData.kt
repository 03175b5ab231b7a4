/*
 * A feed item shown while a post is being published. Setting publishFlow registers publishCallBack
 * on that flow. When the flow reports its outcome, the callback stores the published post and
 * calls resultListener with 1 for success or 0 for failure. destroy unregisters the callback from
 * the current flow and drops the listener.
 */
package com.mirato.tg.home.feed.data

import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishCallback
import com.mirato.tg.publish.pages.mainpage.publishmanage.PublishFlow
import com.vv51.base.data.ElementData
import com.vv51.base.data.ElementType
import com.vv51.base.data.PostEntity
import com.draravio.kangaroo.logger.Logger

/**
 * 用于发布过程中的展示数据
 */
class PublishElementData : ElementData(ElementType.PUBLISH.value) {
    private val log = Logger.createOnlineDebugLogger(PublishElementData::class.java)

    /**
     * 发布使用的流水
     */
    @Transient
    var publishFlow: PublishFlow? = null
        set(value) {
            // Assigning a flow registers the callback at once, so a result is only delivered to
            // resultListener if it is set by then.
            field = value
            value?.addPublishCallback(publishCallBack)
            log.d("addPublishCallback")
        }

    /**
     * 用于通知相关的发布结果监听者接口,[isSuccess]为是否发布成功
     */
    @Transient
    var resultListener: ((isSuccess: Int) -> Unit)? = null

    fun destroy() {
        publishFlow?.removePublishCallback(publishCallBack)
        resultListener = null
    }

    /**
     * As a transient field, like publishFlow and resultListener, it is skipped by Java
     * serialization and is null on a deserialized copy.
     */
    @Transient
    private val publishCallBack = object : PublishCallback {
        override fun onSuccess(post: PostEntity) {
            log.d("onSuccess")
            // The item then holds the post entity reported by the flow on success.
            this@PublishElementData.post = post
            resultListener?.invoke(1)
        }

        override fun onFailure(throwable: Throwable) {
            log.d("onFailure")
            resultListener?.invoke(0)
        }

        override fun onProgress(progress: Int) {
            log.d("onProgress $progress")
        }

    }

    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
