/*
 * Binds a view subtree to a ViewModel in MVI style: attach sets up the views, creates the VM and
 * registers it in the owner's ViewModelStore, then collects the VM's state flow so each new state
 * is rendered by build. Intents go either straight to this element's VM through handleUiIntent or
 * up to the owner through dispatchUiIntent for broadcast. In debug mode on API 23+, the root
 * view's foreground shows names and timings, or the stack trace if build throws.
 */
package com.vv51.base.mvi

import android.os.Build
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.draravio.kangaroo.logger.Logger
import kotlinx.coroutines.launch

/**
 * @Description:  UiElement代表Ui元素
 */
abstract class BaseUiElement<S : IUiState>(
        private val owner: ViewModelStoreOwner,
        private val rootView: View,
        private val paramsMap: Map<String, Any?>
) : IUiElement<S>, LifecycleEventObserver {

    /**
     * Set only in attach; reading currentState or calling handleUiIntent before attach throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var vm: BaseViewModel<S>

    private var debugInfo: DebugInfo? = null
    val currentState: S
        get() = vm.uiStateFlow.value

    protected val log: Logger = Logger.createOnlineDebugLogger(this::class.java)

    private lateinit var uiElementsOwner: IUiElementsOwner

    /**
     * Order matters: the owner must be stored before createVM hands it to the VM, and setupView
     * runs before the VM exists, so it cannot read state.
     */
    fun attach(uiElementsOwner: IUiElementsOwner) {
        debugInfo = DebugInfo()
        this.uiElementsOwner = uiElementsOwner
        doSetupView(rootView)
        vm = createVM(paramsMap)

        // StateFlow replays its current value to a new collector, so the initial state from
        // initUIState is built first; collection stops when viewModelScope is cancelled in
        // onCleared.
        vm.viewModelScope.launch {
            startObserve()
        }

        debugInfo?.uiElementName = this::class.java.simpleName
        debugInfo?.viewModelName = vm.javaClass.simpleName
        showDebugInfo(debugInfo.toString())
    }

    private fun doBuild(uiState: S) {
        val startTime = System.currentTimeMillis()
        logger.d("doBuild() called with: uiState = $uiState")
        // A throwing build is caught and logged; the error overlay replaces the debug one and
        // buildCost is not updated for that state.
        try {
            build(uiState)
        } catch (e: Throwable) {
            logger.e(Log.getStackTraceString(e))
            showErrorInfo(e.stackTraceToString())
            return
        }

        val endTime = System.currentTimeMillis()
        // Wall-clock milliseconds, e.g. start 1000 and end 1016 give 16.
        debugInfo?.buildCost = endTime - startTime

        showDebugInfo(debugInfo.toString())

    }

    private suspend fun startObserve() {
        vm.uiStateFlow.collect {
            doBuild(it)
        }
    }

    fun handleUiIntent(uiIntent: IUiIntent) {
        vm.handleUiIntent(uiIntent)
    }

    private fun doSetupView(elementRootView: View) {
        val startTime = System.currentTimeMillis()
        logger.d("doSetupView() called with: elementRootView = $elementRootView")
        setupView(elementRootView)

        val endTime = System.currentTimeMillis()
        debugInfo?.setupViewCost = endTime - startTime
    }


    private fun createVM(params: Map<String, Any?>): BaseViewModel<S> {
        logger.d("createVM() called with: params = $params")
        val vm = createViewModel(params)

        val vmFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return vm as T
            }
        }
        val vmProvider = ViewModelProvider(owner, vmFactory)
        // Registering in the owner's ViewModelStore ties onCleared to the owner's lifetime; the
        // key is unique per VM instance, so each created VM gets its own entry.
        vmProvider.get("${vm::class.java.name}:${System.identityHashCode(vm)}", vm::class.java)

        vm.setUiElementsOwner(uiElementsOwner)
        return vm
    }


    /**
     * UiElement将负责的[UiIntent]发送给全局，由上层决定是交给UiElement内部的VM处理还是交给其他的VM或者其他地方.
     *
     */
    fun dispatchUiIntent(uiIntent: IUiIntent) {
        uiElementsOwner.dispatchUiIntent(uiIntent)

    }


    private fun showDebugInfo(info: String) {
        if (!Mvi.isDebug) {
            return
        }
        // View.setForeground exists only from API 23, so older devices show no overlay.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        rootView.foreground = DebugInfoDrawable(false, info)
    }

    private fun showErrorInfo(info: String) {
        if (!Mvi.isDebug) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        rootView.foreground = DebugInfoDrawable(true, info)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

        logger.d("onStateChanged() called with: source = $source, event = $event,   UiElement: ${this}")
    }
}
