/*
 * Holds the fallback debug row; registered adapter entries take view types above 1.
 */
package com.mirato.tg.personal.listpage

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DebugVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        val viewType = 1
    }
}
