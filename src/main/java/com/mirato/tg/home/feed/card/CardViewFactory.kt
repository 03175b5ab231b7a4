/*
 * Creates a feed card for a RecyclerView view type and gives it list layout params of full width
 * and content height.
 */
package com.mirato.tg.home.feed.card

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vv51.base.data.ElementType

/**
 * The card that shows each ElementData type of the feed.
 */
object CardViewFactory {

    fun getCardView(viewType: Int, context: Context): BaseCardView {
        // Any view type not matched here falls back to PostCardView.
        val card = when (viewType) {
            ElementType.OLDER_TIP.value -> OlderTipCardView(context)
            ElementType.SUGGEST_TIP.value -> SuggestTipCardView(context)
            ElementType.PUBLISH.value -> PostPublishCardView(context)
            else -> PostCardView(context)
        }
        card.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return card
    }
}
