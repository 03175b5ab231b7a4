/*
 * Robolectric tests of the media picker page with twelve device photos. Each test grants the
 * storage permission and opens the page from the publish tab. The tests then read the grid, the
 * photo viewer and the chosen ids, which come from the page's single MediaSelectorUIElement.
 * refusePermission reopens the page with the permission denied and answers the permission request
 * by hand. The top-level helpers texts, idle and waitFor are also used by PublishFlowTest.
 */
package com.mirato.tg.publish

import android.content.pm.PackageManager
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.LocalBackend
import com.mirato.tg.publish.pages.mainpage.MediaSelectorUIElement
import com.mirato.tg.publish.pages.mainpage.PublishMainFragment
import com.vv51.base.util.PermissionUtil
import com.vv51.ins.ui.photoview.PhotoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.telegram.messenger.R as AppR
import org.telegram.ui.LaunchActivity
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h800dp")
class PublishPickerTest {

    private lateinit var activity: LaunchActivity

    @Before
    fun openPublish() {
        DeviceMedia.install(12)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionUtil.readStorePermission)
        activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        activity.findViewById<View>(AppR.id.btn_3).performClick()
    }

    private fun page() = activity.actionBarLayout.fragmentStack.last() as PublishMainFragment

    private fun grid(): RecyclerView = waitFor { activity.findViewById<RecyclerView>(R.id.photo_rv)?.takeIf { it.childCount > 0 } }

    @Test
    fun picksAPhotoFromTheDeviceGrid() {
        assertTrue(page().fragmentView!!.findViewById<View>(R.id.container).isShown)
        val grid = grid()
        // Every photo that install wrote appears in the grid.
        assertEquals(12, grid.adapter!!.itemCount)
        // the newest photo is chosen at first; a tap chooses another one instead
        assertEquals(listOf(12L), selectedIds())

        // The grid runs newest first, so position 0 is photo 12, position 1 is photo 11 and
        // position 2 is photo 10.
        grid.getChildAt(2).performClick()
        idle()

        assertEquals(listOf(10L), selectedIds())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.photo_viewer).visibility)
        assertTrue(grid.getChildAt(2).isSelected)
    }

    @Test
    fun multipleChoiceStopsAtTenWithTheLimitMessage() {
        val grid = grid()
        activity.findViewById<View>(R.id.multi_select).performClick()
        idle()
        for (position in 1 until 12) {
            // Positions 1 to 11 are photos 11 down to 1. Photo 12 is already chosen, so the taps
            // on photos 11 to 3 bring the count to ten.
            grid().getChildAt(position).performClick()
            idle()
        }
        // the snackbar manager outlives a test: a snackbar an earlier test left showing slides out first
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

        // the photo shown at the switch stays chosen; nine more fit, the eleventh tap is refused
        assertEquals(listOf(12L, 11L, 10L, 9L, 8L, 7L, 6L, 5L, 4L, 3L), selectedIds())
        assertTrue(texts(activity.window.decorView).contains("The limit is 10 photos or videos"))
        // Position 9 is photo 3, the tenth photo chosen, and its badge shows its order.
        assertEquals("10", grid().getChildAt(9).findViewById<TextView>(R.id.select_icon).text.toString())
        // Position 10 is photo 2, which was refused and shows no order number.
        assertEquals("", grid.getChildAt(10).findViewById<TextView>(R.id.select_icon).text.toString())
    }

    @Test
    fun secondChoiceInMultipleModeFixesTheCropFrame() {
        val viewer = activity.findViewById<PhotoView>(R.id.photo_viewer)
        grid()
        waitFor { viewer.drawable }
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, viewer.layoutParams.width)
        activity.findViewById<View>(R.id.multi_select).performClick()
        idle()
        // The part of the shown photo that lies inside the viewer, rounded outward to whole
        // pixels; the crop frame must match it after the second choice.
        val shown = Rect().also { viewer.displayRect.roundOut(it); it.intersect(0, 0, viewer.width, viewer.height) }

        // Position 3 is photo 9.
        grid().getChildAt(3).performClick()
        idle()

        // the frame is the first photo as it was shown; the next photo fills it, at no less than 1x
        assertEquals(shown.width(), viewer.layoutParams.width)
        assertEquals(shown.height(), viewer.layoutParams.height)
        assertEquals(1f, viewer.minimumScale)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.reset_btn).visibility)

        // Leaving multiple mode restores the full-width viewer and keeps only the photo picked
        // last.
        activity.findViewById<View>(R.id.multi_select).performClick()
        idle()

        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, viewer.layoutParams.width)
        assertEquals(listOf(9L), selectedIds())
    }

    /** Opens the page again with the storage permission refused; returns the offer to ask again. */
    private fun refusePermission(): View {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*PermissionUtil.readStorePermission)
        // Clearing the fragment stack makes the tap below open a fresh page, which asks for the
        // permission again.
        activity.actionBarLayout.removeAllFragments()
        activity.findViewById<View>(AppR.id.btn_3).performClick()
        // Robolectric records the permission request the page made, so the test can answer it with
        // a result of its choice.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(PublishMainFragment.REQUEST_PERMISSION_CODE, request.requestCode)

        // Every requested permission is reported as denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })

        val retry = activity.findViewById<View>(R.id.no_permission_layout)
        assertEquals(View.VISIBLE, retry.visibility)
        assertEquals(View.GONE, page().fragmentView!!.findViewById<View>(R.id.container).visibility)
        return retry
    }

    @Test
    fun refusedStoragePermissionOffersToAskAgain() {
        val retry = refusePermission()
        // The first request is kept so the test can later answer it with a grant.
        val request = shadowOf(activity).lastRequestedPermission
        retry.findViewById<View>(R.id.request_permission_tv).performClick()
        // The tap made a new request rather than reusing the old one.
        assertNotSame(request, shadowOf(activity).lastRequestedPermission)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionUtil.readStorePermission)
        // The reply carries the first request's code and permissions, now all granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })

        assertEquals(View.GONE, retry.visibility)
        assertEquals(12, grid().adapter!!.itemCount)
    }

    /** The permission granted in the system settings meanwhile: asking again shows the picker at once. */
    @Test
    fun askingAgainAfterTheSettingsGrantedThePermissionShowsThePicker() {
        val retry = refusePermission()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionUtil.readStorePermission)

        retry.findViewById<View>(R.id.request_permission_tv).performClick()

        assertEquals(View.GONE, retry.visibility)
        assertEquals(12, grid().adapter!!.itemCount)
    }

    /**
     * single() fails unless the page holds exactly one selector element.
     */
    private fun selector() = page().uiElementStore.values().filterIsInstance<MediaSelectorUIElement>().single()

    /** The chosen photos' ids, in the order they were chosen. */
    private fun selectedIds() = selector().getSelectedMedia().map { it.localUri.lastPathSegment!!.removePrefix("photo_").removeSuffix(".jpg").toLong() }
}

/**
 * Collects the text of every TextView in tree order, going down through nested groups; other views
 * add nothing.
 */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

fun idle() {
    // Runs the tasks queued on the main looper that are already due.
    ShadowLooper.idleMainLooper()
}

/** Runs the main looper until the value is there (the pages load on background threads). */
fun <T> waitFor(value: () -> T?): T {
    var found: T? = null
    // LocalBackend.waitFor reports success once the lambda returns true. The lambda saves each
    // result, so found holds the non-null value that ended the wait.
    assertTrue("timed out", LocalBackend.waitFor { value().also { found = it } != null })
    return found!!
}
