/*
 * Wraps an AndroidX Fragment as a BaseTgFragment page. onCreateView builds a FrameLayout with a
 * generated id, tagged with this wrapper, and the first onResume adds the wrapped fragment into
 * that id through the activity's support FragmentManager. Later onCreateView calls reuse the same
 * FrameLayout after detaching it from its old parent, and onFragmentDestroy removes the wrapped
 * fragment.
 */
package org.telegram.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import org.telegram.ui.ActionBar.BaseTgFragment

class TgFragmentContainer(private val androidFragment: Fragment): BaseTgFragment() {

    private var androidFragmentContainer: FrameLayout? = null
    private var containerId = 0
    private var added = false

    override fun onCreateView(context: Context): View {
        return androidFragmentContainer?.apply {
            (parent as? ViewGroup)?.removeView(this)
            return this
        }?:return FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            containerId = View.generateViewId()
            id = containerId
            tag = this@TgFragmentContainer
            androidFragmentContainer = this
        }
    }

    override fun onResume() {
        super.onResume()
        if(added)return
        added = true
        getActivity().supportFragmentManager?.beginTransaction()?.add(containerId ,androidFragment )?.commit()
    }

    override fun onFragmentDestroy() {
        getActivity().supportFragmentManager?.beginTransaction()?.remove(androidFragment )?.commit()
        super.onFragmentDestroy()
    }
}
