/*
 * Hosts the blocked-account screen: it inflates the common list layout without a parent and
 * registers a BlockAccountElement to drive it.
 */
package com.mirato.tg.personal.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.mirato.tg.personal_space.R
import org.telegram.ui.ActionBar.BaseTgFragment

class BlockAccountFragment: BaseTgFragment()  {

    override fun onCreateView(context: Context): View {
        val layout = LayoutInflater.from(context).inflate(R.layout.fragment_common_list, null, false)
        addUiElement(BlockAccountElement(this, layout))
        return layout
    }
}
