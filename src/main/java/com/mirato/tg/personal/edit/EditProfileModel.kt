/*
 * Submits profile edits. requestData compares the intent's username, name, bio and avatar with the
 * cached login user and sends only the changed ones through the lazily created PersonalSpaceApi.
 * On success it copies the values into the cached user, saves it, updates the state and runs the
 * intent's callback. When nothing changed, no request is made and the state is updated at once. On
 * failure, a snackbar shows the server's message or a generic one.
 */
package com.mirato.tg.personal.edit

import com.obleria.CommonState
import com.obleria.CommonViewModel
import com.obleria.base.manage.LoginManager
import com.obleria.base.model.UserInfo
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.HttpException
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.mirato.tg.live.d.http.startCoroutine
import com.mirato.tg.personal.PersonalSpaceApi
import com.mirato.tg.personal_space.R
import com.vv51.base.ApplicationHolder
import com.vv51.base.mvi.IUiIntent
import com.vv51.base.ui.snackbar.SimpleSnackbar
import org.telegram.messenger.LocaleController

class EditProfileModel: CommonViewModel<UserInfo>() {


  override fun requestData(uiIntent: IUiIntent, uiState: CommonState<UserInfo>) {
    // Throws if another intent type is passed; getUserInfo below likewise throws when no user is
    // cached.
    val intent = uiIntent as EditProfileIntent
    // Only the fields that differ from the cached user are sent
    val data: MutableMap<String, Any> = mutableMapOf()
    LoginManager.getUserInfo()!!.also { u ->
      if (u.uname != intent.username) {
        data.put("uname", intent.username)
      }
      if (u.nickName != intent.name) {
        data.put("nickName", intent.name)
      }
      if (u.description != intent.bio) {
        data.put("description", intent.bio)
      }
      if (u.photo1 != intent.avatar) {
        data.put("photo1", intent.avatar)
      }
    }
    // An empty map means every field matches the cache, so the current state is pushed without a
    // network call.
    if (data.isEmpty()) {
      changeState(uiState)
    } else {
      data["reqSource"] = 1
      api.updateUser(data).startCoroutine {
        it.onSuccess { _ ->
          LoginManager.getUserInfo()!!.uname = intent.username
          LoginManager.getUserInfo()!!.nickName = intent.name
          LoginManager.getUserInfo()!!.description = intent.bio
          LoginManager.getUserInfo()!!.photo1 = intent.avatar
          LoginManager.saveUserInfo()
          changeState(uiState)
          (uiIntent as? EditProfileIntent)?.intentCallback?.invoke()
        }.onError { e ->
          if (e is HttpException.RetCodeError) {
            SimpleSnackbar().show {
              setView(ApplicationHolder.getCurrentActivity().window.decorView)
              setMessage(e.toastMsg)
            }
          } else {
            SimpleSnackbar().show {
              setView(ApplicationHolder.getCurrentActivity().window.decorView)
              setMessage(LocaleController.getString(R.string.operate_failed))
            }
          }
        }
      }
    }
  }

  val api: PersonalSpaceApi by lazy {
    HttpApiFactory.create(PersonalSpaceApi::class.java)
  }

}
