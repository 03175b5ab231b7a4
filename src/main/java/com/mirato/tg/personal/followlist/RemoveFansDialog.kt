/*
 * Shows a confirmation dialog for removing a follower: it loads the user's photo from the given
 * URL, fills a localized subtitle with their name, and forwards a tap on the remove text to the
 * confirm callback held by BaseDialogView.
 */
package com.mirato.tg.personal.followlist

import android.net.Uri
import android.view.View
import android.widget.TextView
import com.mirato.tg.personal_space.R
import com.vv51.base.dialog.view.BaseDialogView
import com.vv51.imageloader.ImageContentView
import org.telegram.messenger.LocaleController

class RemoveFansDialog(
    private val photoUrl: String,
    private val uname: String
) : BaseDialogView() {

    private lateinit var removeTv: TextView

    override fun getLayout(): Int {
        return R.layout.remove_fans_dialog
    }

    override fun initView(view: View) {
        view.findViewById<ImageContentView>(R.id.photo_iv).setImageUri(Uri.parse(photoUrl))
        view.findViewById<TextView>(R.id.subtitle).text =
            LocaleController.formatString(R.string.personal_livegram_wont_tell, uname)

        removeTv = view.findViewById(R.id.remove_tv)
        removeTv.setOnClickListener {
            // If no click listener has been set, the tap does nothing.
            getMOnClickListener()?.onConfirm()
        }
    }
}
