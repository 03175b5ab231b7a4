/*
 * Sets up the app's HTTP state at start. It fetches remote config, then sends a user ID and token
 * request to every API domain at once and keeps only the first answer of the current round. That
 * answer starts four independent requests: config, app list, server list and test server list. A
 * request token drops stale answers, because each new round and each reset bumps it. A callback
 * whose captured token no longer matches is ignored. The forbidden flag stored for the user stops
 * the chain and is published through mIsForbidden, and all results are handled on the Android main
 * thread.
 */
package com.valviza.unblock.free.accelerator.top.main

import androidx.lifecycle.MutableLiveData

import com.dalbemex.logger.Logger
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.firebase.config.RemoteConfigManager
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.valviza.unblock.free.accelerator.top.repository.RepositoryService
import com.valviza.unblock.free.accelerator.top.repository.datasource.http.ApiDomainHelper
import com.valviza.unblock.free.accelerator.top.repository.datasource.http.Conf
import com.valviza.unblock.free.accelerator.top.repository.datasource.http.DataSourceHttpApi
import com.valviza.unblock.free.accelerator.top.repository.entities.http.AppInfoListBean
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ConfigBean
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ServerConfigListBean
import com.valviza.unblock.free.accelerator.top.repository.entities.http.UserBean
import com.valviza.unblock.free.accelerator.top.util.AppManagerUtil
import com.valviza.unblock.free.accelerator.top.util.ServerTimeUtil
import com.valviza.unblock.free.accelerator.top.util.TestSpeedUtil

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

object InitMainHttp {

    /**
     * Set by the first accepted user answer of a round. While it is true, userIDAndToken returns
     * at once, so later init calls send nothing until resetState clears it.
     */
    internal var mIsUserIdTokenFirstResult = false
    /**
     * Id of the current round. For example, a round starts with token 1 and resetState makes it 2,
     * so a late onNext carrying 1 fails the match and is only logged. The modulo wraps
     * Int.MAX_VALUE - 1 + 1 to 0 instead of overflowing.
     */
    private var mRequestToken = 0
    private val mLogger = Logger.createOnlineDebugLogger(javaClass)
    /**
     * Resolved lazily from the application's service factory on first use, so the application
     * instance must exist by then.
     */
    val mConfig: Conf by lazy { AcceleratorApplication.getInstance().serviceFactory.getServiceProvider(
        Conf::class.java) }
    /**
     * Written through value, which LiveData requires to happen on the main thread.
     */
    val mIsForbidden: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    private val mDataSourceHttpApi: DataSourceHttpApi by lazy {
        AcceleratorApplication.getInstance().serviceFactory
            .getServiceProvider(RepositoryService::class.java)
            .getDataSource(DataSourceHttpApi::class.java)
    }

    /**
     * The runnable runs at most once, after the first accepted user answer. It is skipped when the
     * user is forbidden, when the round already has a winner, or when that answer is null.
     */
    fun initHttpApiRequest(runnable: Runnable? = null) {
        if (isForbidden()) {
            mLogger.i("initHttpApiRequest isForbidden")
            return
        }
        RemoteConfigManager.fetch()
        // Bumped before userIDAndToken captures it, so answers still pending from any earlier
        // round no longer match.
        increaseToken()//increase before userIDAndToken
        userIDAndToken(runnable, mRequestToken)
    }

    private fun increaseToken() {
        mRequestToken = (mRequestToken + 1) % Int.MAX_VALUE
    }

    fun isForbidden():Boolean{
        return MmKvManagerXpn.USER.isForbidden()
    }

    /**
     * Every domain is queried in parallel. The first onNext that arrives while the round is open
     * and its token is current wins, and its domain is recorded as usable. All later answers
     * return early, whether they come from other domains or from stale rounds.
     */
    private fun userIDAndToken(runnable: Runnable?, requestToken: Int) {
        mLogger.i("userIDAndToken is first result $mIsUserIdTokenFirstResult")
        if (mIsUserIdTokenFirstResult) {
            return
        }
        val apiDomainList = ApiDomainHelper.getInstance().getApiDomainList()
        for (domain in apiDomainList) {
            mLogger.i("userIDAndToken domain ${domain.domain}")
            mDataSourceHttpApi.getUserIDAndToken(domain)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<UserBean>() {
                        override fun onCompleted() {
                            mLogger.i("onCompleted")
                        }

                        override fun onError(e: Throwable) {
                            mLogger.e(Logger.getStackTraceString(e))
                        }

                        override fun onNext(bean: UserBean?) {
                            if (!mIsUserIdTokenFirstResult && requestToken == mRequestToken) {
                                // The round is closed before the bean is checked, so a null
                                // winning answer ends the round without saving, publishing or
                                // continuing.
                                mIsUserIdTokenFirstResult = true
                                ApiDomainHelper.getInstance().updateCanUseApiDomain(domain)
                            } else {
                                mLogger.e("userIDAndToken requestToken $requestToken ,mRequestToken $mRequestToken")
                                return
                            }
                            if (bean != null) {
                                if (bean.isSuccess) {
                                    MmKvManagerXpn.USER.saveUser(bean)
                                }
                                // Runs even when isSuccess is false, so observers always get the
                                // stored flag after a winning answer.
                                postIsForbidden()
                                continueInit()
                                if (runnable != null) {
                                    runnable.run()
                                }
                            }
                        }
                    })
        }
    }

    /**
     * Rechecks the stored flag, which the user just saved may have changed. It then starts four
     * requests whose results arrive in no fixed order and do not depend on each other.
     */
    fun continueInit() {
        if (isForbidden()) {
            mLogger.i("initHttpApiRequest isForbidden")
            return
        }
        requestConfig()
        requestAppList()
        requestServerList()
        requestTestServerList()
    }

    private fun requestAppList() {
        mDataSourceHttpApi.appInfoList
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<AppInfoListBean>() {
                    override fun onCompleted() {
                        mLogger.i("onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        mLogger.e(Logger.getStackTraceString(e))
                    }

                    override fun onNext(bean: AppInfoListBean?) {
                        if (bean != null) {
                            if (bean.isSuccess) {
                                // The list is synced only on a successful answer; failures are
                                // logged and leave the current list untouched.
                                AppManagerUtil.synchronousAppList(bean.result?.appInfoList, 0)
                            }
                        }
                    }
                })
    }

    private fun requestTestServerList() {
        mDataSourceHttpApi.testLinkInfoList
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<ServerConfigListBean>() {
                    override fun onCompleted() {
                        mLogger.i("onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        mLogger.e(Logger.getStackTraceString(e))
                    }

                    override fun onNext(bean: ServerConfigListBean?) {
                        if (bean != null) {
                            if (bean.isSuccess) {
                                // The result is cast to a mutable list before it is handed to the
                                // TTL test.
                                bean.result?.let { TestSpeedUtil.testTtl(it as MutableList<ServerConfigListBean.ServerConfigBean>) }
                            }
                        }
                    }
                })
    }

    private fun requestServerList() {
        // State 1 means the list is loading. Both onCompleted and onError set 2, so observers
        // leave the loading state whether or not a list arrived.
        MainViewModel.sRequestServerListState.value = 1
        mDataSourceHttpApi.getLinkInfoList("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<ServerConfigListBean>() {
                    override fun onCompleted() {
                        mLogger.i("onCompleted")
                        MainViewModel.sRequestServerListState.value = 2
                    }

                    override fun onError(e: Throwable) {
                        mLogger.e("requestServerList" + Logger.getStackTraceString(e))
                        MainViewModel.sRequestServerListState.value = 2
                    }

                    override fun onNext(bean: ServerConfigListBean?) {
                        if (bean != null) {
                            if (bean.isSuccess) {
                                if (bean.result != null) {
                                    // The request time and list are stored only when a successful
                                    // answer carries a result, so an empty response keeps the
                                    // previous list and timestamp.
                                    MmKvManagerXpn.CONFIG.updateServerListRequestTimeLast(ServerTimeUtil.getCurrentTime())
                                    MmKvManagerXpn.SERVER.saveServerNetList(bean.result as MutableList<ServerConfigListBean.ServerConfigBean>)
                                }
                            }
                        }
                    }
                })
    }

    private fun requestConfig() {
        mDataSourceHttpApi.allConfig
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<ConfigBean>() {
                    override fun onCompleted() {
                        mLogger.i("onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        mLogger.e(Logger.getStackTraceString(e))
                    }

                    override fun onNext(bean: ConfigBean?) {
                        if (bean != null) {
                            if (bean.isSuccess) {
                                // Only successful config answers replace the stored config bean.
                                mConfig.updateConfigBean(bean)
                            }
                        }
                    }
                })
    }

    fun postIsForbidden() {
        mIsForbidden.value = MmKvManagerXpn.USER.isForbidden()
    }

    fun resetState() {
        // The stack trace of a new Throwable is logged only to show which caller asked for the
        // reset.
        mLogger.i("resetState " + Logger.getStackTraceString(Throwable()))
        // Bumping the token drops answers still in flight from the old round. Clearing the flag
        // reopens the round, so the next initHttpApiRequest sends new requests.
        increaseToken()
        mIsUserIdTokenFirstResult = false
    }
}
