/*
 * Binds a follow button (a TextView) to a FollowViewModel. A click sends a FollowIntent with the
 * post author's current relation and user id. Each FollowUIState the model emits is drawn as
 * either a hidden button or a follow/following label. The post is read from the params map in
 * createViewModel and is shared by the click handler and build. build writes the latest relation
 * back into that post, so the next click sends the updated value.
 */
package com.mirato.tg.home.page.element

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelStoreOwner
import com.obleria.base.manage.LoginManager
import com.mirato.tg.home.R
import com.mirato.tg.home.clickIntercept
import com.vv51.base.data.PostEntity
import com.vv51.base.mvi.BaseUiElement
import com.vv51.base.mvi.BaseViewModel
import org.telegram.messenger.LocaleController

class FollowElement(
    owner: ViewModelStoreOwner,
    rootView: View,
    map: Map<String, Any?>
) : BaseUiElement<FollowUIState>(owner, rootView, map) {
    private var mFollowTv: TextView? = null
    private var mPost: PostEntity? = null

    override fun setupView(elementRootView: View) {
        // The element root must itself be a TextView; any other view type makes this cast throw.
        mFollowTv = elementRootView as TextView
        mFollowTv?.setOnClickListener { v ->
            if (v?.clickIntercept() == true) {
                return@setOnClickListener
            }
            // A missing post or user info falls back to Relation.NONE and user id 0, and the
            // intent is still dispatched.
            val relation = mPost?.userInfo?.relation ?: Relation.NONE.relation
            val userId = mPost?.userId ?: 0L
            dispatchUiIntent(FollowIntent(relation, userId))
        }
    }

    override fun createViewModel(paramsMap: Map<String, Any?>): BaseViewModel<FollowUIState> {
        mPost = paramsMap["post"] as? PostEntity
        return FollowViewModel(paramsMap)
    }

    override fun build(uiState: FollowUIState) {
        // On first show the button is hidden if the author is already followed or is the current user
        if (uiState.isFirstVisible && (Relation.isFollowed(uiState.relation) || mPost?.userId == LoginManager.getUserInfo()?.userId)) {
            mFollowTv?.visibility = View.GONE
        } else {
            // Later clicks build their intent from this field, so it must track the relation the
            // server last returned.
            mPost?.userInfo?.relation = uiState.relation
            if (Relation.isFollowed(uiState.relation)) {
                mFollowTv?.text = LocaleController.getString(R.string.home_following)
            } else {
                mFollowTv?.text = LocaleController.getString(R.string.home_follow)
            }
        }
    }
}
