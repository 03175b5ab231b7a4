/*
 * Runs a configuration block on a new SnackbarBuilder, then builds and shows the snackbar at once;
 * build throws if the block set no view.
 */
package com.vv51.base.ui.snackbar

import com.vv51.ins.ui.R

class SimpleSnackbar {

    fun show(block: SnackbarBuilder.() -> Unit) {
        val builder = SnackbarBuilder()
        block.invoke(builder)
        builder.build().show()
    }

    companion object {
        // 默认前面的icon。
        val DEFAULT_ICON_RES_ID = R.drawable.ui_reels_reportwindow_icon_report_night_nor
    }
}
