/*
 * Widens a view's touch area by expansion pixels on each side, using a TouchDelegate set on its
 * parent after layout.
 */
package com.vv51.ins.ui

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

fun View.setExpandedClickArea(expansion: Int) {
    post {
        val rect = Rect()
        getHitRect(rect)
        // Negative insets move each edge outward, so expansion 10 turns a 100x100 hit rect into
        // 120x120.
        rect.inset(-expansion, -expansion)
        TouchDelegate(rect, this).let { delegate ->
            (parent as? View)?.touchDelegate = delegate
        }
    }
}
