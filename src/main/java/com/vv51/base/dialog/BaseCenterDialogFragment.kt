/*
 * Abstract base for centered dialogs assembled from three parts: data holding confirm and cancel
 * actions, a style supplying the theme, and a view that builds the content. Subclasses supply
 * defaults for any part left null. onCreate bundles the parts into a DialogElement, onCreateView
 * has the view build its content from that bundle, and the fragment forwards resume, pause and
 * destroy to the view. Clicks reported by the view run the configured action and then dismiss.
 */
package com.vv51.base.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vv51.base.R
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.data.ItemData
import com.vv51.base.dialog.style.IDialogStyle
import com.vv51.base.dialog.view.IDialogView
import com.vv51.base.util.StatusBarUtil

abstract class BaseCenterDialogFragment : BaseDialogFragment(), IOnDialogClickListener {

    var mDialogData: BaseDialogData? = null          //弹窗的属性参数
    var mDialogStyle: IDialogStyle? = null          //弹窗的样式
    var mDialogView: IDialogView? = null            //弹窗的内容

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
     * Parts assigned before onCreate are kept, and only the null ones come from the abstract
     * defaults. The view's onCreate runs after the element is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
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
     * 创建Dialog
     *
     * @param savedInstanceState
     * @return
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A plain Dialog using the theme from getTheme; no window gravity or size is set here.
        return Dialog(requireActivity(), theme)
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
        data?.mClickAction?.invoke(data)
        dismiss()
    }

    /**
     * Must run after onCreate, because mDialogElement is dereferenced with !!. It registers this
     * fragment as the view's click listener first.
     */
    fun getContentView(): View? {
        mDialogView?.setOnClickListener(this)
        return mDialogView?.createView(requireActivity(), mDialogElement!!)
    }

    /**
     * Returns the style's theme, or NoTitleDialog when no style is set.
     */
    override fun getTheme(): Int {
        return mDialogStyle?.getTheme() ?: R.style.NoTitleDialog
    }
}
