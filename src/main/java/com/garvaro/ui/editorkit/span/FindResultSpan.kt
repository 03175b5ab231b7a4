/*
 * Pairs an optional style span with its start and end offsets, as a background-color span built
 * with color 0.
 */
package com.garvaro.ui.editorkit.span

import android.text.style.BackgroundColorSpan

import com.garvaro.ui.language.base.span.StyleSpan

internal data class FindResultSpan(
    val span: StyleSpan?,
    val start: Int,
    val end: Int
) : BackgroundColorSpan(0)
