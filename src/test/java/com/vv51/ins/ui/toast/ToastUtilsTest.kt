/*
 * Checks the toast builder passed to ToastUtils.showToast under Robolectric, reading each result
 * back from the view of ShadowToast's latest toast. A message with no icon setting shows its text
 * and the icon, with the subtitle and action hidden. An icon id of 0 hides the icon, and a build
 * without a context throws instead of showing anything.
 */
package com.vv51.ins.ui.toast

import android.view.View
import android.widget.TextView
import com.vv51.ins.ui.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToastUtilsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun toastShowsItsMessage() {
        ToastUtils.showToast {
            setContext(context)
            setMessage("Saved")
        }

        val view = ShadowToast.getLatestToast().view!!
        assertEquals("Saved", view.findViewById<TextView>(R.id.tv_snackbar).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.iv_snackbar).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_snackbar_subtitle).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_action).visibility)
    }

    @Test
    fun noIconIdHidesTheIconAndNoContextShowsNothing() {
        ToastUtils.showToast {
            setContext(context)
            setMessage("Followed")
            // An icon id of 0 is taken as no icon.
            setIconResId(0)
        }
        assertEquals(View.GONE, ShadowToast.getLatestToast().view!!.findViewById<View>(R.id.iv_snackbar).visibility)

        // runCatching turns the throw into a value, so the test can check its class instead of
        // ending.
        val missing = runCatching { ToastUtils.showToast { setMessage("lost") } }.exceptionOrNull()
        assertEquals(IllegalArgumentException::class.java, missing?.javaClass)
        // The failed call added no toast, so the count is still the one from the first call.
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
