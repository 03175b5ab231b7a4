/*
 * Shows the list dialog that DialogFactory.showDialogA3 builds from a BaseDialogData and drives it
 * under Robolectric. The title and each item's left text should appear in the dialog's window, and
 * tapping a row should run only that item's click action and close the dialog. The main looper is
 * idled after showing and after tapping because the fragment is added and removed through posted
 * work.
 */
package com.vv51.base.dialog

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.vv51.base.ApplicationHolder
import com.vv51.base.R
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.data.ItemData
import com.zalsabex.loader.SkinManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogFactoryTest {

    @Test
    fun listDialogShowsItsItemsAndReportsTheTappedOne() {
        ApplicationHolder.setApplication(RuntimeEnvironment.getApplication())
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication(), false) { false }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tapped = mutableListOf<String>()
        val data = BaseDialogData("Why are you reporting this post?").apply {
            // Each item's action records the left text of the item it is handed, so the list of
            // tapped texts shows which item the dialog passed back.
            mItemList = listOf("Spam", "Nudity", "Hate speech").map { text ->
                ItemData(text).apply { mClickAction = { tapped.add(it.mLeftText) } }
            }.toMutableList()
        }

        val dialog = DialogFactory.showDialogA3(activity, data)
        shadowOf(Looper.getMainLooper()).idle()

        val window = dialog.requireDialog().window!!.decorView
        assertEquals("Why are you reporting this post?", window.findViewById<TextView>(R.id.dialog_title).text.toString())
        val list = window.findViewById<RecyclerView>(R.id.dialog_recycler)
        assertEquals(listOf("Spam", "Nudity", "Hate speech"),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_left_tv).text.toString() })

        // Row 1 is the second item, so only "Nudity" should be recorded, and afterwards the dialog
        // fragment should no longer be added.
        list.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Nudity"), tapped)
        assertFalse(dialog.isAdded)
    }
}
