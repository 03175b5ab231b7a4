/*
 * Keeps the privacy-dialog decision for SplashActivity: checkPrivacyStatement reads the stored
 * flag into LiveData that the activity observes, and privateStatementAgree persists the user's
 * agreement.
 */
package com.valviza.unblock.free.accelerator.top.splash

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn

class SplashViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Created lazily on first access and exposed mutable through isPrivateStatement; true means
     * the dialog must be shown.
     */
    private val statementState by lazy { MutableLiveData<Boolean>() }

    fun isPrivateStatement(): MutableLiveData<Boolean> {
        return statementState
    }

    fun checkPrivacyStatement() {
        val isStatement = MmKvManagerXpn.CONFIG!!.isPrivateStatement()
        isPrivateStatement().value = isStatement
    }

    fun privateStatementAgree() {
        // Only persists agreement; statementState keeps its current value.
        MmKvManagerXpn.CONFIG!!.setPrivateStatement()
    }
}
