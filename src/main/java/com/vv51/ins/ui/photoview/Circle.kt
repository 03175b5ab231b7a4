/*
 * Immutable circle used for crop geometry; both tests compare squared distances with the squared
 * radius, so no square root is needed and points on the edge count as inside.
 */
package com.vv51.ins.ui.photoview

import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min

data class Circle(val centerX: Float, val centerY: Float, val radius: Float) {
    fun contains(x: Float, y: Float): Boolean {
        val dx = centerX - x
        val dy = centerY - y
        return dx * dx + dy * dy <= radius * radius
    }

    fun intersects(rect: RectF): Boolean {
        // Clamps the center into the rect to find the rect's nearest point; for example, center
        // (0,0) and rect 3..5 by 4..6 give (3,4) at distance 5, which touches when the radius is
        // 5.
        val closestX = max(rect.left, min(centerX, rect.right))
        val closestY = max(rect.top, min(centerY, rect.bottom))
        val distanceX = centerX - closestX
        val distanceY = centerY - closestY
        return distanceX * distanceX + distanceY * distanceY <= radius * radius
    }
}
