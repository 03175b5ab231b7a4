/*
 * Binds a like icon and a count label to a LikeViewModel for one post. createViewModel keeps the
 * "post" entity from the map before building the view model. A click sends a LikeIntent made from
 * that entity's current values. build writes each new state back into the entity and then
 * refreshes the views, so the next click starts from the toggled values.
 */
package com.mirato.tg.home.page.element

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelStoreOwner
import com.mirato.tg.home.R
import com.mirato.tg.home.clickIntercept
import com.vv51.base.data.PostEntity
import com.vv51.base.mvi.BaseUiElement
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.util.StringUtil

class PostLikeElement(owner: ViewModelStoreOwner, rootView: View, map: Map<String, Any?>) :
    BaseUiElement<LikeUIState>(owner, rootView, map) {

    private var mPost: PostEntity? = null

    private var mLikeIv: ImageView? = null
    private var mLikeCountTv: TextView? = null

    override fun setupView(elementRootView: View) {
        mLikeIv = elementRootView.findViewById(R.id.video_like_iv)
        mLikeCountTv = elementRootView.findViewById(R.id.video_like_count)

        elementRootView.setOnClickListener {
            // Clicks that clickIntercept rejects send no intent.
            if (it?.clickIntercept() == true) return@setOnClickListener

            // With no post, the intent carries id 0, unliked and a count of 0.
            val likeIntent = LikeIntent(
                objectId = mPost?.insPostId ?: 0,
                likeOrNot = mPost?.likeOrNot ?: LikeState.UNLIKE.likeOrNot,
                likeCount = mPost?.likeCount ?: 0
            )
            dispatchUiIntent(likeIntent)
        }
    }

    override fun createViewModel(map: Map<String, Any?>): BaseViewModel<LikeUIState> {
        mPost = map["post"] as? PostEntity
        return LikeViewModel(map)
    }

    override fun build(uiState: LikeUIState) {
        mPost?.likeOrNot = uiState.likeOrNot
        mPost?.likeCount = uiState.likeCount

        mLikeIv?.isSelected = mPost?.likeOrNot == LikeState.LIKE.likeOrNot
        // A count of zero or below hides the label; for example, unliking from 1 to 0 hides it.
        if (uiState.likeCount > 0) {
            mLikeCountTv?.isVisible = true
            mLikeCountTv?.text = StringUtil.formatPostNumber(uiState.likeCount)
        } else {
            mLikeCountTv?.isVisible = false
        }
    }
}
