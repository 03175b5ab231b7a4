package com.mirato.tg.personal.listpage

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 异常时, 展示的Vh
 */
class ErrorVh (itemView: View) : RecyclerView.ViewHolder(itemView) {
}
