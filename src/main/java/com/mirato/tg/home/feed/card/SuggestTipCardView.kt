/*
 * A feed card that shows a suggestion tip with an optional link to older posts. Subclasses change
 * only the layout through getLayout, and that layout must provide the same view ids. Binding
 * stores the data and shows the link when a SuggestTipData asks for it. Tapping the link opens the
 * older posts list using the data's lastFollowCursor.
 */
package com.mirato.tg.home.feed.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.mirato.tg.home.R
import com.mirato.tg.home.feed.data.SuggestTipData
import com.mirato.tg.home.getToOldPosts
import com.vv51.base.data.ElementData
import org.telegram.messenger.LocaleController
import org.telegram.ui.LaunchActivity

open class SuggestTipCardView constructor(context: Context, attrs: AttributeSet? = null) : BaseCardView(context, attrs), ISuggestTipView {

    private var rootRl: RelativeLayout? = null
    private var olderTv: TextView? = null

    override fun onCreateView() {
        val root = LayoutInflater.from(context).inflate(getLayout(), this, true)
        rootRl = root.findViewById(R.id.suggestView)
        // The empty listener makes the area clickable, so taps on it are consumed here.
        rootRl?.setOnClickListener {
            //消费点击事件
        }
        root.findViewById<TextView>(R.id.tv_suggest)
        olderTv = root.findViewById(R.id.tv_older)
        // Assumes the hosting context is a LaunchActivity and falls back to an empty cursor when
        // none is set.
        olderTv?.setOnClickListener {
            (context as LaunchActivity).getToOldPosts(LocaleController.getString(R.string.home_older_posts), data?.lastFollowCursor ?: "")
        }

    }

    /**
     * Overridden by subclasses, and any replacement layout must contain suggestView and tv_older.
     */
    @LayoutRes
    open fun getLayout(): Int {
        return R.layout.view_suggest_tip_card
    }

    override fun onBindData(data: ElementData) {
        this.data = data
        if (data is SuggestTipData) {
            if (data.showOlder) {
                olderTv?.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the link's space, so the card height does not change.
                olderTv?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * StickTopScrollListener passes this data to its pin listener.
     */
    override fun getSuggestTipData(): ElementData? {
        return data
    }
}
