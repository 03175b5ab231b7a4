/*
 * Base fragment that keeps UI elements in a lazily created store, attaching each added element to
 * itself and registering it as a lifecycle observer. An observer added during construction clears
 * the store on ON_DESTROY. When the host is a BaseSkinActivity that caches views, the fragment's
 * view is removed from that activity's skin inflater factory before the view is torn down.
 */
package com.vv51.base.mvi

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zalsabex.BaseSkinActivity
import com.zalsabex.loader.SkinInflaterFactory
import com.draravio.kangaroo.logger.Logger
import kotlin.LazyThreadSafetyMode

open class BaseFragment : Fragment(), IUiElementsOwner {

    protected var log: Logger = Logger.createOnlineDebugLogger(javaClass)
    /**
     * NONE skips synchronization, so the store must only be touched from one thread.
     */
    override val uiElementStore: UiElementStore by lazy(LazyThreadSafetyMode.NONE) { UiElementStore() }

    init {
        // Registered in the constructor so that clearing on ON_DESTROY applies to every instance,
        // including subclasses.
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    uiElementStore.clear()
                }
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun addUiElement(uiElement: BaseUiElement<*>) {
        // The class name is the key, so two elements of the same class share one key.
        val key = uiElement.javaClass.name
        uiElementStore.put(key, uiElement)
        uiElement.attach(this)
        // Called after attach; a lifecycle registry brings a late observer up to the current
        // state, so the element still receives the earlier events.
        lifecycle.addObserver(uiElement)
    }

    open fun isSkinEnable(): Boolean {
        return true
    }

    override fun onDestroyView() {
        // Skin views are removed only when the host caches views; otherwise the factory is left
        // alone.
        if ((activity is BaseSkinActivity) && (activity as BaseSkinActivity?)!!.isCacheView) {
            val factory = getSkinInflaterFactory()
            factory?.removeSkinViewInFragment(view)
        }
        super.onDestroyView()
    }

    private fun getSkinInflaterFactory(): SkinInflaterFactory? {
        val activity = activity
        return if (activity is BaseSkinActivity) {
            activity.inflaterFactory
        } else null
    }
}
