/*
 * A routed login dialog whose confirm button swaps to a progress bar and forwards the tap to the
 * dialog's click listener. The loading state is first read from LoginManager and then follows
 * EventBus events delivered on the main thread. A start event shows the spinner, a failure
 * restores the button, and a success calls the listener's onCancel. Registration happens last in
 * initView, so the handlers never run before the lateinit views are bound.
 */
package com.mirato.tg.login

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.obleria.base.event.LoginFailEvent
import com.obleria.base.event.LoginStartEvent
import com.obleria.base.event.LoginSuccessEvent
import com.obleria.base.manage.LoginManager
import com.vv51.base.dialog.view.BaseDialogView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/login/dialog")
class LoginSignDialog : BaseDialogView(), IProvider {
    private lateinit var okTv: TextView
    private lateinit var loadPb: ProgressBar
    override fun getLayout(): Int {
        return R.layout.dialog_login_sign
    }

    override fun initView(view: View) {
        okTv = view.findViewById(R.id.tv_ok)
        loadPb = view.findViewById(R.id.pb_loading)
        okTv.setOnClickListener {
            showLoading(true)
            getMOnClickListener()?.onConfirm()
        }
        // Syncs with a login already in progress, so a dialog opened mid-login shows the spinner.
        showLoading(LoginManager.loginLoading())
        EventBus.getDefault().register(this)
    }

    fun showLoading(loading: Boolean) {
        if (loading) {
            okTv.visibility = View.GONE
            loadPb.visibility = View.VISIBLE
        } else {
            okTv.visibility = View.VISIBLE
            loadPb.visibility = View.GONE
        }

    }


    override fun init(context: Context?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded so nothing is unregistered if initView never registered this instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginFailEvent) {
        showLoading(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        // On success, the listener's cancel path is called and the spinner is not reset here.
        getMOnClickListener()?.onCancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginStartEvent) {
        showLoading(true)
    }

}
