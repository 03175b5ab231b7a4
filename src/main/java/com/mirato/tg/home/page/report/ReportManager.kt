/*
 * Builds and shows the report dialog. reportReason fills a titled list with one description row
 * followed by thirteen reason rows, then opens it with a fixed content height. Every reason row
 * shares one click action, which opens a bottom confirmation dialog through reportSuccess.
 */
package com.mirato.tg.home.page.report

import androidx.fragment.app.FragmentActivity

import com.mirato.tg.home.R
import com.vv51.base.dialog.DialogFactory
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.data.ItemData
import com.vv51.base.dialog.style.DialogStyleA3
import com.vv51.base.util.ViewUtil

import org.telegram.messenger.LocaleController

object ReportManager {

	fun reportReason(activity: FragmentActivity) {
		// One instance is shared by all reason rows; it ignores which ItemData was tapped and
		// opens the success dialog.
		val listener = object :(ItemData) -> Unit {
			override fun invoke(p1: ItemData) {
					reportSuccess(activity)
			}
		}

		val dialogData =
			BaseDialogData(LocaleController.getString(R.string.home_report))
		dialogData.mItemList = ArrayList()
		// The header row is type 2, so it uses the report row view, which shows its two-line
		// description; it gets no click action.
		dialogData.mItemList?.let {
			val itemData =
				ItemData(LocaleController.getString(R.string.home_report_query)).apply {
					mType = 2
					mDescribe =
						LocaleController.getString(R.string.home_report_anonymous) + "\n" +
								LocaleController.getString(R.string.home_report_danger)
				}
			it.add(itemData)
		}
		// mItemList was assigned just above, so these !! calls do not throw; rows appear in the
		// order of the calls.
		addReportReasonItem(R.string.home_report_not_like, dialogData.mItemList!!, listener)
		addReportReasonItem(R.string.home_report_spam, dialogData.mItemList!!, listener)
		addReportReasonItem(R.string.home_report_sexual, dialogData.mItemList!!, listener)
		addReportReasonItem(R.string.home_report_speech, dialogData.mItemList!!, listener)
		addReportReasonItem(R.string.home_report_violence, dialogData.mItemList!!, listener)
		addReportReasonItem(R.string.home_report_bully, dialogData.mItemList!!, listener)
		addReportReasonItem(R.string.home_report_false_info, dialogData.mItemList!!, listener)
		addReportReasonItem(R.string.home_reason_scam, dialogData.mItemList!!, listener)
		addReportReasonItem(R.string.home_reason_property, dialogData.mItemList!!, listener)
		addReportReasonItem(R.string.home_reason_scale, dialogData.mItemList!!, listener)
		addReportReasonItem(R.string.home_reason_suicide, dialogData.mItemList!!, listener)
		addReportReasonItem(R.string.home_reason_eat, dialogData.mItemList!!, listener)
		addReportReasonItem(R.string.home_reason_other, dialogData.mItemList!!, listener)

		val dialogStyle = DialogStyleA3()
		// 425 dp converted to pixels for the screen density, e.g. 850 px at density 2.
		dialogStyle.mContentHeight = ViewUtil.dip2px(activity, 425.0f)
		DialogFactory.showDialogA3(activity, dialogData, dialogStyle)
	}


	/**
	 * Appends a type-2 row whose title is the localized string for resource and whose tap runs
	 * action.
	 */
	private fun addReportReasonItem(
		resource: Int,
		list: MutableList<ItemData>,
		action: (ItemData) -> Unit
	) {
		val itemData =
			ItemData(LocaleController.getString(resource)).apply {
				mType = 2
				mClickAction = action
			}
		list.add(itemData)
	}

	/**
	 * Uses the close string as the dialog title and DialogReportSuccessView as its content.
	 */
	private fun reportSuccess(activity: FragmentActivity) {
		val dialogData = BaseDialogData(LocaleController.getString(R.string.home_report_close))
		DialogFactory.showBottomDialog(activity, dialogData, DialogReportSuccessView())
	}

}
