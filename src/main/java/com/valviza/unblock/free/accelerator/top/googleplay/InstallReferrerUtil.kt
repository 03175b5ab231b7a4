/*
 * Connects to the Play install referrer service and keeps the referrer details for later
 * synchronous reads. init builds a client and starts an asynchronous connection. Only an OK setup
 * result starts a background thread, which fetches the details into mReferrerDetails and then ends
 * the connection. getReferrerDetails returns that stored value, so it is null until the fetch
 * finishes and stays null after a failed query or any non-OK response.
 */
package com.valviza.unblock.free.accelerator.top.googleplay

import android.content.Context

import com.dalbemex.logger.Logger
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails

object InstallReferrerUtil {
    private val mLogger = Logger.createOnlineDebugLogger(InstallReferrerUtil::class.java)

    /**
     * Volatile because the fetch thread writes these fields while other threads may read them.
     */
    @Volatile
    private var referrerClient: InstallReferrerClient? = null

    @Volatile
    private var mReferrerDetails: ReferrerDetails? = null

    fun init(context: Context) {
        referrerClient = InstallReferrerClient.newBuilder(context).build()
        referrerClient?.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    // The referrer query runs off the callback thread, and the finally block ends
                    // the connection whether or not the query succeeded.
                    Thread {
                        try {
                            mLogger.i("onInstallReferrerSetupFinished")
                            mReferrerDetails = referrerClient?.installReferrer
                        }catch (e: Exception) {
                            mLogger.e(e.message)
                        }finally {
                            try {
                                referrerClient?.endConnection()
                            }catch (e: Exception) {
                                mLogger.e(e.message)
                            }
                        }
                    }.start()
                }else if (responseCode == InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE) {
                    mLogger.i("onInstallReferrerSetupFinished:SERVICE_UNAVAILABLE")
                }else if (responseCode == InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED) {
                    mLogger.i("onInstallReferrerSetupFinished:FEATURE_NOT_SUPPORTED")
                }else {
                    mLogger.i("onInstallReferrerSetupFinished none")
                }
            }

            override fun onInstallReferrerServiceDisconnected() {
            }

        })
    }

    @JvmStatic
    fun getReferrerDetails(): ReferrerDetails? {
        return mReferrerDetails
    }
}
