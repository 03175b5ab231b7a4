/*
 * Bottom-sheet container that inflates its own content when it is built and picks day or night
 * drawables for itself and its touch slot.
 */
package com.vv51.base.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.zalsabex.loader.SkinManager
import com.vv51.base.R

internal class BottomDialogLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        // A non-null root with the default attach flag adds the layout's views as children of this
        // LinearLayout.
        val rootView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_layout, this)
        val touchSlot = rootView.findViewById<View>(R.id.dialog_touch_slot)

        // Night drawables are used only when the XML sets skin_enable to true and the skin manager
        // reports night mode. A null attribute set or a missing attribute falls to the day branch.
        if (attrs?.getAttributeBooleanValue("http://schemas.android.com/android/skin", "skin_enable", false) == true
                && SkinManager.getInstance().isNightMode) {
            // A background already set from XML is kept, but the touch slot's background is always
            // replaced.
            if (background == null) {
                setBackgroundResource(R.drawable.dialog_bottom_bg_night)
            }
            touchSlot.setBackgroundResource(R.drawable.dialog_bottom_slot_bg_night)
        } else {
            if (background == null) {
                setBackgroundResource(R.drawable.dialog_bottom_bg)
            }
            touchSlot.setBackgroundResource(R.drawable.dialog_bottom_slot_bg)
        }
    }
}
