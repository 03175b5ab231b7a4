/*
 * Hosts the edit screen: it inflates the profile layout and attaches an EditProfileElement,
 * passing this fragment and the caller's callback through.
 */
package com.mirato.tg.personal.edit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.mirato.tg.personal_space.R
import org.telegram.ui.ActionBar.BaseTgFragment

class EditProfileFragment(private val callback: () -> Unit) : BaseTgFragment() {
    override fun onCreateView(context: Context): View {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.fragment_update_profile, null, false)
        addUiElement(EditProfileElement(this, rootView, callback))
        return  rootView
    }
}
