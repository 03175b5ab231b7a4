/*
 * Integer codes for list element kinds, with EMPTY set to minus one.
 */
package com.vv51.base.data

enum class ElementType(val value: Int) {
    EMPTY(-1),
    POST(0),
    OLDER_TIP(1),
    SUGGEST_TIP(2),
    PUBLISH(3)
}
