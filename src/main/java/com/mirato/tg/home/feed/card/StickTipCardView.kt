/*
 * A suggest-tip card that only swaps in a different layout and inherits all of its behaviour.
 */
package com.mirato.tg.home.feed.card

import android.content.Context
import android.util.AttributeSet
import com.mirato.tg.home.R

class StickTipCardView constructor(context: Context, attrs: AttributeSet? = null) : SuggestTipCardView(context, attrs) {

    override fun getLayout(): Int {
        return R.layout.view_stick_tip_card
    }
}
