/*
 * Holds one response's paging outcome: a cursor string and whether more pages follow.
 */
package com.mirato.tg.personal.listpage

class PagingResult(
    val cursor:String = "",
    val hasMore:Boolean = false) {

    override fun toString(): String {
        return "PagingResult(cursor='$cursor', hasMore=$hasMore)"
    }

}
