/*
 * Full-screen editor for one profile text field. The caller supplies the label, sign text, initial
 * value, length limit and a callback that receives the text when the checkmark is tapped; the
 * close icon leaves without calling it. Behavior is picked by comparing fieldName with the
 * localized name, username and bio strings, so the caller must pass exactly one of those for any
 * checking to apply. Name and username get a LengthFilter and a clear icon, username input is
 * stripped to allowed characters, and bio shows a remaining-character count that can go negative.
 */
package com.mirato.tg.personal.edit

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.mirato.tg.personal_space.R
import com.mirato.tg.personal_space.databinding.FragmentEditFieldBinding
import com.zalsabex.SkinConfig
import com.vv51.base.ApplicationHolder
import com.vv51.base.ui.snackbar.SimpleSnackbar
import com.vv51.base.util.RsrcsUtils
import org.telegram.messenger.LocaleController
import org.telegram.ui.ActionBar.BaseTgFragment

class EditUserFieldFragment(private val title: String, private val fieldName: String, private val sign: String,  private val fieldValue: String, private val maxLength: Int, private val call: (String) -> Unit) : BaseTgFragment() {

  override fun onCreateView(context: Context): View {
    val binding: FragmentEditFieldBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.fragment_edit_field, null, false)
    binding.titleBar.setTitleGravityStart()
    binding.titleBar.setTitle(title)
    binding.titleBar.setEndImageRes(R.drawable.ui_personalspaceset_icon_checkmark_sun_nor)
    binding.titleBar.setStartImageRes(if (SkinConfig.isInNightMode()) R.drawable.co_top_icon_closeblack_nor_night else R.drawable.co_top_icon_closeblack_nor)
    binding.clearIv.setOnClickListener {
      binding.contentEt.setText("")
    }
    binding.titleBar.setStartViewClickListener {
      finishFragment()
    }
    binding.titleBar.setEndViewClickListener {
      call(binding.contentEt.text.toString())
      finishFragment()
    }
    binding.run {
      nameTitleTv.setText(fieldName)
      contentEt.setHint(fieldName)
      signTv.setText(sign)
      // Name and username are capped at input time by LengthFilter, which shows its toast on
      // truncation; bio gets no filter and is checked by the counter instead.
      when (fieldName) {
        LocaleController.getString(R.string.name) -> {
          contentEt.filters = arrayOf(LengthFilter(maxLength, LocaleController.getString(R.string.toast_name_max_length)))
        }
        LocaleController.getString(R.string.username) -> {
          contentEt.filters = arrayOf(LengthFilter(maxLength, LocaleController.getString(R.string.toast_account_max_length)))
        }
      }
      maxCountTv.visibility = if (fieldName == LocaleController.getString(R.string.bio)) View.VISIBLE else View.GONE
      contentEt.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
          if (fieldName == LocaleController.getString(R.string.name) || fieldName == LocaleController.getString(R.string.username)) {
            clearIv.visibility = if (s!!.isEmpty()) View.GONE else View.VISIBLE
          }
          val content = s!!.toString()
          if (fieldName == LocaleController.getString(R.string.username)) {
            // Usernames may only contain letters, digits, '_' and '.'
            val fixStr = content.replace("[^A-Za-z0-9_\\.]".toRegex(), "")
            // setText re-enters afterTextChanged with the cleaned string, which then equals
            // content, so this branch runs once per bad edit; the cursor is moved to the end
            // because setText resets it.
            if (fixStr != content) {
              SimpleSnackbar().show {
                setView(ApplicationHolder.getCurrentActivity().window.decorView)
                setMessage(LocaleController.getString(R.string.toast_account_pattern))
              }
              contentEt.setText(fixStr)
              contentEt.setSelection(fixStr.length)
            }
            // An empty username disables and greys out the checkmark, so an empty value can't be
            // submitted.
            titleBar.endContainer.setClickable(fixStr.isNotEmpty())
            binding.titleBar.setEndImageRes(if (fixStr.isEmpty()) R.drawable.ui_personalspaceset_icon_checkmark_sun_dis else
              R.drawable.ui_personalspaceset_icon_checkmark_sun_nor)
          } else if (fieldName == LocaleController.getString(R.string.bio)) {
            // Remaining characters; e.g. maxLength 70 with 75 typed gives -5, shown in red with
            // the checkmark disabled.
            val max = maxLength - s.length
            maxCountTv.setText("$max")
            if (max >= 0) {
              maxCountTv.setTextColor(RsrcsUtils.getColor(if (SkinConfig.isInNightMode()) R.color.color_737373_night else R.color.color_737373))
              titleBar.endContainer.setClickable(true)
              binding.titleBar.setEndImageRes(R.drawable.ui_personalspaceset_icon_checkmark_sun_nor)
            } else {
              titleBar.endContainer.setClickable(false)
              binding.titleBar.setEndImageRes(R.drawable.ui_personalspaceset_icon_checkmark_sun_dis)
              maxCountTv.setTextColor(RsrcsUtils.getColor(R.color.color_FF0034))
            }
          }
        }
      })
      // Set after the watcher is attached so the initial value also drives the clear icon, counter
      // and checkmark state.
      contentEt.setText(fieldValue)
    }
    initKeyboardListener(binding.getRoot())
    return binding.root
  }
}
