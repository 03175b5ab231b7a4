/*
 * Draws a square overlay that shades its whole area with a translucent color and cuts a
 * transparent circle in the middle, marking the part a circular crop keeps. onMeasure forces the
 * view square. onSizeChanged stores the circle geometry that getCircle returns to callers. onDraw
 * paints the shade and then clears the circle using CLEAR mode, which takes effect because of the
 * software layer set in init. setOutsideColor replaces the shade and triggers a redraw.
 */
package com.vv51.ins.ui.photoview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import kotlin.math.min

class CircleCropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** 外部阴影颜色（默认半透明黑色） */
    private var outsideColor = 0x88000000u

    /**
     * One paint serves both drawing passes, so its xfermode has to be reset at the start of every
     * draw.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** 圆心横坐标 */
    private var circleCenterX = 0f

    /** 圆心纵坐标 */
    private var circleCenterY = 0f

    /** 裁剪圆的半径 */
    private var radius = 0f

    init {
        // 使用软件绘制层,使CLEAR模式能够把圆形区域清除为透明
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 宽高均匀等于最小值,最终表现为正方形,圆的外切正方形
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The smaller measured side wins, so a 1080x1500 measurement becomes 1080x1080.
        val size = min(measuredWidth, measuredHeight)
        setMeasuredDimension(size, size)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 1.画一个全屏矩形,颜色为外部阴影颜色
        val flRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // Clears the CLEAR mode left over from the previous onDraw; without this, the shade
        // rectangle would erase instead of paint.
        paint.xfermode = null
        paint.color = outsideColor.toInt()
        canvas.drawRect(flRect, paint)

        // 2.画一个圆形镂空区域,透明,先设置画笔清除模式,再绘制没有颜色的圆形,而绘制圆形区域将会镂空
        paint.color = Color.TRANSPARENT
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        val viewCenterX = width / 2f
        val viewCenterY = height / 2f
        // The hole's radius is the smaller half-size, so the circle fits inside the view.
        canvas.drawCircle(
            viewCenterX, viewCenterY,
            min(viewCenterX, viewCenterY), paint
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The center is (w/2, h/2) and the radius is w/2; a square 1080 view gives center
        // (540,540) with radius 540.
        radius = w / 2f
        circleCenterX = radius
        circleCenterY = h / 2f
    }

    /**
     * Returns the values stored by the last onSizeChanged; before the first layout, all three are
     * 0.
     */
    fun getCircle(): Circle {
        return Circle(circleCenterX, circleCenterY, radius)
    }


    /**
     * 设置外部阴影背景填充颜色.(圆形镂空区域故为实际内容透明部分,可以理解为不对原始内容进行该填充色覆盖)
     *
     * @param outsideColor 填充颜色(注意传递ARGB颜色值,包括透明度+).
     */
    fun setOutsideColor(outsideColor: UInt) {
        this.outsideColor = outsideColor
        invalidate()
    }
}
