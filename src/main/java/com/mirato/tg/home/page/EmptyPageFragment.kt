/*
 * Placeholder page that reports the EMPTY element type and adds no behaviour.
 */
package com.mirato.tg.home.page

import com.vv51.base.data.ElementType

class EmptyPageFragment : BasePageFragment() {

    override fun getPageType(): Int {
        return ElementType.EMPTY.value
    }
}
