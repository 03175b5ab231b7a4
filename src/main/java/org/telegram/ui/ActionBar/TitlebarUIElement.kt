/*
 * Binds a TitleBar view to TitlebarViewModel state. A start click finishes the owning fragment, an
 * end click sends a ChangeTitleUiIntent, and each new state sets the title.
 */
package org.telegram.ui.ActionBar

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.vv51.base.mvi.BaseUiElement
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.ui.titlebar.TitleBar

class TitlebarUIElement protected constructor(owner: ViewModelStoreOwner, rootView: View, paramsMap: Map<String, Any?>) :
    BaseUiElement<TitlebarUiState>(owner, rootView, paramsMap) {
    private var owner: ViewModelStoreOwner? = owner
    lateinit var tv: TitleBar

    override fun setupView(elementRootView: View) {
        // Inside with(tv), this means the TitleBar, so the element is captured first.
        val element = this
        tv = elementRootView as TitleBar
        with(tv) {
            // Throws ClassCastException if the owner is not a BaseFragment.
            setStartViewClickListener { (element.owner as BaseFragment).finishFragment() }
            setEndText("load Title")
            setEndViewClickListener {
                element.handleUiIntent(
                    ChangeTitleUiIntent("")
                )
            }
        }
    }

    override fun build(uiState: TitlebarUiState) {
        // Relies on setupView having set tv, since a lateinit read before then throws.
        tv.setTitle(uiState.title)
    }

    override fun createViewModel(paramsMap: Map<String, Any?>): BaseViewModel<TitlebarUiState> {
        return TitlebarViewModel(paramsMap)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
    }
}
