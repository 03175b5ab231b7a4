/*
 * Abstract base for bottom-sheet dialogs assembled from three parts: data holding confirm and
 * cancel actions, a style supplying the theme and extra dialog setup, and a view that builds the
 * content. Subclasses supply defaults for any part left null. onCreate bundles the parts into a
 * DialogElement, onCreateView has the view build its content from that bundle, and the fragment
 * forwards resume, pause and destroy to the view. Clicks reported by the view run the configured
 * action and then dismiss. Showing and dismissing both use state-loss commits.
 */
package com.vv51.base.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vv51.base.R
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.data.ItemData
import com.vv51.base.dialog.style.IDialogStyle
import com.vv51.base.dialog.view.IDialogView
import com.vv51.base.util.StatusBarUtil
import com.draravio.kangaroo.logger.Logger

abstract class BaseBottomDialogFragment : BottomSheetDialogFragment(), IOnDialogClickListener {

    val mLog: Logger = Logger.createOnlineDebugLogger(BaseBottomDialogFragment::class.java)

    var mDialogData: BaseDialogData? = null          //弹窗的属性参数
    var mDialogStyle: IDialogStyle? = null          //弹窗的样式
    var mDialogView: IDialogView? = null            //弹窗的内容

    /**
     * Built in onCreate and passed to the view when it creates its content.
     */
    private var mDialogElement: DialogElement? = null

    /**
     * 获取弹窗的属性参数
     */
    abstract fun getDefaultData(): BaseDialogData

    /**
     * 获取弹窗的样式
     */
    abstract fun getDefaultStyle(): IDialogStyle

    /**
     * 获取弹窗的内容
     */
    abstract fun getDefaultView(): IDialogView

    /**
     * Any of the three parts assigned before onCreate is kept; only the null ones are filled from
     * the abstract defaults.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mLog.d("onCreate()")

        super.onCreate(savedInstanceState)
        if (mDialogData == null) {
            mDialogData = getDefaultData()
        }
        if (mDialogStyle == null) {
            mDialogStyle = getDefaultStyle()
        }
        if (mDialogView == null) {
            mDialogView = getDefaultView()
        }
        mDialogElement = DialogElement(mDialogData, mDialogStyle, mDialogView)

        // Runs after mDialogStyle is set, so getTheme returns the chosen style's theme rather than
        // the fallback.
        setStyle(STYLE_NORMAL, theme)

        //生命周期
        mDialogView?.onCreate()
    }

    /**
     * 得到返回view对象
     *
     * @return
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return getContentView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBar(this, activity)
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        mDialogView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mDialogView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mDialogView?.onDestroy()
    }

    /**
     * Every dismiss goes through the state-loss variant, so dismissing after the host has saved
     * its state does not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun dismissAllowingStateLoss() {
        // When the fragment is not attached to a manager, dismissing does nothing.
        if (fragmentManager != null) {
            super.dismissAllowingStateLoss()
        }
    }

    /**
     * 创建Dialog
     *
     * @param savedInstanceState
     * @return
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the theme from getTheme, pins the window to the bottom at full width and content
        // height, then lets the style adjust the dialog last.
        val dialog = BottomSheetDialog(
            requireActivity(),
            theme
        )
        val window = dialog.window
        val params = window?.attributes
        //设置宽高
        params?.gravity = Gravity.BOTTOM
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Writes the changed attributes back so the window applies them.
        dialog.window?.attributes = params
        //设置其他属性
        mDialogStyle?.updateDialogStyle(dialog)

        return dialog
    }

    /**
     * Sets DialogFragment's private dismissed flag to false and its shown flag to true by
     * reflection, so its own bookkeeping treats this instance as shown. It then adds the fragment
     * with a state-loss commit, so showing after state save does not throw. Reflection failures
     * are only logged, and the fragment is still added.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val dismissed = Class.forName("androidx.fragment.app.DialogFragment").getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.setBoolean(this, false)
            val shown = Class.forName("androidx.fragment.app.DialogFragment").getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown.setBoolean(this, true)
        } catch (e: ClassNotFoundException) {
            mLog.e(e)
        } catch (e: NoSuchFieldException) {
            mLog.e(e)
        } catch (e: IllegalAccessException) {
            mLog.e(e)
        }
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Confirm, cancel and item clicks each run their optional action first and then close the
     * dialog.
     */
    override fun onConfirm() {
        mDialogData?.mConfirmAction?.invoke()
        dismiss()
    }

    override fun onCancel() {
        mDialogData?.mCancelAction?.invoke()
        dismiss()
    }

    override fun onItemClick(position: Int, data: ItemData?) {
        // The item's own action receives the item, and position is not used.
        data?.mClickAction?.invoke(data)
        dismiss()
    }

    /**
     * Must run after onCreate, because mDialogElement is dereferenced with !!. It registers this
     * fragment as the view's click listener before the content is created.
     */
    fun getContentView(): View? {
        mDialogView?.setOnClickListener(this)
        return mDialogView?.createView(requireActivity(), mDialogElement!!)
    }

    /**
     * Returns the style's theme, or BottomSheetDialogStyle when no style is set.
     */
    override fun getTheme(): Int {
        return mDialogStyle?.getTheme() ?: R.style.BottomSheetDialogStyle
    }
}
