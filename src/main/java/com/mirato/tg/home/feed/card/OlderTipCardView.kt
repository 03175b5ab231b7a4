package com.mirato.tg.home.feed.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.mirato.tg.home.R
import com.mirato.tg.home.getToOldPosts
import com.vv51.base.data.ElementData
import org.telegram.messenger.LocaleController
import org.telegram.ui.LaunchActivity

/**
 * The end of the new followed posts, with a way to the older ones from the last one's cursor.
 */
class OlderTipCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseCardView(context, attrs) {

    override fun onCreateView() {
        val root = LayoutInflater.from(context).inflate(R.layout.view_older_tip_card, this, true)
        root.findViewById<View>(R.id.tv_older).setOnClickListener {
            (context as LaunchActivity).getToOldPosts(LocaleController.getString(R.string.home_older_posts), data?.lastFollowCursor ?: "")
        }
    }

    override fun onBindData(data: ElementData) {
        this.data = data
    }
}
