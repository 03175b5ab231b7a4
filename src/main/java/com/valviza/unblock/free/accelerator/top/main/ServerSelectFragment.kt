/*
 * Shows a dialog where the user picks a server or automatic mode, saves that choice and reports it
 * to a listener. onCreate sets the style and gets the view model. onViewCreated then runs initView
 * before initData. initView wires the clicks, observes the selected id and the speed-test count,
 * loads the stored id and builds the list from the view model's cached servers. initData shows or
 * hides a progress dialog from the shared speed-test state, then starts the list request and the
 * speed test. saveData writes the id only when it changed, calls the listener and always
 * dismisses.
 */
package com.valviza.unblock.free.accelerator.top.main

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalbemex.logger.Logger
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.databinding.FragmentServerSelectBinding
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ServerConfigListBean
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils
import com.valviza.unblock.free.accelerator.top.util.TestSpeedUtil

class ServerSelectFragment : DialogFragment() {

    fun setSelectListener(selectListener: IOnServerSelectListener) {
        serverSelectListener = selectListener
    }

    interface IOnServerSelectListener {
        fun onServerChanged(serverConfigBean: ServerConfigListBean.ServerConfigBean?)
    }

    /**
     * Cleared in onDetach, so a listener set before the dialog is shown lasts only until the
     * fragment detaches.
     */
    private var serverSelectListener: IOnServerSelectListener? = null
    private val mLogger = Logger.createOnlineDebugLogger(this::class.java)

    private var mBinding: FragmentServerSelectBinding? = null
    lateinit var mViewModel: ServerSelectViewModel
    /**
     * Lazy, so activity is read the first time the dialog is needed, after the fragment is
     * attached.
     */
    private val mLoadingDialog: ProgressDialog by lazy { ProgressDialog(activity) }
    private var mAdapter: ServerSelectAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ServerSelectDialogFragment)
        // Scoped to this fragment, so the selection and cached list live only as long as this
        // dialog's view model.
        mViewModel = ViewModelProvider(this).get(ServerSelectViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentServerSelectBinding.inflate(inflater)
        return mBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        TestSpeedUtil.mTtlState.observe(this, Observer {
            mLogger.i("mTtlState:$it")
            // State 1 shows the dialog only when there are no cached servers, and state 2 hides
            // it; null and any other value do nothing.
            when (it) {
                null -> {
                }

                1 -> {
                    if (mViewModel.mServerNetList.isEmpty()) {
                        showLoading()
                    }
                }

                2 -> {
                    hideLoading()
                }

                else -> {

                }
            }
        })
        // startTtl runs only when the cached list is non-empty, so an empty cache starts the
        // request but no speed test.
        mViewModel.requestServerList()
        mViewModel.startTtl()
    }

    private fun hideLoading() {
        mLoadingDialog.dismiss()
    }

    private fun showLoading() {
        if (mLoadingDialog.isShowing) {
            return
        }
        mLoadingDialog.setMessage(RsrcsUtils.getString(R.string.loading))
        mLoadingDialog.show()
    }

    private fun initView() {
        if (!AcceleratorApplication.getInstance().isThemeDark()) {
            applyWhiteStyle()
        }
        mBinding!!.actionbarLayout.ivBack.setOnClickListener {
            dismissAllowingStateLoss()
        }
        mBinding!!.actionbarLayout.tvTitle.text =
            RsrcsUtils.getString(R.string.server_select_page_title)
        mBinding!!.flServerSelectAuto.setOnClickListener {
            // -1 stands for automatic selection; saveData then stores it, tells the listener and
            // closes the dialog.
            mViewModel.mSelectServerIdLast.value = -1
            saveData()
        }

        mBinding!!.tvDone.setOnClickListener {
            dismiss()
        }

        // Registered before the stored id is set below, so the stored value also updates the auto
        // icon. -1 selects the icon and is passed to the adapter, and any other id clears the
        // icon.
        mViewModel.mSelectServerIdLast.observe(viewLifecycleOwner, Observer {
            if (it == -1) {
                mBinding!!.ivAutoSelect.isSelected = true
                mAdapter?.selectServerAction(it)
            } else {
                mBinding!!.ivAutoSelect.isSelected = false
            }
            mLogger.i("mSelectServerIdLast:==$it")
        })
        mViewModel.mSelectServerIdLast.value = MmKvManagerXpn.SERVER.getServerNetSelect()
        mBinding!!.recyclerView.layoutManager = LinearLayoutManager(context)
        // toMutableList gives the adapter its own copy, so changes inside the adapter do not alter
        // the view model's list.
        mAdapter = ServerSelectAdapter(mViewModel.mServerNetList.toMutableList(), this)
        mBinding!!.recyclerView.adapter = mAdapter

        MainViewModel.sTestSpeedResultCount.observe(viewLifecycleOwner, Observer {
            // A null count reaches the adapter as -1.
            mAdapter?.notifySpeedChanged(it ?: -1)
        })
    }

    /**
     * Example: stored 5, selected -1 gives save -1 and onServerChanged(null). Selected 7 with no
     * bean of resourceID 7 gives save 7 and onServerChanged(null). Selected equal to stored gives
     * no save and no callback.
     */
    fun saveData() {
        mLogger.i("saveData")
        val selectServerId = mViewModel.mSelectServerIdLast.value
        selectServerId?.let {
            if (MmKvManagerXpn.SERVER.getServerNetSelect() != selectServerId) {
                MmKvManagerXpn.SERVER.saveServerNetSelect(selectServerId)
                val serverBean =
                    if (selectServerId == -1) null else mViewModel.mServerNetList.lastOrNull { it.resourceID == selectServerId }
                serverSelectListener?.onServerChanged(serverBean)
            }
        }
        // Runs in every case, including a null selection or an unchanged id.
        dismiss()
    }


    /**
     * Used only when the app theme is not dark; the layout's own colours apply otherwise.
     */
    private fun applyWhiteStyle() {
        mBinding!!.flServerSelectContainer.setBackgroundColor(RsrcsUtils.getColor(R.color.white))
        mBinding!!.actionbarLayout.tvTitle.setTextColor(
            RsrcsUtils.getColor(
                R.color.color_222222
            )
        )
        mBinding!!.actionbarLayout.ivBack.setImageResource(R.drawable.co_return_icon_blackreturn_nor_white)
        mBinding!!.ivTitle.setTextColor(RsrcsUtils.getColor(R.color.color_222222))
        mBinding!!.tvServerAuto.setTextColor(RsrcsUtils.getColor(R.color.color_222222))
        mBinding!!.flServerSelectAuto.setBackgroundResource(R.drawable.bg_server_select_auto_white)
    }

    companion object {

        fun newInstance(): ServerSelectFragment {
            // The arguments bundle is empty; it only gives the fragment a non-null arguments
            // object.
            val args = Bundle()

            val fragment = ServerSelectFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onDetach() {
        super.onDetach()
        serverSelectListener = null
    }

    /**
     * Returns the superclass extras unchanged.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = super.defaultViewModelCreationExtras
}
