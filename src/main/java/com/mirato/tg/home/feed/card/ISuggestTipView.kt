package com.mirato.tg.home.feed.card

import com.vv51.base.data.ElementData

/**
 * The feed card that may be pinned at the top of the home page.
 */
interface ISuggestTipView {
    fun getSuggestTipData(): ElementData?
}
