/*
 * Singleton that forwards every ILoginService call unchanged to an implementation looked up
 * through RouterManager by the path "/login/service". It adds no logic of its own apart from
 * locking isLogin, so callers get whatever the routed service does.
 */
package com.obleria.base.manage

import com.obleria.base.model.UserInfo
import com.vv51.base.arouter.RouterManager

object LoginManager : ILoginService {

    /**
     * Set once when the object is first accessed; every override below delegates to it.
     */
    private val loginService: ILoginService
    init {
        // If the lookup does not return an ILoginService, this cast throws and LoginManager fails
        // to initialize.
        loginService = RouterManager.getService("/login/service") as ILoginService
    }

    override fun requestLoginHash(userBinding: String, content: String?) {
        loginService.requestLoginHash(userBinding,content)
    }

    override fun updateInfoOnlyNewRegister(initUser: UserInfo) {
        loginService.updateInfoOnlyNewRegister(initUser)
    }

    override fun loginLoading() = loginService.loginLoading()

    override fun syncUserInfo() {
        loginService.syncUserInfo()
    }

    /**
     * Only this method locks on the LoginManager object, so concurrent isLogin calls run one at a
     * time while the other forwards take no lock.
     */
    @Synchronized
    override fun isLogin() = loginService.isLogin()

    override fun isNotLoginToDialog() = loginService.isNotLoginToDialog()

    override fun gotoTelegramLogin() {
        loginService.gotoTelegramLogin()
    }

    override fun logout() {
        loginService.logout()
    }

    override fun getUserToken() = loginService.getUserToken()

    override fun getUserInfo() = loginService.getUserInfo()

    override fun saveUserInfo() {
        loginService.saveUserInfo()
    }

    override fun getTelegramUserId() = loginService.getTelegramUserId()

    override fun requestLoginUser(hashKey: String, telegramUserId: Long) {
        loginService.requestLoginUser(hashKey,telegramUserId)
    }

    override fun cancelRetryIfNeed() {
        loginService.cancelRetryIfNeed()
    }

    override fun deleteAccount() {
        loginService.deleteAccount()
    }

    override fun recordTelegramUser(bodyMap: Map<String, Any>) {
        loginService.recordTelegramUser(bodyMap)
    }

    override fun updateAvatarOnlyNewRegister(filePath: String) {
        loginService.updateAvatarOnlyNewRegister(filePath)
    }

    override fun isNewRegister(): Boolean {
        return loginService.isNewRegister()
    }
}
