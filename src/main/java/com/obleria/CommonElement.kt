/*
 * Base UI element for screens driven by CommonState. The first build call only runs afterInit, and
 * every later call passes its state to updateElement. It owns one sticker empty view, built by
 * initEmptyView, that serves as both the loading placeholder and the no-result message.
 * showLoading and showEmptyView switch that view's visibility and progress mode, and do nothing
 * until initEmptyView has run. Network checks go through the current activity.
 */
package com.obleria

import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelStoreOwner

import com.vv51.base.ApplicationHolder
import com.vv51.base.mvi.BaseFragment
import com.vv51.base.mvi.BaseUiElement

import org.telegram.messenger.LocaleController
import org.telegram.messenger.R
import org.telegram.ui.ActionBar.BaseTgFragment
import org.telegram.ui.Components.FlickerLoadingView
import org.telegram.ui.Components.StickerEmptyView
import org.telegram.ui.LaunchActivity

abstract class CommonElement<T> : BaseUiElement<CommonState<T>> {

    private var loadingEmptyView: StickerEmptyView? = null

    private var firstBuild = true

    /**
     * The first uiState is never given to updateElement.
     */
    override fun build(uiState: CommonState<T>) {
        if (firstBuild) {
            firstBuild = false
            afterInit()
        } else {
            updateElement(uiState)
        }
    }

    constructor(fragment: ViewModelStoreOwner, rootView: View, paramsMap: Map<String, *>) : super(fragment, rootView, emptyMap())

    constructor(fragment: BaseTgFragment, rootView: View) : this(fragment, rootView, emptyMap<String, Any>())

    constructor(fragment: BaseFragment, rootView: View) : this(fragment, rootView, emptyMap<String, Any>())


    abstract fun afterInit()

    abstract fun updateElement(uiState: CommonState<T>)

    fun initEmptyView(viewGroup: ViewGroup) {
        val context = viewGroup.context
        val flickerLoadingStickerView = FlickerLoadingView(context)
        flickerLoadingStickerView.setViewType(1)

        loadingEmptyView = StickerEmptyView(context, flickerLoadingStickerView, 1)
        loadingEmptyView?.title?.text =
            LocaleController.getString("NoResult", R.string.NoResult)
        loadingEmptyView?.subtitle?.visibility = View.GONE
        loadingEmptyView?.visibility = View.GONE
        // Placed at index 0, so it sits before the empty view's other children.
        loadingEmptyView?.addView(flickerLoadingStickerView, 0)

        viewGroup.addView(loadingEmptyView)
    }

    fun showLoading(show: Boolean) {
        loadingEmptyView?.visibility = if (show) View.VISIBLE else View.GONE
        // takeIf skips showProgress when hiding, so the view only goes GONE.
        loadingEmptyView?.takeIf { show }?.showProgress(true, false)
    }

    fun showEmptyView(show: Boolean) {
        loadingEmptyView?.visibility = if (show) View.VISIBLE else View.GONE
        // Same view as loading, switched to the no-progress mode.
        loadingEmptyView?.takeIf { show }?.showProgress(false, true)
    }

    fun isNetAvailable(showToast: Boolean): Boolean {
        // Throws if the current activity is not a LaunchActivity.
        return (ApplicationHolder.getCurrentActivity() as LaunchActivity).isNetAvailable(showToast)
    }
}
