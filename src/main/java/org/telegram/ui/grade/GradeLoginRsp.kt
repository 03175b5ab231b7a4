/*
 * Login-notify response; a result of 0 means the user is logging in for the first time.
 */
package org.telegram.ui.grade

import androidx.annotation.Keep
import com.vv51.vpn.config.entities.http.Rsp

@Keep
class GradeLoginRsp : Rsp() {
    /**
     * 0 是首次登陆
     */
    var result = 0
    fun isUserFirstLogin(): Boolean {
        return result == FIRST_LOGIN_YES
    }

    companion object {
        private const val FIRST_LOGIN_YES = 0
    }
}
