/*
 * Captures what a PhotoView shows by rendering it into its drawing cache, then crops that to where
 * displayRect overlaps the view or to a Circle intersected with displayRect, using view
 * coordinates.
 */
package com.vv51.ins.ui.photoview

import android.graphics.Bitmap
import android.graphics.RectF

fun PhotoView.getCroppedBitmap(): Bitmap {
    val displayRect = displayRect
    val vfRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
    // If the image rect and the view do not overlap, the whole view area is copied.
    val overlapRect = getOverlapRect(vfRect, displayRect) ?: vfRect

    this.isDrawingCacheEnabled = true

    val bitmap = drawingCache
    val croppedBitmap = getBitmapFromRect(bitmap, overlapRect)
    this.isDrawingCacheEnabled = false
    return croppedBitmap
}

fun PhotoView.getCroppedBitmap(circle: Circle): Bitmap {
    val displayRect = displayRect
    val path = getOverlapPathOfCircleAndRect(circle, displayRect)
    isDrawingCacheEnabled = true
    val bitmap = drawingCache
    val clippedBitmap = clipBitmapByPath(bitmap, path)
    isDrawingCacheEnabled = false
    return clippedBitmap
}
