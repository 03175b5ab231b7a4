/*
 * Debug screen that shows the installed version code and the version-update JSON held by
 * CheckVersionUpdateHelper.
 */
package com.valviza.unblock.free.accelerator.top.test

import android.os.Bundle

import com.valviza.unblock.free.accelerator.top.BaseFragmentActivity
import com.valviza.unblock.free.accelerator.top.databinding.ActivityTestBinding
import com.valviza.unblock.free.accelerator.top.util.CheckVersionUpdateHelper
import com.valviza.unblock.free.accelerator.top.util.SystemUtil

class TestActivity : BaseFragmentActivity(){
    /**
     * Inflated on first use in onCreate through setContentView, so the views exist before init
     * fills them.
     */
    private val mBinding by lazy { ActivityTestBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(mBinding.root)

        init()
    }

     fun init() {
         initDomain()

         initVersion()
     }

    private fun initVersion() {
        mBinding.tvVersion.text = "当前版本号：" + SystemUtil.getAppVersionCode(applicationContext).toString()
        // When json is null, Kotlin string concatenation prints "null" after the label; when it is
        // empty, nothing follows the label.
        mBinding.tvVersionJson.text = ("服务器版本更新json:\n"
                + CheckVersionUpdateHelper.json)
    }

    private fun initDomain() {
    }
}
