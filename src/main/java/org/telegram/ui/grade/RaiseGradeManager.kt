/*
 * Decides when to ask the user for an app rating, and opens the store and support-group links.
 * Login starts the HTTP calls that fill in the first-login flag and the grade config. Process
 * lifecycle events track when the app returned to the foreground and how many times.
 * check2ShowGrade runs these values and the config through the filter chain and shows
 * GradeVerifyDialog when every check passes. Consecutive login days and the last prompt time are
 * kept in MmKvManagerXpn.USER.
 */
package org.telegram.ui.grade

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.vv51.base.ApplicationHolder
import com.vv51.base.ServerTime
import com.vv51.base.util.DateUtil
import com.draravio.kangaroo.logger.Logger
import org.telegram.messenger.UserConfig
import org.telegram.messenger.browser.Browser
import org.telegram.ui.TelegramActivity

/**
 * A single instance is built lazily by the nested holder object on the first getInstance call.
 */
class RaiseGradeManager private constructor() : LifecycleObserver {

    companion object {
        fun getInstance() = InstanceHelper.sIRaiseGradeManager
    }

    private val mLogger = Logger.createOnlineDebugLogger("RaiseGradeManager")


    /**
     * Starts as an empty bean rather than null, so check2ShowGrade can run its filters before
     * queryConfig has answered.
     */
    private var mConfigBean: GradeConfigBean? = GradeConfigBean()
    private var mIsFirstLogin: Boolean = false

    @Volatile
    private var mAppOnForeground: Boolean = true

    //app 启动次数 非首次启动
    private var mAppStartTimes = 0

    /**
     * Construction time at first, then reset on each return from the background; CheckUseTime
     * receives it to judge how long the app has been in use.
     */
    private var mForegroundTime = ServerTime.getTime()

    init {
        // Subscribes to app-wide ON_START and ON_STOP events for the whole process lifetime.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun startSupportGroup(context: Context) {
        mLogger.i("startSupportGroup")
        Browser.openUrl(context, "https://chat.example/+supportgroup")
    }

    fun startGooglePlay(context: Context) {
        mLogger.i("startGooglePlay")
        Browser.openUrl(
            context,
            "https://play.google.com/store/apps/details?id=" + ApplicationHolder.getApplicationLike().packageName
        )
    }

    fun setConfigBean(bean: GradeConfigBean?) {
        mConfigBean = bean
        // Runs on every config reply; the drawer is refreshed only when the new config enables
        // grading.
        resetDrawerLayoutIfNeed()
    }


    private fun resetDrawerLayoutIfNeed() {
        mLogger.i("resetDrawerLayoutIfNeed ${enableGrade()}")
        // 设置drawer布局
        if (enableGrade()) {
            TelegramActivity.instance.notifyDrawerLayoutChange()
        }
    }


    /**
     * 是否首次登录
     */
    fun setIsFirstLogin(isFirstLogin: Boolean) {
        mIsFirstLogin = isFirstLogin
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        mLogger.i("mAppOnForeground false")
        mAppOnForeground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        mLogger.i("mAppOnForeground true")
        // mAppOnForeground starts true, so the first ON_START after construction is not counted.
        // For example, launch, then background, then foreground gives mAppStartTimes = 1 and a
        // fresh mForegroundTime.
        if (!mAppOnForeground) {
            mForegroundTime = ServerTime.getTime()
            mAppStartTimes++
        }
        mAppOnForeground = true
    }

    /**
     * 没有配置时返回 Int.MAX_VALUE
     */
    fun getGradeForMarket(): Int {
        // Returns Int.MAX_VALUE if the bean, its data or minGradeForMarket is null.
        return mConfigBean?.data?.minGradeForMarket ?: Int.MAX_VALUE
    }


    fun check2ShowGrade(context: Context, joinGroup: Boolean) {
        mLogger.i("check2ShowGrade")
        // Does nothing when the config is null. The flag, foreground time and start count are read
        // when this call is made. The filters check, in order, the switch, account and device show
        // counts, group membership, activation time, usage time and start count, and the listener
        // shows the dialog only on a true result.
        mConfigBean?.let { bean ->
            GradeFilterBuilder.with { result ->
                if (result) {
                    showVerifyDialog(context)

                }
            }.filter(CheckEnable()) //开关
                .filter(FilterAccountShowTime()) //账号显示次数
                .filter(FilterDeviceShowTime()) //设备显示次数
                .filter(CheckJoinGroup(joinGroup)) //用户是否加入TG群组
                .filter(CheckActiveTime()) //用户激活时间(次留)
                .filter(CheckUseTime(mIsFirstLogin, mForegroundTime)) //app使用时长
                .filter(CheckAppStartTimes(mAppStartTimes)).start(bean)
        }
    }

    fun showVerifyDialog(context: Context) {
        mLogger.i("showVerifyDialog $context ")
        (context as? FragmentActivity)?.let {
            GradeVerifyDialog.newInstance().show(context.supportFragmentManager, "GradeVerifyDialog")
            //记录弹出评分对话框的时间
            MmKvManagerXpn.USER.updateStartGooglePlayTime(ServerTime.getTime())
        }
    }

    /**
     * Null config or data counts as disabled.
     */
    fun enableGrade() = mConfigBean?.data?.enable == true

    fun onStart() {
        val userConfig = UserConfig.getInstance(UserConfig.selectedAccount)
        mLogger.i("onStart isClientActivated ${userConfig.isClientActivated}")
        if (userConfig.isClientActivated) {
            onLogin()
        }
    }

    fun onLogin() {
        //接口请求前先计算登录天数
        countLoginDays()
        // Login days are counted before the requests, so the stored streak is current before the
        // server replies.
        RaiseGradeHttpHelper.let {
            it.notifyLogin()
            it.queryConfig()
        }
    }

    /**
     * 统计用户连续登录的天数
     */
    private fun countLoginDays() {
        val now = ServerTime.getTime()
        val userKv = MmKvManagerXpn.USER
        val oldLoginTime = userKv.getLastLoginTime()
        val oldContinuousDays = userKv.getContinuousLoginDays()
        val nowDay = DateUtil.toDay(now)
        val oldDay = DateUtil.toDay(oldLoginTime)
        // Compares calendar days. Last login on day 10 and now day 11 gives diff 1, so the streak
        // grows by one. The same day keeps it. A gap of two or more days, or a negative diff,
        // resets it to 1.
        val diffDay = nowDay - oldDay

        when {
            diffDay == 1L -> {
                userKv.updateContinuousLoginDays(oldContinuousDays + 1)
            }
            diffDay == 0L -> {
                userKv.updateContinuousLoginDays(oldContinuousDays)
            }
            else -> {
                userKv.updateContinuousLoginDays(1)
            }
        }

        // Stored after the streak update, so the next call compares against this login.
        userKv.updateLastLoginTime(now)
    }

    private object InstanceHelper {
        val sIRaiseGradeManager = RaiseGradeManager()
    }
}
