/*
 * Signs a VIP user in through the HTTP data source. On success it stores the returned token and
 * user id in MmKvManagerXpn.USER, publishes true on mIsLogin, and then fetches the VIP status to
 * record whether the account is VIP. Login callbacks run on the main thread so that failures can
 * show toasts, and each failure path also reports the user id and a reason through StatisticsUtil.
 * The data source is looked up lazily from the application's service factory.
 */
package com.valviza.unblock.free.accelerator.top.vip

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dalbemex.logger.Logger
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.R
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.valviza.unblock.free.accelerator.top.repository.RepositoryService
import com.valviza.unblock.free.accelerator.top.repository.datasource.http.DataSourceHttpApi
import com.valviza.unblock.free.accelerator.top.repository.entities.http.VipLoginBean
import com.valviza.unblock.free.accelerator.top.repository.entities.http.VipStatusBean
import com.valviza.unblock.free.accelerator.top.stat.StatisticsUtil
import com.valviza.unblock.free.accelerator.top.util.RsrcsUtils
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

class VipLoginViewModel(application: Application) : AndroidViewModel(application) {

    private val mLogger = Logger.createOnlineDebugLogger(VipLoginViewModel::class.java)

    /**
     * Resolved on the first call to vipLogin or queryVipStatus, not when the view model is
     * created.
     */
    private val mDataSourceHttpApi : DataSourceHttpApi by lazy {
        AcceleratorApplication.getInstance().serviceFactory.getServiceProvider(
            RepositoryService::class.java
        ).getDataSource(DataSourceHttpApi::class.java)
    }

    /**
     * Only ever set to true here; VipLoginActivity observes it to finish after a successful
     * sign-in.
     */
    val mIsLogin : MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    fun vipLogin(userId: String, password: String) {
        // observeOn moves the callbacks to the main thread so the Toasts they show can be
        // displayed.
        mDataSourceHttpApi.vipLogin(userId, password).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Subscriber<VipLoginBean>() {
            override fun onCompleted() {
                mLogger.e("onCompleted")
            }

            // A null throwable is ignored. Otherwise its message is logged and reported, and a
            // generic failure toast is shown.
            override fun onError(e: Throwable?) {
                e?.let {
                    mLogger.e(e.message)
                    StatisticsUtil.reportSignInFail(userId, e.message)
                    Toast.makeText(getApplication(), RsrcsUtils.getString(R.string.sign_in_failed), Toast.LENGTH_LONG).show()
                }
            }

            // A null bean does nothing. A successful bean with a token logs the user in. A
            // successful bean without a token, or an unsuccessful bean, is treated as a failure,
            // and each case has its own report reason.
            override fun onNext(t: VipLoginBean?) {
                t?.let { bean ->
                    if (bean.isSuccess) {
                        val vipToken = bean.result?.vipToken
                        if (vipToken != null) {
                            // The token and user id are written before mIsLogin is posted and
                            // before the status query starts.
                            MmKvManagerXpn.USER.let {
                                it.saveVipToken(vipToken)
                                it.saveVipUserId(userId)
                            }
                            // postValue hands the value to observers on a later main-thread pass
                            // rather than immediately.
                            mIsLogin.postValue(true)
                            queryVipStatus()
                            StatisticsUtil.reportSignInSuccess(userId)
                        } else {
                            mLogger.e("vip token is null")
                            Toast.makeText(getApplication(), "vip token is null", Toast.LENGTH_LONG).show()
                            StatisticsUtil.reportSignInFail(userId, "vip token is null")
                        }
                    } else {
                        mLogger.e("login fail, retCode : ${bean.retCode}, retMsg : ${bean.retMsg}")
                        Toast.makeText(getApplication(), RsrcsUtils.getString(R.string.sign_in_failed), Toast.LENGTH_LONG).show()
                        StatisticsUtil.reportSignInFail(userId, bean.retMsg)
                    }
                }
            }
        })
    }

    fun queryVipStatus() {
        // Without observeOn, these callbacks run on whatever thread the source emits on; they only
        // log and write to storage, never touch the UI.
        mDataSourceHttpApi.queryVipStatus().subscribe(object : Subscriber<VipStatusBean>() {
            override fun onCompleted() {
                mLogger.e("onCompleted")
            }

            override fun onError(e: Throwable?) {
                e?.let {
                    mLogger.e(it.message)
                }
            }

            override fun onNext(t: VipStatusBean?) {
                t?.let { bean ->
                    if (bean.isSuccess) {
                        val vipStatus = bean.result?.vipStatus
                        val lastFlow = bean.result?.lastFlow
                        // Only a vipStatus of exactly 1 counts as VIP. A value of 0, any other
                        // number, or a null result stores false, while an unsuccessful response
                        // leaves the stored flag unchanged. lastFlow is only logged.
                        MmKvManagerXpn.USER.saveIsVip(vipStatus == 1)
                        mLogger.i("vipStatus : $vipStatus, lastFlow : $lastFlow")
                    }
                }
            }
        })
    }

    companion object
}
