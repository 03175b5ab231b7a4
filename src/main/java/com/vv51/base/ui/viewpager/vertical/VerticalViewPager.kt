package com.vv51.base.ui.viewpager.vertical

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose pages follow one another top to bottom: a vertical swipe turns the page. The
 * pages are laid out side by side as in ViewPager and moved into a column while drawn, and the
 * touch coordinates are swapped so that ViewPager reads a vertical drag as its horizontal one.
 */
class VerticalViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    init {
        setPageTransformer(true, VerticalPageTransformer())
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    private class VerticalPageTransformer : PageTransformer {
        override fun transformPage(page: View, position: Float) {
            page.translationX = page.width * -position
            page.translationY = page.height * position
        }
    }

    private fun swapXY(ev: MotionEvent): MotionEvent {
        val width = width.toFloat()
        val height = height.toFloat()
        if (width > 0 && height > 0) {
            ev.setLocation(ev.y / height * width, ev.x / width * height)
        }
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        // gives the event back its own coordinates for the children
        swapXY(ev)
        return intercepted
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(swapXY(ev))
    }
}
