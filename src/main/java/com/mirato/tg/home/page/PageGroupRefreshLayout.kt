/*
 * Subclasses SmartRefreshLayout with no added behaviour, giving the page group layout a type of
 * its own.
 */
package com.mirato.tg.home.page

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class PageGroupRefreshLayout @JvmOverloads constructor(context: Context?, attributeSet: AttributeSet?) : SmartRefreshLayout(context, attributeSet) {

}
