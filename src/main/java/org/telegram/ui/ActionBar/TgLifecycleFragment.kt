/*
 * Gives BaseFragment an AndroidX Lifecycle and ViewModelStore. onFragmentCreate maps to ON_CREATE,
 * onResume to ON_RESUME, onPause to ON_PAUSE and onFragmentDestroy to ON_DESTROY.
 * LifecycleRegistry steps through the states in between, so observers also get ON_START and
 * ON_STOP.
 */
package org.telegram.ui.ActionBar

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

open class TgLifecycleFragment: BaseFragment(), ViewModelStoreOwner, LifecycleOwner {
    private val mLifecycleRegistry by lazy { LifecycleRegistry(this) }
    private var isDestory = false
    /**
     * Created on first access. The first access after destroy throws, while a store made earlier
     * stays reachable.
     */
    override val viewModelStore: ViewModelStore by lazy {
        if (isDestory) {
            throw IllegalStateException(
                "Can't access ViewModels from detached fragment.  " +
                        "Fragment: $this"
            )
        }
        ViewModelStore()
    }

    override fun onFragmentCreate(): Boolean {
        val onFragmentCreate = super.onFragmentCreate()
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        return onFragmentCreate
    }

    override fun onResume() {
        super.onResume()
        // Events going up are sent after super and events going down before super, so observers
        // see the fragment still active when it begins to leave.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onFragmentDestroy() {
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // Clearing here creates the store if nothing used it yet, because isDestory is only set
        // afterwards.
        viewModelStore.clear()
        super.onFragmentDestroy()
        isDestory = true
    }

    override val lifecycle: Lifecycle
        get() = mLifecycleRegistry
}
