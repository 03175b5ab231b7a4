/*
 * Global, single-slot holder that runs a grade-check chain: with stores the listener, filter
 * stores only the filter it is given as the chain's start, start passes the config to it, and
 * onResult reports the verdict to the listener.
 */
package org.telegram.ui.grade

import com.vv51.base.IFunctionOne

object GradeFilterBuilder {
    /**
     * A later call to with replaces the earlier listener, since this object keeps one for all
     * callers.
     */
    private var mListener: IFunctionOne<Boolean>? = null
    private var mStartFilter: BaseGradeFilter? = null

    fun with(listener: IFunctionOne<Boolean>): GradeFilterBuilder {
        mListener = listener
        return this
    }

    fun filter(filter: BaseGradeFilter): BaseGradeFilter {
        mStartFilter = filter
        return filter
    }

    fun onResult(result: Boolean) {
        mListener?.run(result)
    }

    fun start(configBean: GradeConfigBean) {
        mStartFilter?.process(configBean)
    }
}
