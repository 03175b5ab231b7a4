/*
 * Reports whether a package is installed by asking the package manager for its info.
 */
package com.valviza.unblock.free.accelerator.top.util

import com.valviza.unblock.free.accelerator.top.AcceleratorApplication

object AppUtil {

    //检测App是否安装
    fun checkAppInstanced(pkg: String): Boolean {
        var flag = true

        try {
            val packageManager = AcceleratorApplication.getApplicationLike().packageManager
            // Throws when the package is absent; any exception is printed and reported as false.
            packageManager.getPackageInfo(pkg, 0)
            flag = true
        } catch (ee: Exception) {
            ee.printStackTrace()
            flag = false
        }
        return flag
    }

}
