/*
 * Sends the rating-feature HTTP calls and passes their results to RaiseGradeManager. Each public
 * method builds a URL from the current client user id via Conf. It does a GET on the io scheduler
 * and handles the reply on the main thread. notifyLogin records the first-login flag, queryConfig
 * installs the grade config, and notifyScored only reports and ignores the body. When the account
 * is not activated, getUserId skips the callback, so no request is sent and nothing is logged as
 * an error.
 */
package org.telegram.ui.grade

import com.vv51.base.ApplicationHolder
import com.vv51.base.SystemInformation
import com.vv51.base.net.HttpApiUtil
import com.vv51.vpn.config.Conf
import com.vv51.vpn.config.entities.http.Rsp
import com.draravio.kangaroo.logger.Logger
import org.telegram.messenger.UserConfig
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object RaiseGradeHttpHelper {

    private val mLog = Logger.createOnlineDebugLogger("RaiseGradeHttpHelper")


    fun notifyLogin() {
        getUserId {
            val urlType = Conf.notifyLoginUrl(it)
            HttpApiUtil.requestByGetMethod(urlType, GradeLoginRsp::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<GradeLoginRsp>() {
                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        mLog.e(e, "notifyLogin urlType = $urlType")
                    }

                    override fun onNext(rsp: GradeLoginRsp?) {
                        rsp?.let {
                            // A null response leaves the manager's previous first-login flag
                            // unchanged.
                            RaiseGradeManager.getInstance().setIsFirstLogin(it.isUserFirstLogin())
                        }

                    }
                })
        }
    }

    fun notifyScored() {
        getUserId {
            // The value from SystemInformation.getMid is sent with the user id in the score URL.
            val mid = SystemInformation.getMid(ApplicationHolder.getApplicationLike())
            val urlType = Conf.notifyScoreUrl(it, mid)
            HttpApiUtil.requestByGetMethod(urlType, Rsp::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<Rsp>() {
                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        mLog.e(e, "notifyScore urlType = $urlType")
                    }

                    // The score report is fire-and-forget; the reply body is not used.
                    override fun onNext(rsp: Rsp?) {

                    }
                })
        }
    }

    /**
     * 查询配置
     */
    fun queryConfig() {
        getUserId {
            val urlType = Conf.queryGradeConfigUrl(it)
            HttpApiUtil.requestByGetMethod(urlType, GradeConfigBean::class.java)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<GradeConfigBean>() {
                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        mLog.e(e, "queryConfig urlType = $urlType")
                    }

                    override fun onNext(bean: GradeConfigBean?) {
                        // A null bean is stored as is, which turns grading off: enableGrade
                        // becomes false, getGradeForMarket returns Int.MAX_VALUE and
                        // check2ShowGrade does nothing.
                        RaiseGradeManager.getInstance().setConfigBean(bean)
                    }
                })
        }
    }


    /**
     * Runs the callback at once with the selected account's client user id, only when that account
     * is activated.
     */
    private fun getUserId(function: (it: Long) -> Unit) {
        val userConfig = UserConfig.getInstance(UserConfig.selectedAccount)
        mLog.i("getUserId isClientActivated ${userConfig.isClientActivated}")
        if (userConfig.isClientActivated) {
            function(userConfig.clientUserId)
        }
    }
}
