/*
 * Tip item placed after the follow feed; HomeDataService.getFillData sets hasOlder and showOlder.
 */
package com.mirato.tg.home.feed.data

import com.vv51.base.data.ElementData
import com.vv51.base.data.ElementType

class SuggestTipData : ElementData(ElementType.SUGGEST_TIP.value) {
    var hasOlder = false
    var showOlder = false

    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
