/*
 * Base for the dialog fragments here. It shows a dialog through a hand-built fragment transaction
 * that allows state loss. Every dismiss path also allows state loss, and it does nothing unless
 * the fragment has a fragment manager. Before committing, reflection sets the flags that
 * DialogFragment's own show would set. showNow adds a synchronous flush after show.
 */
package com.vv51.base.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.draravio.kangaroo.logger.Logger
import java.lang.reflect.Field

abstract class BaseDialogFragment: DialogFragment() {
    protected val mLog: Logger = Logger.createOnlineDebugLogger(BaseDialogFragment::class.java)

    /**
     * Routes the normal dismiss through the state-loss variant, so dismissing after
     * onSaveInstanceState does not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun dismissAllowingStateLoss() {
        // A fragment that was never added or is already detached has no manager, so the call
        // becomes a no-op.
        fragmentManager?.let {
            super.dismissAllowingStateLoss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The transaction is committed by hand below, so DialogFragment's private show flags are set here
        try {
            //DialogFragment 类
            val dialogFragmentClass = Class.forName("androidx.fragment.app.DialogFragment")
            // Clearing mDismissed and setting mShownByMe makes later dismissal behave as if
            // DialogFragment's own show had run; any reflection failure is only logged.
            val mCancelable: Field = dialogFragmentClass.getDeclaredField("mDismissed")
            mCancelable.setAccessible(true)
            mCancelable.setBoolean(this, false)

            val mShownByMe: Field = dialogFragmentClass.getDeclaredField("mShownByMe")
            mShownByMe.setAccessible(true)
            mShownByMe.setBoolean(this, true)
        } catch (e: ClassNotFoundException) {
            mLog.e(e)
        } catch (e: NoSuchFieldException) {
            mLog.e(e)
        } catch (e: IllegalAccessException) {
            mLog.e(e)
        }

        // Commits even when state was already saved.
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * Flushing pending transactions makes the dialog added by the time this returns.
     */
    override fun showNow(manager: FragmentManager, tag: String?) {
        show(manager, tag)
        manager.executePendingTransactions()
    }

}
