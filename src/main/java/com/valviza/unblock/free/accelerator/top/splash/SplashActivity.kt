/*
 * Runs the launch screen: it records launch days, asks the view model whether the privacy dialog
 * is needed, then creates services. Navigation to MainActivity waits for two things. With the
 * dialog, it needs both the user's agreement and the onServiceCreated callback, and whichever
 * comes second starts it. Without the dialog, onServiceCreated starts a 2000 ms timer that starts
 * it. Before leaving, any hex-encoded VIP account in the launch link is attached to the intent. A
 * reject closes the activity and forces the whole app to exit in onDestroy.
 */
package com.valviza.unblock.free.accelerator.top.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.dalbemex.logger.Logger
import com.google.gson.Gson
import com.session.VestBagSession
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.BaseFragmentActivity
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.firebase.analytics.AnalyticsHelper
import com.valviza.unblock.free.accelerator.top.main.InitMainHttp
import com.valviza.unblock.free.accelerator.top.main.MainActivity
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.valviza.unblock.free.accelerator.top.privacystate.PrivacyStateDialog
import com.valviza.unblock.free.accelerator.top.services.ServiceProvider
import com.valviza.unblock.free.accelerator.top.stat.IStat
import com.valviza.unblock.free.accelerator.top.stat.StatisticsUtil
import com.valviza.unblock.free.accelerator.top.util.ServerTimeUtil
import com.valviza.unblock.free.accelerator.top.util.TimeUtil
import com.belvetec.ang.dto.SchemeVipAccount
import com.belvetec.ang.dto.VipAccount
import java.util.Timer
import java.util.TimerTask

class SplashActivity : BaseFragmentActivity() {
    private val mLogger = Logger.createOnlineDebugLogger(
        SplashActivity::class.java
    )
    private val mViewModel: SplashViewModel by viewModels()
    /**
     * Set when the user agrees in the dialog; together with mIsServiceCreate it decides whether
     * onClickAgree or onServiceCreated starts MainActivity.
     */
    private var mIsAgreePrivateStatement = false
    private var mIsShowPrivateStatementDialog = false
    /**
     * Set only on reject, so that onDestroy forces the whole app to exit after finish.
     */
    private var mIsExitApp = false
    private var mIsServiceCreate = false
    /**
     * Created only on the no-dialog path; onDestroy cancels it so a pending jump cannot fire after
     * the activity is gone.
     */
    private var mTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initView()
        initLaunch()
        initPrivateStatement()
    }

    private fun initView() {
        val isShow = VestBagSession.get().isShowSplashBottomImage
        if (!isShow) {
            findViewById<View>(R.id.iv_bottom).visibility = View.GONE
        }
    }

    private fun initLaunch() {
        // A new launch day is counted only when the last recorded launch fell on another day; the
        // last launch time is written afterwards, because writing it first would make this check
        // always see today.
        if (!TimeUtil.isSameDay(MmKvManagerXpn.CONFIG!!.getLaunchTimeLast())) {
            MmKvManagerXpn.CONFIG!!.updateLaunchAppDay()
        }
        MmKvManagerXpn.CONFIG!!.updateLaunchTimeLast(ServerTimeUtil.getCurrentTime())
    }

    private fun initPrivateStatement() {
        mViewModel.checkPrivacyStatement()
        val statementState = mViewModel.isPrivateStatement()
        // Fires once checkPrivacyStatement has set the value; services are created whether or not
        // the dialog is shown.
        statementState.observe(this) { isStatement ->
            if (isStatement) {
                mIsShowPrivateStatementDialog = true
                showPrivateStatementDialog()
            }
            createServices()
        }
    }

    private fun showPrivateStatementDialog() {
        val privacyStateDialog = PrivacyStateDialog.newInstance()
        privacyStateDialog.setOnClickButtonListener(object :
            PrivacyStateDialog.IOnClickButtonListener {
            override fun onClickAgree() {
                mIsAgreePrivateStatement = true

                AnalyticsHelper.reportViewClickEvent("start", "agree")
                AnalyticsHelper.reportPrivateStatementEvent(true)
                //用户点击同意隐私协议
                mViewModel.privateStatementAgree()
                // If services are not ready yet, onServiceCreated makes the jump once they are.
                if (mIsServiceCreate) {
                    gotoMainActivity()
                }
            }

            override fun onClickReject() {
                onDisAgreeEvent()
            }

            private fun onDisAgreeEvent() {
                // The stats service is started by hand here, before the disagree events are
                // reported and handleReportOnWait runs.
                initStatService()
                AnalyticsHelper.reportViewClickEvent("start", "disagree")
                AnalyticsHelper.reportPrivateStatementEvent(false)
                StatisticsUtil.handleReportOnWait()
                mIsExitApp = true
                finish()
            }

            private fun initStatService() {
                val statService: ServiceProvider =
                    AcceleratorApplication.getInstance().serviceFactory
                            .getServiceProvider(IStat::class.java)
                statService.setContext(applicationContext)
                statService.onCreate()
            }
        })
        privacyStateDialog.show(supportFragmentManager, privacyStateDialog.javaClass.canonicalName)
    }

    override fun onServiceCreated() {
        super.onServiceCreated()
        // Guards against a repeated callback, which would otherwise start MainActivity twice.
        if (mIsServiceCreate) {
            return
        }
        mIsServiceCreate = true
        mLogger.i("onServiceCreated")
        InitMainHttp.initHttpApiRequest()
        // While the dialog is up, navigation waits for agreement; onClickAgree covers agreement
        // that arrives later.
        if (mIsShowPrivateStatementDialog) {
            if (mIsAgreePrivateStatement) {
                gotoMainActivity()
            }
        } else {
            // Without the dialog, the splash stays for 2000 ms before moving on.
            val timer = Timer()
            mTimer = timer
            timer.schedule(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                    // The task runs on the timer's own thread, so it checks that the activity is
                    // still alive before navigating.
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    gotoMainActivity()
                }
            }, 2000)
        }
    }

    private fun gotoMainActivity() {
        mLogger.i("gotoMainActivity")
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        intent.putExtra("from", 1)
        addVipData(intent)
        startActivity(intent)
        finish()
    }

    /**
     * Reads a VIP account from the hex-encoded "params" query of the launch
     * link and passes it on to the given intent.
     */
    private fun addVipData(intent: Intent) {
        try {
            if (this.intent.data == null) {
                return
            }
            val scheme = this.intent.scheme
            val host = this.intent.data?.host
            // Without a params query there is nothing to pass on.
            val params = this.intent.data?.getQueryParameter("params") ?: return
            // The hex text becomes bytes that are read as UTF-8 JSON, and a fixed substring is
            // stripped before Gson parses it.
            val json = String(
                decodeHex(params),
                Charsets.UTF_8
            ).replace("blog.cloudflare.com", "")
            val schemeDto = Gson().fromJson(json, SchemeVipAccount::class.java)
            val userId = schemeDto?.userid
            val password = schemeDto?.pwd
            mLogger.d("scheme : $scheme")
            mLogger.d("host : $host")
            mLogger.d("userId : $userId")
            // Logs only whether a password is present, never its value.
            mLogger.d("password : " + if (password != null) "***" else null)
            StatisticsUtil.reportVipScheme(this.intent.data)
            // Both fields must be present; the scheme has already been reported to stats even when
            // they are missing.
            if (userId == null || password == null) {
                return
            }
            intent.putExtra("vip_data", VipAccount(userId, password))
        } catch (e: Exception) {
            mLogger.e(Logger.getStackTraceString(e))
        }
    }

    private fun decodeHex(str: String): ByteArray {
        // Splits the text into two-character pairs and parses each one as base 16, e.g. "4a"
        // becomes 74.
        return str.chunked(2).map { it.toByte(16) }.toByteArray()
    }

    override fun onDestroy() {
        super.onDestroy()
        mTimer?.cancel()
        mTimer = null
        // The forced exit happens only after a reject.
        if (mIsExitApp) {
            AcceleratorApplication.getInstance().toForceExitApp()
        }
    }
}
