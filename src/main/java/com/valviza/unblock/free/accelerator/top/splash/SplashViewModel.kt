package com.valviza.unblock.free.accelerator.top.splash

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn

class SplashViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Held by the ViewModel, so the same LiveData survives activity recreation.
     */
    private val agreeState by lazy { MutableLiveData<Boolean>() }

    fun isAgreePrivateStatement(): MutableLiveData<Boolean> {
        return agreeState
    }

    fun checkPrivacyStatement() {
        val isStatement = MmKvManagerXpn.CONFIG!!.isPrivateStatement()
        isAgreePrivateStatement().value = isStatement
    }

    fun privateStatementAgree() {
        // Only persists agreement; agreeState keeps its current value.
        MmKvManagerXpn.CONFIG!!.setPrivateStatement()
    }
}
