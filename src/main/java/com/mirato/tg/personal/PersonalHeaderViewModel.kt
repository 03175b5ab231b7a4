/*
 * Backs a personal space header. It loads one user's space info over HTTP, keeps it in the UI
 * state and handles intents to reload, block or unblock, and follow or unfollow. One delegate
 * listens on the global NotificationCenter for follow-state and fan-removal posts, and adjusts the
 * counts when the shown profile is the logged-in user's. The delegate is registered in init and
 * removed in onCleared, so the two must stay paired. Load and block results are also forwarded to
 * the title bar through TitleBarUpdateUserInfoUiIntent.
 */
package com.mirato.tg.personal

import com.obleria.base.manage.LoginManager
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.mirato.tg.live.d.http.startCoroutine
import com.mirato.tg.personal_space.R
import com.vv51.base.ApplicationHolder
import com.vv51.base.dialog.DialogFactory
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.style.DialogStyleA1
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.mvi.IUiIntent
import com.vv51.base.ui.snackbar.SimpleSnackbar
import com.vv51.base.util.DisplayUtil
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive
import unnamed.TitleBarUpdateUserInfoUiIntent

class PersonalHeaderViewModel(params: Map<String, Any?>) :
    BaseViewModel<PersonalHeaderUIState>(params) {

    /**
     * Created on first use, which is the load started from init.
     */
    private val personaSpaceApi: PersonalSpaceApi by lazy {
        HttpApiFactory.create<PersonalSpaceApi>(PersonalSpaceApi::class.java)
    }

    /**
     * A single delegate serves both notification ids. followOrUnfollowUser posts the target user
     * id first and the relation second, so args[1] holds the follow state.
     */
    private val followStateObserver =
        NotificationCenter.NotificationCenterDelegate { id: Int, account: Int, args: Array<out Any?> ->
            if (id == NotificationCenterConstForLive.gFollowStateChange) {
                //follow or unfollow
                if (args.size < 2) {
                    return@NotificationCenterDelegate
                }
                // A non-Int value casts to null and is treated as 0 on the next lines.
                val isFollow = args[1] as? Int
                val isMySelf = PersonalSpaceHelper.isMySelf(uiStateFlow.value.user.userId)
                val isFollowing = PersonalSpaceHelper.Relationship.isFollowing(isFollow ?: 0)
                // Only the own profile's attention count moves, and the target user id is not
                // checked. Any follow post adds one (10 becomes 11). Any other state subtracts one
                // (10 becomes 9).
                if (isMySelf) {
                    // change my attention count
                    val oldAttentionCount: Int = uiStateFlow.value.user.attentionAmount
                    if (isFollowing) {
                        changeState(uiStateFlow.value.copy(user = uiStateFlow.value.user.copy(attentionAmount = oldAttentionCount + 1)))
                    } else {
                        changeState(uiStateFlow.value.copy(user = uiStateFlow.value.user.copy(attentionAmount = oldAttentionCount - 1)))
                    }
                }
            }
            // Every removal post lowers fansAmount by exactly one, e.g. 5 becomes 4, when the
            // shown profile is the logged-in user's own.
            if (id == NotificationCenterConstForLive.gRemoveFansStateChange && PersonalSpaceHelper.isMySelf(uiStateFlow.value.user.userId)) {
                //remove fans suc
                changeState(uiStateFlow.value.copy(user = uiStateFlow.value.user.copy(fansAmount = uiStateFlow.value.user.fansAmount - 1)))
            }

        }

    /**
     * A missing or non-Long "userId" loads user 0. The load finishes later, in the coroutine, and
     * writes into uiStateFlow when it does.
     */
    init {
        load(LoadUserInfoIUiIntent(params["userId"] as? Long ?: 0L, null))
        NotificationCenter.getGlobalInstance()
            .addObserver(followStateObserver, NotificationCenterConstForLive.gFollowStateChange)
        NotificationCenter.getGlobalInstance()
            .addObserver(
                followStateObserver,
                NotificationCenterConstForLive.gRemoveFansStateChange
            )
    }

    /**
     * Both registrations are removed, so the global center stops calling into a cleared model.
     */
    override fun onCleared() {
        super.onCleared()
        NotificationCenter.getGlobalInstance()
            .removeObserver(followStateObserver, NotificationCenterConstForLive.gFollowStateChange)
        NotificationCenter.getGlobalInstance()
            .removeObserver(
                followStateObserver,
                NotificationCenterConstForLive.gRemoveFansStateChange
            )
    }

    /**
     * Seeds the state with only the user id until load replaces it.
     */
    override fun initUIState(paramsMap: Map<String, Any?>): PersonalHeaderUIState {
        val userId = paramsMap["userId"] as? Long ?: 0L
        return PersonalHeaderUIState(
            SpaceUser(userId = userId),
            SpaceUserResult(1)
        )
    }

    override fun handleUiIntent(uiIntent: IUiIntent) {
        // Intents of any other type are ignored.
        when (uiIntent) {
            is LoadUserInfoIUiIntent -> {
                load(uiIntent)
            }

            is BlackIUiIntent -> {
                blackOrUnblackUser(uiIntent)
            }

            is FollowUiIntent -> {
                followOrUnfollowUser(uiIntent)
            }
        }
    }

    /**
     * Block and unblock send the same "toUserID" body. Only the endpoint differs.
     */
    private fun blackOrUnblackUser(intent: BlackIUiIntent) {
        val param = mapOf("toUserID" to intent.toUserId)
        val call = if (intent.block) {
            personaSpaceApi.blackUser(param)
        } else {
            personaSpaceApi.unBlackUser(param)
        }
        call.startCoroutine { httpResult ->
            httpResult.onSuccess {
                // This is read before the state change below resets relationType to 0. The
                // notification check at the end relies on this earlier value.
                val wasFollowing = PersonalSpaceHelper.Relationship.isFollowing(uiStateFlow.value.spaceUserResult?.relationType ?: 0)
                // If a failed load left spaceUserResult null, the safe call keeps it null, so this
                // success does not change it.
                changeState(
                    uiStateFlow.value.copy(
                        spaceUserResult = uiStateFlow.value.spaceUserResult?.copy(
                            relationBlack = it?.relationBlack ?: 0,
                            relationType = 0
                        )
                    )
                )
                // The title bar gets the user and the already-updated result, with relationBlack
                // set again from the response (default 0).
                dispatchUiIntent(
                    TitleBarUpdateUserInfoUiIntent(
                        user = uiStateFlow.value.user.copy(),
                        spaceUserResult = uiStateFlow.value.spaceUserResult?.copy(
                            relationBlack = it?.relationBlack ?: 0
                        )
                    )
                )
                //show toast
                if (intent.block) {
                    // A successful block shows a snackbar 20 dp above the bottom of the current
                    // activity's decor view.
                    SimpleSnackbar().show {
                        setView(ApplicationHolder.getCurrentActivity().window.decorView)
                        setMessage(
                            LocaleController.formatString(
                                R.string.personal_1s_blocked,
                                intent.toUserName
                            )
                        )
                        setSubMessage(LocaleController.getString(R.string.personal_you_can_unblock))
                        setMarginBottom(DisplayUtil.dp2px(ApplicationHolder.getApplicationLike(), 20f))
                    }
                } else {
                    // A successful unblock shows a dialog instead, with the user name filled into
                    // its title and subtitle.
                    val blockSucData = BaseDialogData(
                        String.format(
                            LocaleController.getString(R.string.nickname_unblocked),
                            intent.toUserName
                        )
                    )
                    blockSucData.mSubTitle = String.format(
                        LocaleController.getString(R.string.unblock_success_desc),
                        intent.toUserName
                    )
                    blockSucData.mConfirmText = LocaleController.getString(R.string.dismiss)
                    DialogFactory.showDialogA1(
                        ApplicationHolder.getCurrentActivity(),
                        blockSucData,
                        DialogStyleA1(R.color.color_FF0034)
                    )
                }
                // For relationBlack 1 or 3 on a followed user, a follow-state change with value 0 is
                // posted for the target user. Listeners, including this view model's own observer,
                // then update as they would for state 0.
                it?.relationBlack?.apply {
                    if ((this == 1 || this == 3) && wasFollowing) {
                        NotificationCenter.getGlobalInstance().postNotificationName(
                            NotificationCenterConstForLive.gFollowStateChange,
                            intent.toUserId,
                            0
                        )
                    }
                }
            }.onError {
                // The error snackbar chooses its text by direction: couldn't block or unblock
                // failed.
                val errorText = if (intent.block) {
                    LocaleController.formatString(R.string.personal_couldnt_block, intent.toUserName)
                } else {
                    LocaleController.formatString(R.string.unblock_fail_toast, intent.toUserName)
                }
                SimpleSnackbar().show {
                    setView(ApplicationHolder.getCurrentActivity().window.decorView)
                    setMessage(errorText)
                    setMarginBottom(DisplayUtil.dp2px(ApplicationHolder.getApplicationLike(), 20f))
                }
            }
        }
    }

    private fun followOrUnfollowUser(intent: FollowUiIntent) {
        // When LoginManager.isNotLoginToDialog() returns true, no request is sent.
        if (LoginManager.isNotLoginToDialog()) {
            return
        }
        val param = mapOf("toUserID" to intent.toUserId)
        val call = if (intent.follow) {
            personaSpaceApi.followUser(param)
        } else {
            personaSpaceApi.unfollowUser(param)
        }
        // Only success is handled. On failure, state and notifications are left as they were.
        call.startCoroutine { httpResult ->
            httpResult.onSuccess {
                // relationType takes the response's relation, or 0 when the body is null.
                changeState(
                    uiStateFlow.value.copy(
                        spaceUserResult = uiStateFlow.value.spaceUserResult?.copy(
                            relationType = it?.relation ?: 0
                        )
                    )
                )
                // This view model's own observer also receives the post. On the own profile it
                // then changes the attention count.
                NotificationCenter.getGlobalInstance().postNotificationName(
                    NotificationCenterConstForLive.gFollowStateChange,
                    intent.toUserId,
                    it?.relation ?: 0
                )
            }
        }
    }

    private fun load(intent: LoadUserInfoIUiIntent) {
        // Both branches end by invoking the optional callback with the outcome, true on success
        // and false on error.
        personaSpaceApi.getSpaceInfo(intent.toUserId).startCoroutine { httpResult ->
            httpResult.onSuccess { value ->
                logger.i("PersonalHeaderUIElement  req  onSuccess!   value: $value")
                // The whole result replaces the previous one. A null body leaves an empty
                // SpaceUser and a null result.
                changeState(
                    uiStateFlow.value.copy(
                        user = value?.spaceUser ?: SpaceUser(),
                        spaceUserResult = value
                    )
                )
                // The callback runs before the title bar update is dispatched.
                intent.intentCallBack?.invoke(intent, true)
                dispatchUiIntent(
                    TitleBarUpdateUserInfoUiIntent(
                        user = value?.spaceUser ?: SpaceUser(),
                        spaceUserResult = value
                    )
                )
            }.onError { exception ->
                logger.i("PersonalHeaderUIElement  onError!  exception: $exception")
                // On failure the user becomes a placeholder named "unknown" with a null result,
                // and the title bar is not updated.
                changeState(
                    uiStateFlow.value.copy(
                        user = SpaceUser(uname = "unknown"),
                        spaceUserResult = null
                    )
                )
                intent.intentCallBack?.invoke(intent, false)
            }
        }
    }
}
