/*
 * Integer codes naming the page an element belongs to.
 */
package com.vv51.base.data

enum class PageType(val value: Int) {
    DEFAULT(0),
    FEED_HOME(1),
}
