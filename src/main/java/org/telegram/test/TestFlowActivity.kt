/*
 * Test screen that shows FlowFragment in the content container and wires three TextViews to the
 * three DialogFactory dialog variants, filled with sample data. Each click builds a fresh
 * BaseDialogData and attaches lambdas that only show a Toast. It then passes that data, with an
 * optional style object, to the matching show call, so every click creates new dialog data.
 */
package org.telegram.test

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import com.zalsabex.BaseSkinActivity
import com.vv51.base.dialog.DialogFactory
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.data.ItemData
import com.vv51.base.dialog.style.DialogItemStyleA3
import com.vv51.base.dialog.style.DialogStyleA1
import com.vv51.base.dialog.style.DialogStyleA3
import org.telegram.messenger.R

class TestFlowActivity : BaseSkinActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_flow)
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // risk of losing the transaction on restore.
        supportFragmentManager.beginTransaction()
            .add(R.id.content, FlowFragment.newInstance()).commitAllowingStateLoss()
        // The listeners are attached only after setContentView, because findViewById needs the
        // inflated layout.
        initDialog()
    }

    fun initDialog(){
        val activity = this
        findViewById<TextView>(R.id.dialog1).setOnClickListener {
            val dialogData = BaseDialogData("DialogA1")
            dialogData.mSubTitle = "subTitle"
            dialogData.mConfirmText = "Confirm"
            dialogData.mCancelText = "Cancel"
            dialogData.mConfirmAction = {
                Toast.makeText(activity, "DialogA1 Confirm", Toast.LENGTH_SHORT).show()
            }
            dialogData.mCancelAction = {
                Toast.makeText(activity, "DialogA1 Cancel", Toast.LENGTH_SHORT).show()
            }
            val dialogStyle = DialogStyleA1(
                mCommitColor = R.color.color_FF0034
            )
            DialogFactory.showDialogA1(activity, dialogData, dialogStyle)
        }

        findViewById<TextView>(R.id.dialog2).setOnClickListener {
            // The A2 dialog gets an empty title and no cancel action, so only Confirm shows a
            // Toast.
            val dialogData = BaseDialogData("")
            dialogData.mConfirmText = "Confirm"
            dialogData.mCancelText = "Cancel"
            dialogData.mConfirmAction = {
                Toast.makeText(activity, "DialogA2 Confirm", Toast.LENGTH_SHORT).show()
            }
            DialogFactory.showDialogA2(activity, dialogData)
        }

        findViewById<TextView>(R.id.dialog3).setOnClickListener {
            val dialogData = BaseDialogData("DialogA3")
            // The item list is nullable, so it is created here before items are added through safe
            // calls.
            dialogData.mItemList = mutableListOf()
            val item1 =  ItemData("test1")
            // Only the first item has a click action; it receives the clicked item and toasts its
            // mLeftText.
            item1.mClickAction = {
                Toast.makeText(activity, it?.mLeftText, Toast.LENGTH_LONG).show()
            }
            dialogData.mItemList?.add(item1)
            dialogData.mItemList?.add(ItemData("test2"))
            dialogData.mItemList?.add(ItemData("test3"))
            val dialogStyle = DialogStyleA3(
                mItemStyle = DialogItemStyleA3(
                    mContentColor = R.color.color_FF0034
                )
            )
            DialogFactory.showDialogA3(activity, dialogData, dialogStyle)
        }
    }
}
