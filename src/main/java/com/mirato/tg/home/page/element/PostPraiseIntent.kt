/*
 * Carries one praise-list request, with a refresh flag and a paging cursor.
 */
package com.mirato.tg.home.page.element

import com.vv51.base.mvi.IUiIntent

class PostPraiseIntent (
    val refresh: Boolean,
    val cursor: String
): IUiIntent
