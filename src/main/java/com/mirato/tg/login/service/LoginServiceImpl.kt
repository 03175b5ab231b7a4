/*
 * Manages the user's login session: it requests a hash key for a binding, then polls the server
 * with that key until login info arrives, and keeps the resulting BaseData<UserInfo> in memory and
 * in MMKV as JSON under "loginInfo". Progress and results go out as EventBus events for start,
 * hash key, success, failure and logout. requestLoginHash has to run first, because it sets
 * isLoginRunning and captures the current LaunchActivity's mainScope, and later state changes are
 * launched on that scope. Reads such as isLogin restore loginData from MMKV on demand, and logout
 * cancels both request jobs and clears memory and storage.
 */
package com.mirato.tg.login.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.obleria.base.event.AuthTgLoginEvent
import com.obleria.base.event.LoginFailEvent
import com.obleria.base.event.LoginHashKeyEvent
import com.obleria.base.event.LoginStartEvent
import com.obleria.base.event.LoginSuccessEvent
import com.obleria.base.event.LogoutEvent
import com.obleria.base.manage.ILoginService
import com.obleria.base.model.BaseData
import com.obleria.base.model.UserInfo
import com.mirato.tg.live.d.block.upload.IBlockUploadManager
import com.mirato.tg.live.d.block.upload.UploadContext
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.mirato.tg.live.d.http.startCoroutine
import com.mirato.tg.login.LoginSignDialog
import com.tencent.mmkv.MMKV
import com.vv51.base.ApplicationHolder
import com.vv51.base.dialog.DialogFactory
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.util.StringUtil
import com.vv51.ins.ui.toast.ToastUtils
import com.draravio.kangaroo.logger.Logger
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.telegram.ui.LaunchActivity

/**
 * Exposed through ARouter as an IProvider at "/login/service"; init does nothing, so all state
 * starts empty and is filled by the calls below.
 */
@Route(path = "/login/service")
class LoginServiceImpl : ILoginService, IProvider {
    private val mmkv = MMKV.defaultMMKV()
    private val log = Logger.createOnlineDebugLogger("LoginManager")

    /**
     * A null value means no session in memory; isLogin tries to restore it from MMKV before
     * reporting logged out.
     */
    private var loginData: BaseData<UserInfo>? = null

    /**
     * Blocks overlapping login attempts; set in requestLoginHash and cleared on success, on
     * loginError, in logout and in cancelRetryIfNeed.
     */
    private var isLoginRunning = false
    /**
     * Copied from the server's newRegistFlag on a successful login; it gates both *OnlyNewRegister
     * methods.
     */
    private var newRegister = false


    /**
     * The scope of the LaunchActivity that was current when requestLoginHash ran; loginError and
     * loginUser use it to change the login state.
     */
    private var mainScope: CoroutineScope? = null
    private var loginHashJob: Job? = null
    private var loginUserJob: Job? = null

    val api: ILoginApi by lazy {
        HttpApiFactory.create(ILoginApi::class.java)
    }

    /**
     * Synchronized so that two callers cannot both see isLoginRunning as false and both start a
     * login.
     */
    @Synchronized
    override fun requestLoginHash(userBinding: String, lastName: String?) {
        if (isLoginRunning) {
            return
        }
        isLoginRunning = true
        mainScope = (ApplicationHolder.getCurrentActivity() as LaunchActivity).mainScope
        log.i("requestLoginHash mainScope.isActive=${mainScope?.isActive}")
        EventBus.getDefault().post(LoginStartEvent())

        // The handler sends any exception thrown by the request to loginError, so a throw ends the
        // attempt the same way an unsuccessful response does.
        loginHashJob = GlobalScope.launch(CoroutineExceptionHandler { _, _ ->
            loginError()
        }) {
            api.getHashKey(userBinding).apply {
                if (this != null && isSuccess()) {
                    val botInfo = result!!
                    // Success only posts the bot info; isLoginRunning stays true until a later
                    // requestLoginUser ends in loginUser success or loginError.
                    EventBus.getDefault().post(LoginHashKeyEvent(botInfo))
                } else {
                    log.e("loginHash fail ${this == this}")
                    loginError()
                }
            }
        }
    }

    override fun requestLoginUser(hashKey: String, userBinding: Long) {
        loginUserJob = GlobalScope.launch(CoroutineExceptionHandler { _, _ ->
            loginError()
        }) {
            // The start time is taken once here, so the retries in loginUser measure total elapsed
            // time and not time per attempt.
            loginUser(hashKey, userBinding, System.currentTimeMillis())
        }
    }

    private fun loginError() {
        log.i("loginError mainScope.isActive=${mainScope?.isActive}")
        // The flag reset is launched on mainScope rather than done inline, while the failure event
        // is posted at once; with a null mainScope only the event is posted.
        mainScope?.launch {
            isLoginRunning = false
        }
        EventBus.getDefault().post(LoginFailEvent())
    }

    /**
     * Retries by recursion every 500 ms until a successful response arrives or more than 60 s have
     * passed since start. For example, a failure seen at 59,900 ms waits and tries again, while
     * one seen at 60,001 ms calls loginError.
     */
    private suspend fun loginUser(hashKey: String, userBinding: Long, start: Long) {
        log.i("loginUser userBinding=$userBinding; mainScope.isActive=${mainScope?.isActive}")
        api.loginInfo(hashKey).apply {
            if (this != null && isSuccess()) {
                mainScope?.launch {
                    loginData = result
                    log.i("loginUser authenCode isEmpty=${StringUtil.isEmpty(loginData!!.authenCode)}")
                    // The Telegram id is set before saveUserInfo, so it is stored together with
                    // the session.
                    loginData!!.telegramUserId = userBinding
                    saveUserInfo()
                    newRegister = newRegistFlag
                    isLoginRunning = false

                    EventBus.getDefault().post(LoginSuccessEvent())
                }
            } else {
                log.e("loginUser fail ${this == this}")
                if (System.currentTimeMillis() - start > 60_000) {
                    loginError()
                } else {
                    delay(500)
                    loginUser(hashKey, userBinding, start)
                }
            }
        }
    }

    override fun loginLoading(): Boolean {
        return isLoginRunning
    }

    /**
     * Sends only the non-empty description, nickName and photo1 values, plus reqSource 0, and
     * makes no request when all three are empty. On success the same fields are copied into the
     * cached spaceUser and saved.
     */
    override fun updateInfoOnlyNewRegister(initUser: UserInfo) {
        if (!newRegister) return

        val params = mutableMapOf<String, Any>()
        if (!StringUtil.isEmpty(initUser.description)) {
            params["description"] = initUser.description!!
        }

        if (!StringUtil.isEmpty(initUser.nickName)) {
            params["nickName"] = initUser.nickName!!
        }

        if (!StringUtil.isEmpty(initUser.photo1)) {
            params["photo1"] = initUser.photo1!!
        }

        if (params.isEmpty()) return

        params["reqSource"] = 0

        api.updateUser(params).startCoroutine {
            it.onSuccess {
                val userInfo = loginData!!.spaceUser
                if (!StringUtil.isEmpty(initUser.description) && userInfo != null) {
                    userInfo.description = initUser.description
                }

                if (!StringUtil.isEmpty(initUser.nickName) && userInfo != null) {
                    userInfo.nickName = initUser.nickName
                }

                if (!StringUtil.isEmpty(initUser.photo1) && userInfo != null) {
                    userInfo.photo1 = initUser.photo1
                }

                saveUserInfo()
            }
        }
    }

    /**
     * 新注册流程-上传头像文件
     * @param filePath
     */
    override fun updateAvatarOnlyNewRegister(filePath: String) {
        if (!newRegister) return

        // The file is uploaded in a context built with the value 3. On success a UserInfo holding
        // only photo1, set to the server URL, goes through updateInfoOnlyNewRegister, so only the
        // avatar is sent.
        val context = UploadContext(
            File(filePath),
            3
        )
        IBlockUploadManager.create().startUploadAsync(context) {
            if (it) {
                val userInfo = UserInfo()
                userInfo.photo1 = context.fileServerUrl
                updateInfoOnlyNewRegister(userInfo)
            }
        }

    }

    override fun isNewRegister(): Boolean {
        return newRegister
    }

    /**
     * 同步自己的个人信息
     */
    override fun syncUserInfo() {
        // isLogin may load the session from MMKV first; on success the whole cached spaceUser is
        // replaced by the server's copy.
        if (isLogin()) {
            api.getSpaceInfo(loginData!!.spaceUser!!.userId).startCoroutine {
                it.onSuccess {
                    loginData!!.spaceUser = it!!.spaceUser
                    log.i("syncUserInfo loginUser=${it.spaceUser}")
                    saveUserInfo()
                }
            }
        }
    }

    /**
     * 是否处于登录状态
     */
    @Synchronized
    override fun isLogin(): Boolean {
        // The first check after a restart reads the session from MMKV.
        if (loginData == null) {
            queryUserFromDB()
        }
        return loginData != null
    }

    /**
     * Returns true when the user is not logged in, after showing the sign dialog.
     */
    override fun isNotLoginToDialog(): Boolean {
        val result = isLogin()
        if (!result) {
            gotoSignDialog()
        }
        return !result
    }

    fun gotoSignDialog(){
        val signDialogData = BaseDialogData("")
        // Confirming the dialog calls gotoTelegramLogin, which posts AuthTgLoginEvent unless a
        // session exists by then.
        signDialogData.mConfirmAction = {
            gotoTelegramLogin()
        }
        val signDialog = LoginSignDialog()

        DialogFactory.showBottomDialog(ApplicationHolder.getCurrentActivity(), signDialogData, signDialog, null)
    }

    /**
     * 查询登录信息
     */
    private fun queryUserFromDB() {
        if (loginData == null) {
            // With no stored value the method returns and loginData stays null. The Gson TypeToken
            // supplies the full generic type for fastjson, so spaceUser is parsed as UserInfo.
            val read = mmkv.decodeString("loginInfo", null) ?: return
            loginData = JSON.parseObject(read, object : TypeToken<BaseData<UserInfo>>() {}.type)
            log.i("mmkv login read userId=${loginData!!.spaceUser!!.userId}")
        }
    }

    override fun gotoTelegramLogin() {
        if (isLogin()) {
            return
        }
        EventBus.getDefault().post(AuthTgLoginEvent())
    }

    /**
     * 退出登录
     */
    override fun logout() {
        // Both request jobs are cancelled before the session is cleared, so they stop as part of
        // logging out.
        loginHashJob?.cancel(CancellationException())
        loginUserJob?.cancel(CancellationException())
        log.i("logout stack=${Logger.getStackTraceString(Throwable())}; hashJob.isActive=${loginHashJob?.isActive}; userJob.isActive=${loginUserJob?.isActive}")
        isLoginRunning = false
        // Removing the key as well as nulling loginData stops isLogin from restoring the session
        // on its next call.
        mmkv.removeValueForKey("loginInfo")
        loginData = null

        EventBus.getDefault().post(LogoutEvent())

    }

    override fun getUserToken(): String {
        // Returns an empty string when there is no session; deleteAccount uses this to skip the
        // request.
        return loginData?.authenCode ?: ""
    }

    override fun getUserInfo(): UserInfo? {
        return loginData?.spaceUser
    }

    /**
     * Writes the whole loginData, including token and Telegram id, as one JSON string; does
     * nothing when there is no session.
     */
    override fun saveUserInfo() {
        if (loginData != null) {
            log.i("saveUserInfo write userId=${loginData!!.spaceUser!!.userId}")
            mmkv.encode("loginInfo", JSON.toJSONString(loginData))
        }
    }

    override fun getTelegramUserId(): Long {
        // Returns 0L when there is no session.
        return loginData?.telegramUserId ?: 0L
    }

    override fun cancelRetryIfNeed() {
        isLoginRunning = false
    }

    override fun deleteAccount() {
        // Runs only while a token exists; a successful deletion shows a toast and then logs out
        // through the same path as logout.
        if (StringUtil.isEmpty(getUserToken())) {
            return
        }

        api.deleteAccount().startCoroutine {
            it.onSuccess {
                ToastUtils.showToast {
                    setContext(ApplicationHolder.getCurrentActivity())
                    setMessage("delete success!")
                }

                logout()

            }.onError {
                ToastUtils.showToast {
                    setContext(ApplicationHolder.getCurrentActivity())
                    setMessage("delete fail!")
                }
            }
        }
    }

    override fun recordTelegramUser(bodyMap: Map<String, Any>) {
        // The request runs in the background and its response is ignored.
        api.recordTgInfo(bodyMap).startCoroutine {
            it.onSuccess {

            }
        }
    }

    override fun init(context: Context?) {
    }

    companion object
}
