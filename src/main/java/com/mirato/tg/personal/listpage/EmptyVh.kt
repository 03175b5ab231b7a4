package com.mirato.tg.personal.listpage

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * item为空时，展示的viewholder
 */
class EmptyVh(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
