/*
 * Declares the login contract: login state checks, Telegram hash-key and user login requests,
 * token and user info access, account deletion and new-register profile updates. It holds no state
 * or behavior itself; implementations supply all of it.
 */
package com.obleria.base.manage

import com.obleria.base.model.UserInfo

interface ILoginService {

    fun isLogin():Boolean
    fun isNotLoginToDialog():Boolean
    fun gotoTelegramLogin()
    fun logout()
    fun getUserToken():String
    fun requestLoginHash(userBinding:String, content:String?)
    fun requestLoginUser(hashKey:String, telegramUserId:Long)
    fun cancelRetryIfNeed()
    fun getUserInfo():UserInfo?
    fun saveUserInfo()
    fun syncUserInfo()
    fun getTelegramUserId():Long
    fun deleteAccount()
    fun recordTelegramUser(bodyMap:Map<String,Any>)
    fun updateInfoOnlyNewRegister(initUser:UserInfo)
    fun updateAvatarOnlyNewRegister(filePath:String)
    fun isNewRegister():Boolean
    fun loginLoading():Boolean
}
