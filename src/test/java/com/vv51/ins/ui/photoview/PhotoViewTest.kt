/*
 * Exercises PhotoView in a 100x100 layout. The pictures are red on their left half and blue on
 * their right, so the colour at a point tells which part of the picture is shown there. The
 * displayRect checks trace the fit and crop scale types, a double tap's zoom and a drag held at
 * the picture edge. The crop tests read the bitmaps getCroppedBitmap returns, with and without a
 * CircleCropView's circle. The last test checks the overlap helpers case by case. Native graphics
 * mode makes the bitmaps hold real pixels.
 */
package com.vv51.ins.ui.photoview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The zoomable photo view and the crops the avatar and publish pages take from it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoViewTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** A w x h picture, red on its left half and blue on its right, in a laid-out 100x100 view. */
    private fun photoView(w: Int, h: Int, scaleType: ImageView.ScaleType): PhotoView {
        val picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // The test x < w / 2 splits the picture at its middle. For w 200, columns 0 to 99 are red
        // and 100 to 199 are blue.
        for (x in 0 until w) for (y in 0 until h) picture.setPixel(x, y, if (x < w / 2) Color.RED else Color.BLUE)
        val view = PhotoView(activity)
        view.scaleType = scaleType
        view.setImageBitmap(picture)
        layOut(view)
        return view
    }

    /** The views on top of each other in a 100x100 screen. */
    private fun layOut(vararg views: View) {
        val frame = FrameLayout(activity)
        // Each view gets 100x100 layout params. Measuring and laying out the frame at exactly
        // 100x100 gives the views their size without a real screen.
        views.forEach { frame.addView(it, 100, 100) }
        activity.setContentView(frame)
        frame.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        frame.layout(0, 0, 100, 100)
    }

    private fun touch(view: View, action: Int, x: Float, y: Float, time: Long) {
        // Every event has down time 0 and meta state 0. Only the event times passed in space the
        // events out for gesture detection.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0))
    }

    @Test
    fun doubleTapZoomsIn() {
        val view = photoView(100, 100, ImageView.ScaleType.FIT_CENTER)
        // A 100x100 picture at FIT_CENTER fills the 100x100 view at scale 1.
        assertEquals(RectF(0f, 0f, 100f, 100f), view.displayRect)

        val t = SystemClock.uptimeMillis()
        touch(view, MotionEvent.ACTION_DOWN, 50f, 50f, t)
        touch(view, MotionEvent.ACTION_UP, 50f, 50f, t + 50)
        // The second tap comes 150 ms after the first, well within the platform's default
        // double-tap timeout of 300 ms.
        touch(view, MotionEvent.ACTION_DOWN, 50f, 50f, t + 150)
        touch(view, MotionEvent.ACTION_UP, 50f, 50f, t + 200)
        // Advancing the looper 500 ms lets the zoom's posted steps run to the end.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)

        // A width of 175 means a scale of 1.75. A centre x of 50 shows that the zoom kept the
        // tapped point in place.
        assertEquals(175f, view.displayRect.width(), 0.01f)
        assertEquals(50f, view.displayRect.centerX(), 0.01f)
    }

    @Test
    fun draggingStopsAtThePictureEdge() {
        val view = photoView(200, 100, ImageView.ScaleType.CENTER_CROP)
        // CENTER_CROP scales 200x100 by max(100/200, 100/100) = 1 and centres it. That leaves 50
        // pixels outside on each side, from -50 to 150.
        assertEquals(RectF(-50f, 0f, 150f, 100f), view.displayRect)

        val t = SystemClock.uptimeMillis()
        touch(view, MotionEvent.ACTION_DOWN, 10f, 50f, t)
        // The finger moves right by 30 and then by 50 more, 80 in all, and down by 30.
        touch(view, MotionEvent.ACTION_MOVE, 40f, 50f, t + 10)
        touch(view, MotionEvent.ACTION_MOVE, 90f, 80f, t + 20)
        touch(view, MotionEvent.ACTION_CANCEL, 90f, 80f, t + 30)

        // There are only 50 pixels of horizontal slack, so the left edge stops at 0. The picture
        // is as tall as the view, so the vertical move leaves it at 0 to 100.
        assertEquals(RectF(0f, 0f, 200f, 100f), view.displayRect)
    }

    @Test
    fun circleCropCutsTheCircleOutOfTheShownPicture() {
        val view = photoView(200, 100, ImageView.ScaleType.CENTER_CROP)
        val cropView = CircleCropView(activity)
        (view.parent as FrameLayout).removeView(view)
        // A view can have only one parent, so the line above takes it out of its first frame
        // before layOut adds it to a new frame under the crop view.
        layOut(view, cropView)

        val crop = view.getCroppedBitmap(cropView.getCircle())

        // The view's x range 0 to 100 shows picture columns 50 to 150 at scale 1. So crop x 25
        // falls on column 75 (red) and x 75 on column 125 (blue). The corner at (3,3) lies outside
        // the circle and stays transparent.
        assertEquals(100, crop.width)
        assertEquals(Color.RED, crop.getPixel(25, 50))
        assertEquals(Color.BLUE, crop.getPixel(75, 50))
        assertEquals(Color.TRANSPARENT, crop.getPixel(3, 3))
    }

    @Test
    fun rectCropKeepsOnlyTheShownPicture() {
        val view = photoView(200, 100, ImageView.ScaleType.FIT_CENTER)

        // FIT_CENTER scales 200x100 by 0.5 to 100x50 and centres it at y 25 to 75. The crop keeps
        // only that 100x50 area, without the empty bands above and below.
        val crop = view.getCroppedBitmap()

        assertEquals(100, crop.width)
        assertEquals(50, crop.height)
        // (10,25) lies in the left, red half of the crop.
        assertEquals(Color.RED, crop.getPixel(10, 25))
    }

    /**
     * computeBounds with exact set to true gives the tight bounds of the path.
     */
    private fun bounds(path: Path) = RectF().also { path.computeBounds(it, true) }

    @Test
    fun overlapOfTheCropCircleAndThePicture() {
        // The expected bounds treat these values as centre (50, 50) and radius 50.
        val circle = Circle(50f, 50f, 50f)
        // the centre on the picture: the whole circle
        assertEquals(RectF(0f, 0f, 100f, 100f), bounds(getOverlapPathOfCircleAndRect(circle, RectF(40f, 0f, 300f, 60f))))
        // the picture inside the circle: the picture
        assertEquals(RectF(10f, 40f, 20f, 60f), bounds(getOverlapPathOfCircleAndRect(circle, RectF(10f, 40f, 20f, 60f))))
        // crossing: only the part of the picture inside the circle
        val picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // (70,70) is about 28 from the centre, inside both circle and rectangle, so it stays red.
        // (95,95) is about 64 away, outside the circle, so clipping leaves it transparent.
        val crossing = clipBitmapByPath(picture, getOverlapPathOfCircleAndRect(circle, RectF(60f, 60f, 200f, 200f)))
        assertEquals(Color.RED, crossing.getPixel(70, 70))
        assertEquals(Color.TRANSPARENT, crossing.getPixel(95, 95))
        // apart: nothing
        assertTrue(getOverlapPathOfCircleAndRect(circle, RectF(200f, 200f, 300f, 300f)).isEmpty)
        // These rectangles share only the edge x = 10, and getOverlapRect is expected to return
        // null for that zero-width overlap.
        assertNull(getOverlapRect(RectF(0f, 0f, 10f, 10f), RectF(10f, 0f, 20f, 10f)))
    }
}
