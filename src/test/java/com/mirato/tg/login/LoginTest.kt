/*
 * Runs inside LauncherTest's launch activity and server. Login goes through LoginManager's
 * messaging-account flow and is waited for. The tests check the login sheet, logout and its event,
 * account deletion on the server, and the gate that shows the sheet only when logged out. They
 * also check that a retCode 1002 answer ends the login and that the sign page swaps its button for
 * a spinner once login starts.
 */
package com.mirato.tg.login

import android.view.View
import backend.BackendServer
import backend.LauncherTest
import backend.LocalBackend
import backend.LoginApi
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.LiveResponse
import com.mirato.tg.live.d.http.isSuccess
import com.mirato.tg.live.d.http.startCoroutine
import com.obleria.base.event.LoginStartEvent
import com.obleria.base.event.LogoutEvent
import com.obleria.base.manage.LoginManager
import com.vv51.base.arouter.RouterManager
import com.vv51.base.dialog.BottomDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class LoginTest : LauncherTest() {

    interface ExpiredApi {
        @GET("expired.htm")
        fun call(): Call<LiveResponse<Any>>
    }

    /**
     * The login sheet is looked up by its "BottomDialog" tag and is null while it is not shown.
     */
    private fun sheet() = launch.get().supportFragmentManager.findFragmentByTag("BottomDialog") as BottomDialogFragment?

    private fun logIn() {
        LoginManager.gotoTelegramLogin()
        // The login finishes asynchronously, so it is awaited.
        assertTrue(LocalBackend.waitFor { LoginManager.isLogin() })
    }

    @Test
    fun theLoginSheetLogsInWithTheMessagingAccount() {
        assertTrue(LoginManager.isNotLoginToDialog())
        sheet()!!.requireView().findViewById<View>(R.id.tv_ok).performClick()

        // The sheet has to close once the login is done.
        assertTrue(LocalBackend.waitFor { LoginManager.isLogin() && sheet() == null })
        val user = LoginManager.getUserInfo()!!
        assertEquals("Telegram user", user.nickName)
        assertEquals(777000001L, LoginManager.getTelegramUserId())
        assertTrue(LoginManager.isNewRegister())
        // The server maps the client's token back to the same user id.
        assertEquals(user.userId.toString(), LoginApi.userOfToken(server, LoginManager.getUserToken())
            .get("userId").asString)
    }

    @Test
    fun logoutForgetsTheLogin() {
        logIn()
        val events = mutableListOf<Any>()
        // The listener is registered only around logout and removed in finally, so a failing
        // logout leaves nothing on the default bus.
        val listener = object {
            @Subscribe
            fun onEvent(event: LogoutEvent) {
                events.add(event)
            }
        }
        EventBus.getDefault().register(listener)
        try {
            LoginManager.logout()
        } finally {
            EventBus.getDefault().unregister(listener)
        }

        assertFalse(LoginManager.isLogin())
        assertEquals("", LoginManager.getUserToken())
        // Exactly one LogoutEvent, delivered before logout returns.
        assertEquals(1, events.size)
    }

    @Test
    fun deletingTheAccountRemovesTheUserAndLogsOut() {
        logIn()
        val userId = LoginManager.getUserInfo()!!.userId.toString()

        LoginManager.deleteAccount()

        assertTrue(LocalBackend.waitFor { !LoginManager.isLogin() })
        // The server no longer has the deleted user.
        assertNull(LoginApi.user(server, userId))
    }

    // the login gate and what it rests on

    @Test
    fun theGateAsksForALoginOnlyWhenLoggedOut() {
        assertTrue(LoginManager.isNotLoginToDialog())
        assertNotNull(sheet())
        // dismissNow removes the sheet at once, so the later null check tests the gate, not a
        // sheet left over.
        sheet()!!.dismissNow()

        logIn()
        assertFalse(LoginManager.isNotLoginToDialog())
        assertNull(sheet())
    }

    @Test
    fun aCallTheServerRefusesAsLoggedOutEndsTheLogin() {
        logIn()
        server.handle("/expired.htm") {
            // retCode 1002 is the answer under test; the call must not succeed, and the login must
            // end.
            BackendServer.Response.json("{\"retCode\":1002,\"toastMsg\":\"please log in again\"}")
        }
        var done = false
        HttpApiFactory.create(ExpiredApi::class.java).call().startCoroutine { done = !it.isSuccess() }

        assertTrue(LocalBackend.waitFor { done })
        assertFalse(LoginManager.isLogin())
    }

    @Test
    fun theLoginPageFollowsTheLoginsProgress() {
        // The sign page comes from the router under "/login/sign".
        val page = RouterManager.getService<LoginSignView>("/login/sign")
        launch.get().presentFragment(page)
        assertEquals(View.VISIBLE, page.binding.tvOk.visibility)

        EventBus.getDefault().post(LoginStartEvent())
        LocalBackend.waitFor { true }

        assertEquals(View.GONE, page.binding.tvOk.visibility)
        // After LoginStartEvent the button is hidden and the progress bar shown.
        assertEquals(View.VISIBLE, page.binding.pbLoading.visibility)
    }
}
