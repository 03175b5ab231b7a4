/*
 * Base node of a chain of grade checks. filter() stores the next node and returns it, so calls can
 * be chained. process() forwards the bean to that node, or ends the chain with false when none
 * follows. Results and starting are delegated to GradeFilterBuilder.
 */
package org.telegram.ui.grade

import com.draravio.kangaroo.logger.Logger

/**
 * 用于构造检查链
 */
open class BaseGradeFilter {
    private var mNextFilter: BaseGradeFilter? = null
    protected val mLog: Logger = Logger.createOnlineDebugLogger("BaseGradeFilter")

    fun filter(filter: BaseGradeFilter) = filter.also {
        mNextFilter = it
    }

    open fun process(configBean: GradeConfigBean) {
        mNextFilter?.process(configBean) ?: onResult(false)
    }

    /**
     * 结束检查链, 回调检查结果
     */
    protected fun onResult(state: Boolean) {
        GradeFilterBuilder.onResult(state)
    }

    /**
     * 检查链和初始节点
     */
    fun start(configBean: GradeConfigBean) {
        GradeFilterBuilder.start(configBean)
    }

    companion object {
        // 一小时的毫秒数
        const val HOUR = 3600000L
    }

}
