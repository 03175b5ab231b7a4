/*
 * Renders one row of the report dialog. initView caches the title and description views from the
 * row layout, and bindData then fills them from an ItemData.
 */
package com.mirato.tg.home.page.report

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.mirato.tg.home.R
import com.vv51.base.dialog.data.ItemData
import com.vv51.base.dialog.view.BaseDialogItemView

class DialogItemViewReport : BaseDialogItemView() {

	lateinit var titleTv: TextView

	lateinit var describeTv: TextView

    override fun getLayout(): Int {
        return R.layout.dialog_item_report
    }

	override fun initView(view: View) {
		titleTv = view.findViewById(R.id.item_text)
		describeTv = view.findViewById(R.id.item_des)
	}

	override fun bindData(data: ItemData) {
		titleTv.text = data.mLeftText
		// GONE rather than INVISIBLE, so a row without a description takes no vertical space.
		if (!TextUtils.isEmpty(data.mDescribe)) {
			describeTv.text = data.mDescribe
			describeTv.visibility = View.VISIBLE
		} else {
			describeTv.visibility = View.GONE
		}
	}

}
