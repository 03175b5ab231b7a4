/*
 * A routed fragment showing a sign-in button that starts the Telegram login through LoginManager
 * and swaps to a progress bar while the login runs. The initial state is read from LoginManager
 * and then kept in step by main-thread EventBus login events. A start event shows the spinner,
 * while failure and success both restore the button. Registration lasts from view creation until
 * onFragmentDestroy.
 */
package com.mirato.tg.login

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.databinding.DataBindingUtil

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.obleria.base.event.LoginFailEvent
import com.obleria.base.event.LoginStartEvent
import com.obleria.base.event.LoginSuccessEvent
import com.obleria.base.manage.LoginManager
import com.mirato.tg.login.databinding.LoginSignViewBinding

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.telegram.ui.ActionBar.BaseTgFragment

@Route(path = "/login/sign")
class LoginSignView : BaseTgFragment(), IProvider {

    lateinit var binding: LoginSignViewBinding

    override fun onCreateView(context: Context): View {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.login_sign_view, null, false)
        binding.tvOk.setOnClickListener {
            showLoading(true)
            // The button is hidden at once, before any LoginStartEvent arrives, so it can't be
            // tapped again while the login starts.
            LoginManager.gotoTelegramLogin()
        }
        showLoading(LoginManager.loginLoading())
        // Registered once the views are bound, since every handler calls showLoading.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return binding.root
    }

    fun showLoading(loading: Boolean) {
        if (loading) {
            binding.tvOk.visibility = View.GONE
            binding.pbLoading.visibility = View.VISIBLE
        } else {
            binding.pbLoading.visibility = View.GONE
            binding.tvOk.visibility = View.VISIBLE
        }
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun init(context: Context) {
        // Provider initialisation builds the view eagerly, so binding is set before showLoading or
        // any event handler can use it.
        createView(context)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginFailEvent) {
        showLoading(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        // Unlike the dialog, success only restores the button, and nothing is dismissed here.
        showLoading(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginStartEvent) {
        showLoading(true)
    }
}
