/*
 * Holds the dialog's state: the selected server id as LiveData, and a server list decoded from
 * local storage on first access. requestServerList passes the refresh to V2RayConnectHelper
 * without changing this state. startTtl sets the shared speed-test state to 1, which the fragment
 * treats as loading, and runs the speed test on the cached list.
 */
package com.valviza.unblock.free.accelerator.top.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalbemex.logger.Logger
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.repository.RepositoryService
import com.valviza.unblock.free.accelerator.top.repository.datasource.http.DataSourceHttpApi
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ServerConfigListBean
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn
import com.valviza.unblock.free.accelerator.top.util.TestSpeedUtil
import com.valviza.unblock.free.accelerator.top.v2ray.V2RayConnectHelper

class ServerSelectViewModel : ViewModel() {

    private val mLogger = Logger.createOnlineDebugLogger(this::class.java)

    /**
     * Resolved on first use; the !! throws if the repository returns no data source.
     */
    private val mDataSourceHttpApi: DataSourceHttpApi by lazy {
        AcceleratorApplication.getInstance().run {
            serviceFactory.getServiceProvider(
                RepositoryService::class.java
            ).getDataSource(
                DataSourceHttpApi::class.java
            )!!
        }
    }


    /**
     * -1 means automatic selection; any other value is meant to match a server's resourceID.
     */
    val mSelectServerIdLast: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    /**
     * Decoded once per view model, so later changes to the stored list do not appear in this
     * instance.
     */
    val mServerNetList: List<ServerConfigListBean.ServerConfigBean> by lazy {
        MmKvManagerXpn.SERVER.decodeServerNetList()
    }

    fun requestServerList() {
        V2RayConnectHelper.requestServerList(false)
    }

    fun startTtl() {
        // An empty list leaves the shared state and the speed test untouched.
        if (mServerNetList.isEmpty()) return
        TestSpeedUtil.mTtlState.value = 1
        TestSpeedUtil.testSpeedAction(mServerNetList)
    }

}
