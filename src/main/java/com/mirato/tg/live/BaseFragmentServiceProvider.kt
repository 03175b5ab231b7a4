/*
 * Resolves BaseFragment instances by string key for the service factory. getSingle pulls an
 * optional Bundle out of the varargs and passes it, with the key, to the subclass's
 * getBaseFragment.
 */
package com.mirato.tg.live

import android.os.Bundle
import com.vv51.base.factory.IServiceProviderSingle
import org.telegram.ui.ActionBar.BaseFragment

abstract class BaseFragmentServiceProvider : IServiceProviderSingle<BaseFragment> {
    override fun supportClass(): Class<BaseFragment> {
        return BaseFragment::class.java
    }

    override fun getSingle(key: String, os: Array<out Any>?): BaseFragment? {
        val bundle = getFragmentBundleFromArgs(os)
        return getBaseFragment(key, bundle)
    }

    /**
     * A Bundle is passed on only when it is the sole argument. Null, empty, multi-argument or
     * non-Bundle input all yield null.
     */
    private fun getFragmentBundleFromArgs(os: Array<out Any>?): Bundle? {
        os ?: return null
        if (os.isEmpty()) return null
        if (os.size != 1) return null
        val arg = os[0]
        if (arg is Bundle) return arg
        return null
    }

    /**
     * bundle may be null, so implementations must handle missing arguments. An unknown key gives
     * null.
     */
    abstract fun getBaseFragment(key: String, bundle: Bundle?): BaseFragment?
}
