/*
 * InputFilter that caps an EditText at mMax characters, showing a snackbar with the given text
 * whenever input is rejected or cut.
 */
package com.mirato.tg.personal.edit

import android.text.InputFilter
import android.text.Spanned
import com.vv51.base.ApplicationHolder
import com.vv51.base.ui.snackbar.SimpleSnackbar

class LengthFilter(private val mMax: Int, private val toast: String) : InputFilter {
  override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
    // Room left after removing the replaced range; e.g. mMax 10, 8 chars, no selection, pasting 5
    // gives n 2, so only the first 2 are kept.
    val n = mMax - (dest.length - (dend - dstart))
    return if (n <= 0) {
      SimpleSnackbar().show {
        setView(ApplicationHolder.getCurrentActivity().window.decorView)
        setMessage(toast)
      }
      ""
    } else if (n >= end - start) {
      null
    } else {
      var nEnd = n + start
      SimpleSnackbar().show {
        setView(ApplicationHolder.getCurrentActivity().window.decorView)
        setMessage(toast)
      }
      // Do not cut a surrogate pair in half
      if (Character.isHighSurrogate(source[nEnd - 1])) {
        --nEnd
        if (nEnd == start) {
          return ""
        }
      }
      source.subSequence(start, nEnd)
    }
  }
}
