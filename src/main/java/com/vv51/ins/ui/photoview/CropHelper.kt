/*
 * Bitmap cropping helpers that work in a single coordinate space. getOverlapRect intersects two
 * rectangles, and getBitmapFromRect copies a rectangular region into a new bitmap.
 * getOverlapPathOfCircleAndRect builds a path from a Circle and a rectangle. clipBitmapByPath
 * keeps only the source pixels inside such a path and leaves the rest transparent. Each function
 * returns a new bitmap or path and does not change its inputs.
 */
package com.vv51.ins.ui.photoview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min

/**
 * 通过Path来裁切位图。
 *
 * @param bitmap 原始位图
 * @param path 裁切路径
 * @return 裁切后的位图
 */
fun clipBitmapByPath(bitmap: Bitmap, path: Path): Bitmap {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.style = Paint.Style.FILL

    // The output matches the source size, so the path must be in source-bitmap pixel coordinates.
    val clippedBmp = Bitmap.createBitmap(
        bitmap.width,
        bitmap.height,
        Bitmap.Config.ARGB_8888
    )

    val canvas = Canvas(clippedBmp)

    // The path is filled first with the paint's default opaque color; this mask's alpha decides
    // which pixels the next draw keeps.
    canvas.drawPath(path, paint)

    // SRC_IN keeps source pixels only where the mask was drawn, so everything outside the path
    // stays transparent; this only works after the mask is drawn.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(bitmap, 0f, 0f, paint)

    return clippedBmp
}

/**
 * 计算圆和矩形的交集路径。
 *
 * @param circle 圆对象
 * @param rect 矩形对象
 * @return 圆和矩形的交集路径
 */
fun getOverlapPathOfCircleAndRect(circle: Circle, rect: RectF): Path {
    val intersectionPath = Path()

    // Cases are tried in order and the first match decides the path: if the rect contains the
    // center, the whole circle is used.
    if (rect.contains(circle.centerX, circle.centerY)) {
        // 圆心在矩形中，交集路径取圆本身
        intersectionPath.addCircle(circle.centerX, circle.centerY, circle.radius, Path.Direction.CW)
    } else if (circle.contains(rect.left, rect.top) &&
        circle.contains(rect.right, rect.top) &&
        circle.contains(rect.left, rect.bottom) &&
        circle.contains(rect.right, rect.bottom)
    ) {
        // 矩形在圆中，交集路径就是矩形本身
        intersectionPath.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW)
    } else if (circle.intersects(rect)) {
        // 圆和矩形相交，取圆与矩形的交集区域
        intersectionPath.addCircle(circle.centerX, circle.centerY, circle.radius, Path.Direction.CW)
        val rectPath = Path()
        rectPath.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW)
        // op replaces intersectionPath with its intersection with rectPath.
        intersectionPath.op(rectPath, Path.Op.INTERSECT)
    }

    // When no case matches, the returned path is empty.
    return intersectionPath
}

/**
 * 从给定的位图中根据指定的矩形区域截取并返回一个新的位图。
 *
 * @param bitmap 要截取的原始位图。
 * @param rect 包含要截取区域坐标和大小信息的矩形对象。
 * @return 一个新的位图，包含原始位图中指定矩形区域的内容。
 */
fun getBitmapFromRect(bitmap: Bitmap, rect: RectF): Bitmap {
    // 计算新位图的宽度和高度
    val scaledWidth = rect.right - rect.left
    // toInt truncates, so a width of 99.7 gives a 99-pixel bitmap; a region under one pixel wide
    // or tall gives 0, which createBitmap rejects with an exception.
    val scaledHeight = rect.bottom - rect.top
    val clippedBmp = Bitmap.createBitmap(
        scaledWidth.toInt(),
        scaledHeight.toInt(),
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(clippedBmp)
    val dstRect = RectF(0f, 0f, scaledWidth, scaledHeight)
    val srcRectInt = Rect()
    // roundOut takes the enclosing integer bounds, so left 10.5 and right 110.2 become source
    // columns 10..111; that region is scaled into the rounded-out destination rect.
    rect.roundOut(srcRectInt)
    val dstRectInt = Rect()
    dstRect.roundOut(dstRectInt)
    canvas.drawBitmap(bitmap, srcRectInt, dstRectInt, null)
    return clippedBmp
}

/**
 * Strict comparisons return null when rectangles only touch edges or do not meet; for example,
 * (0,0,10,10) and (5,5,20,20) give (5,5,10,10).
 */
fun getOverlapRect(rect1: RectF, rect2: RectF): RectF? {
    // 计算两个矩形的交集
    val overlapLeft = max(rect1.left, rect2.left)
    val overlapTop = max(rect1.top, rect2.top)
    val overlapRight = min(rect1.right, rect2.right)
    val overlapBottom = min(rect1.bottom, rect2.bottom)

    // 检查是否有交集
    return if (overlapLeft < overlapRight && overlapTop < overlapBottom) {
        // 返回交集矩形
        RectF(overlapLeft, overlapTop, overlapRight, overlapBottom)
    } else {
        // 没有交集时返回 null
        null
    }
}
