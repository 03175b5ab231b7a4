/*
 * Extension helpers that look up screens by a path string through RouterManager and pass the
 * path's query parameters as arguments. The helpers also present a plain androidx Fragment by
 * wrapping it in TgFragmentContainer. The three getFragment overloads ignore their receiver and
 * share getFragmentInternal.
 */
@file:JvmName("BaseTgFragmentKt")

package org.telegram.ui.ActionBar

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.vv51.base.arouter.RouterManager
import com.draravio.kangaroo.logger.Logger
import org.telegram.ui.LaunchActivity
import org.telegram.ui.TgFragmentContainer

fun <T : BaseFragment> T.presentFragment(fragment: Fragment) {
    presentFragment(TgFragmentContainer(fragment))
}

fun <T> Fragment.getFragment(path: String, context: Context): T {
    return getFragmentInternal(path, context)
}

fun <T> BaseFragment.getFragment(path: String, context: Context): T {
    return getFragmentInternal(path, context)
}

fun <T> LaunchActivity.getFragment(path: String, context: Context): T {
    return getFragmentInternal(path, context)
}

@Suppress("UNCHECKED_CAST")
private fun <T> getFragmentInternal(path: String, context: Context): T {
    val uri = Uri.parse(path)
    val paramsFromPath = getParamsFromPath(path)
    val fragment = RouterManager.getServiceUnCached<Any?>(uri.path, context)
    if (fragment is Fragment) {
        fragment.arguments = paramsFromPath
    } else if (fragment is BaseFragment) {
        setFragmentArguments(fragment, paramsFromPath)
    }
    return fragment as T
}

// BaseFragment keeps its arguments in a field without a setter, so it is written via reflection
private fun setFragmentArguments(fragment: BaseFragment, bundle: Bundle) {
    try {
        val field = BaseFragment::class.java.getDeclaredField("arguments")
        field.isAccessible = true
        field.set(fragment, bundle)
    } catch (e: Throwable) {
        Logger.createOnlineDebugLogger("BaseTgFragment").e(e.stackTraceToString())
    }
}

/**
 * Splits the query at the first '=' in each pair and decodes both sides, so "k=a=b" gives "a=b"
 * and "n=a%20b" gives "a b". "y=" and "z" are skipped, and a repeated key keeps its last value.
 */
private fun getParamsFromPath(path: String): Bundle {
    val bundle = Bundle()
    val query = Uri.parse(path).encodedQuery
    if (query != null) {
        val params = query.split("&")
        for (param in params) {
            val index = param.indexOf("=")
            if (index != -1 && index < param.length - 1) {
                bundle.putString(Uri.decode(param.substring(0, index)), Uri.decode(param.substring(index + 1)))
            }
        }
    }
    return bundle
}
