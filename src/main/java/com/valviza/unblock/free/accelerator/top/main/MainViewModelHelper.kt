/*
 * Schedules a one-shot connecting-timeout report on the main looper as message 0x01.
 * postConnectTimeout queues it 50 seconds ahead, and removeConnectIngTimeout drops it, so the
 * report fires only if no removal comes first.
 */
package com.valviza.unblock.free.accelerator.top.main

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.dalbemex.logger.Logger
import com.valviza.unblock.free.accelerator.top.firebase.analytics.ConnectVpnStateHelper

object MainViewModelHelper {
    private val mLogger = Logger.createOnlineDebugLogger(MainViewModelHelper::class.java)

    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {
                0x01 -> reportConnectIngTimeout()
            }
        }

        private fun reportConnectIngTimeout() {
            ConnectVpnStateHelper.reportConnectIngTimeout()
        }
    }

    /**
     * 50秒后未收到广播，上报超时
     */
    fun postConnectTimeout(){
      // A repeat call does not restart the timer; the first deadline stays.
      if (mHandler.hasMessages(0x01)) {
          mLogger.i("postConnectTimeout has msg return")
          return
      }

        mHandler.sendEmptyMessageDelayed(0x01, 50000)
    }

    /**
     * 收到广播，取消超时上报
     */
    fun removeConnectIngTimeout(){
        mHandler.removeMessages(0x01)
    }
}
