/*
 * Holds one recent-search record with its type, subtype, content and date.
 */
package com.mirato.tg.search

data class RecentSearchEntity(
    val id: Long,
    val type: Int,
    val subtype: Int,
    val content: String,
    val date: Int
) {
}
