package com.valviza.unblock.free.accelerator.top.main

import com.valviza.unblock.free.accelerator.top.BaseFragmentActivity
import com.valviza.unblock.free.accelerator.top.repository.entities.http.ServerConfigListBean

/**
 * ServerSelectFragment reports the chosen server to this activity through onServerChanged.
 */
class MainActivity : BaseFragmentActivity(),
    ServerSelectFragment.IOnServerSelectListener {

    companion object

    override fun onServerChanged(bean: ServerConfigListBean.ServerConfigBean) {
        TODO("Not yet implemented")
    }


}
