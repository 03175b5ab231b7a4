/*
 * Draws debug text as a view foreground: green text over the view for normal info, white text over
 * a solid red fill for errors.
 */
package com.vv51.base.mvi

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

class DebugInfoDrawable(private val isErrorInfo: Boolean, private val text: String) : Drawable() {

    companion object {}

    override fun draw(canvas: Canvas) {
        if (isErrorInfo)
            canvas.drawColor(0xFFCC0033.toInt())

        // Wraps lines to the bounds width, drawing from the canvas origin at the top left.
        val layout = StaticLayout(
                text, textPaint,
                this.bounds.width(), Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0f, true
        )
        layout.draw(canvas)
    }


    private val textPaint by lazy {

        with(TextPaint()) {
            color = if (isErrorInfo) Color.WHITE else Color.GREEN
            textSize = 20f
            isAntiAlias = true
            this
        }
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        // Error mode fills every pixel with an opaque colour, so it reports OPAQUE.
        return if (isErrorInfo) PixelFormat.OPAQUE else PixelFormat.TRANSLUCENT
    }

}
