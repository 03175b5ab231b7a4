/*
 * Adds a title bar to the top of this element's root view and can turn its end text into a follow
 * button. setupView reads title, userId and showFollow from the Bundle arguments, builds the
 * TitleBar and inserts it as the first child. createViewModel seeds FeedTitleViewModel with the
 * showFollow field, so its starting state depends on setupView having filled that field first.
 * Tapping the end text dispatches a FollowIntent, and build shows the localized follow label or an
 * empty string as the state says.
 */
package com.mirato.tg.home.feed.element

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import com.mirato.tg.home.R
import com.mirato.tg.home.clickIntercept
import com.mirato.tg.home.page.element.FollowIntent
import com.mirato.tg.home.page.element.Relation
import com.zalsabex.loader.SkinManager
import com.vv51.base.mvi.BaseUiElement
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.ui.titlebar.TitleBar
import com.vv51.base.util.ViewUtil
import org.telegram.messenger.LocaleController

class FeedTitleElement(
    owner: ViewModelStoreOwner,
    rootView: View,
    map: Map<String,Any>,
    private val arguments: Bundle?,
    private val backListener: View.OnClickListener
) : BaseUiElement<FeedTitleUIState>(owner, rootView, map) {

    private lateinit var titleBar: TitleBar

    private var title: String = ""

    private var userId: Long = 0

    private var showFollow: Boolean = false

    override fun setupView(elementRootView: View) {
        title = arguments?.getString("title") ?: ""
        // userId arrives as text: a missing key gives 0, and non-numeric text makes toLong throw
        // NumberFormatException.
        userId = arguments?.getString("userId")?.toLong() ?: 0
        // toBoolean is true only for "true" in any letter case, so "1" or "yes" leaves the follow
        // button off.
        showFollow = arguments?.getString("showFollow")?.toBoolean() ?: false

        titleBar = TitleBar(elementRootView.context)
        titleBar.setTitle(title) {
            setStartImageRes(if (SkinManager.getInstance().isNightMode) TitleBar.RETURN_ICON_NIGHT else TitleBar.RETURN_ICON)
            setTitleGravityStart()
            setStartViewClickListener(backListener)
        }
        // Styling and the click listener are attached only here, so a bar built with showFollow
        // false never gets a follow action.
        if (showFollow) {
            titleBar.endTv.typeface = Typeface.DEFAULT_BOLD
            titleBar.setEndTextColor(R.color.color_0098FD)
            titleBar.setEndViewClickListener {
                // A true result from clickIntercept drops the tap without sending any request.
                if (it != null && it.clickIntercept()) return@setEndViewClickListener
                // The view model's follow handler reads only toUserID, so the relation passed here
                // does not affect the request.
                dispatchUiIntent(
                    FollowIntent(
                        Relation.NONE.relation, userId
                    )
                )
            }
        }
        // The bar is 44 dp tall, for example about 88 px on a screen with density 2.0.
        val titleHeight = ViewUtil.dip2px(elementRootView.context, 44f)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight)
        // Adding at index 0 places the bar before any children the root view already has.
        titleBar.apply {
            layoutParams = params
            (elementRootView as ViewGroup).addView(this, 0)
        }
    }

    override fun createViewModel(paramsMap: Map<String, Any?>): BaseViewModel<FeedTitleUIState> {
        return FeedTitleViewModel(mapOf(Pair("showFollow", showFollow)))
    }

    override fun build(uiState: FeedTitleUIState) {
        // After a successful follow the view model sets showFollow to false, which clears the text
        // here, though the click listener stays attached.
        if (uiState.showFollow) {
            val text = LocaleController.getString(R.string.home_follow)
            titleBar.setEndText(text)
        } else {
            titleBar.setEndText("")
        }
    }
}
