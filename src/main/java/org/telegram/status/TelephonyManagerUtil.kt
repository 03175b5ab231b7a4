/*
 * Reads the device call state through TelephonyManager and, once create registers a broadcast
 * receiver, posts PHONE_CALL on the global NotificationCenter when the phone state changes to idle
 * or ringing. The receiver is kept in a shared field so that release can unregister it with a
 * Context. Nothing is unregistered unless create has run first.
 */
package org.telegram.status

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.telephony.TelephonyManager
import com.vv51.base.ApplicationHolder
import com.draravio.kangaroo.logger.Logger
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive

object TelephonyManagerUtil {

    private val sLog = Logger.createOnlineDebugLogger(
        TelephonyManagerUtil::class.java
    )

    /**
     * Any exception from reading callState is logged and swallowed, and 0 is returned. That is the
     * value of CALL_STATE_IDLE, so a failed read makes isPhoneExist report no call.
     */
    fun getCallState(): Int {
        val manager = ApplicationHolder.getApplicationLike()
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        try {
            return manager.callState
        } catch (e: Exception) {
            sLog.e(e)
        }
        return 0
    }

    /**
     * 是否有电话
     */
    fun isPhoneExist(): Boolean {
        return TelephonyManager.CALL_STATE_IDLE != getCallState()
    }

    private var mBroadcastReceiver: BroadcastReceiver?=null

    fun create(context: Context) {
        sLog.i("create")
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                    sLog.i("callState = " + getCallState())
                    // Off-hook matches neither branch, so answering a call posts nothing; only a
                    // return to idle or an incoming ring posts.
                    when (getCallState()) {
                        TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_RINGING -> NotificationCenter.getGlobalInstance()
                            .postNotificationName(NotificationCenterConstForLive.PHONE_CALL)
                    }
                }
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        intentFilter.priority = Int.MAX_VALUE
        context.registerReceiver(mBroadcastReceiver, intentFilter)
    }

    fun release(context: Context?) {
        if (context == null)return
        if (mBroadcastReceiver == null)return
        sLog.i("release")
        try {
            context.unregisterReceiver(mBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
            sLog.e(Logger.getStackTraceString(e))
        }
    }
}
