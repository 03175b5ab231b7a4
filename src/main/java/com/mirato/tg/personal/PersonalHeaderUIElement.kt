/*
 * Shows the profile header of a personal space screen and wires its buttons to follow, block,
 * edit-profile and open-chat actions. setupView runs once to bind the views and the count-cell
 * listeners. build then runs for each PersonalHeaderUIState: it hands spaceUserResult to the owner
 * fragment, fills the avatar, texts and counts, then rebuilds both action buttons and the
 * unregistered-state view. Button actions either send UI intents through handleUiIntent or show
 * dialogs. The chat button resolves a username in stages (cached tgUserName, then the getTgInfo
 * HTTP call, then a full-user request), resolves that name to a user id and finally presents
 * ChatActivity, showing a failure toast if any stage fails.
 */
package com.mirato.tg.personal

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.mirato.tg.live.d.http.HttpApiFactory
import com.mirato.tg.live.d.http.onError
import com.mirato.tg.live.d.http.onSuccess
import com.mirato.tg.live.d.http.startCoroutine
import com.mirato.tg.personal.PersonalSpaceHelper.BlacklistRelationship
import com.mirato.tg.personal.PersonalSpaceHelper.FollowPageType
import com.mirato.tg.personal.PersonalSpaceHelper.Relationship
import com.mirato.tg.personal.edit.EditProfileFragment
import com.mirato.tg.personal.followlist.FollowListMainFragment
import com.mirato.tg.personal_space.R
import com.zalsabex.loader.SkinManager
import com.vv51.base.ApplicationHolder
import com.vv51.base.dialog.DialogFactory
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.data.ItemData
import com.vv51.base.dialog.style.DialogStyleA1
import com.vv51.base.mvi.BaseUiElement
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.ui.snackbar.SimpleSnackbar
import com.vv51.base.util.DisplayUtil
import com.vv51.base.util.StringUtil
import com.vv51.imageloader.ImageContentView
import com.vv51.ins.ui.toast.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.telegram.messenger.AccountInstance
import org.telegram.messenger.LocaleController
import org.telegram.messenger.MessagesController
import org.telegram.messenger.UserConfig
import org.telegram.tgnet.TLRPC
import org.telegram.tgnet.TLRPC.TL_users_userFull
import org.telegram.ui.ChatActivity
import org.telegram.ui.LaunchActivity
import org.telegram.ui.TelegramActivity
import org.telegram.ui.presentFragment
import java.util.ArrayList

/**
 * The owner fragment receives spaceUserResult and the changeTabBlock/changeTabUnblock calls;
 * params supplies "userId", read as a Long with 0 used when it is missing or is not a Long.
 */
class PersonalHeaderUIElement(
    private val unRegisterLivegramView: View,
    private val owner: PersonalMainFragment,
    private val rootView: View,
    private val params: Map<String, *>
) : BaseUiElement<PersonalHeaderUIState>(owner, rootView, params) {
    /**
     * All lateinit view fields are assigned in setupView, so build and the click handlers must not
     * run before it or access throws UninitializedPropertyAccessException.
     */
    private lateinit var photo: ImageContentView
    private lateinit var unameTv: TextView
    private lateinit var nickNameTv: TextView
    private lateinit var postNumTv: TextView
    private lateinit var fansAmountTv: TextView
    private lateinit var attentionAmountTv: TextView
    private lateinit var actionBtn1: View
    private lateinit var actionBtn2: View
    /**
     * Caches the username returned by getTgInfo so later clicks skip the network; it is also
     * stored when empty, and an empty value makes the next click request again.
     */
    private var tgUserName: String = ""

    override fun setupView(elementRootView: View) {
        photo = elementRootView.findViewById(R.id.photo_iv) as ImageContentView
        unameTv = elementRootView.findViewById(R.id.uname_tv)
        nickNameTv = elementRootView.findViewById(R.id.nickName_tv)
        postNumTv = elementRootView.findViewById(R.id.postsNum_tv)
        fansAmountTv = elementRootView.findViewById(R.id.fansAmount_tv)
        attentionAmountTv = elementRootView.findViewById(R.id.attentionAmount_tv)
        actionBtn1 = elementRootView.findViewById(R.id.action_btn_1)
        actionBtn2 = elementRootView.findViewById(R.id.action_btn_2)
        elementRootView.findViewById<View>(R.id.photo_iv)
        // Reads currentState when the click happens rather than at setup, so
        // FollowListMainFragment gets the counts from the latest build.
        val onClick: (FollowPageType) -> Unit = { type: FollowPageType ->
            val state = this.currentState
            FollowListMainFragment(
                type,
                state.user.uname,
                state.user.userId,
                state.user.fansAmount,
                state.user.attentionAmount
            ).also {
                // Safe cast: if the current activity is not a LaunchActivity the list is silently
                // not shown.
                val activityT = ApplicationHolder.getCurrentActivity() as? LaunchActivity
                activityT?.presentFragment(it)
            }
        }
        (postNumTv.parent as View).setOnClickListener {
            owner.scrollToTab()
        }
        (fansAmountTv.parent as View).setOnClickListener { onClick(FollowPageType.FOLLOWER) }
        (attentionAmountTv.parent as View).setOnClickListener { onClick(FollowPageType.FOLLOWING) }
    }

    /**
     * Own profile gets a single edit button; any other user gets the relation button plus the chat
     * button.
     */
    private fun buildHeaderActionBtn(state: PersonalHeaderUIState) {
        if (PersonalSpaceHelper.isMySelf(state.user.userId)) {
            buildBtnMyself(state)
        } else {
            buildBtnOtherUser(state)
        }
    }

    private fun buildRegisterLivegramView(state: PersonalHeaderUIState) {
        // Only an exact 0 shows the view; a null spaceUserResult makes the comparison false.
        // Nothing here hides the view again, so once shown it stays visible on later builds.
        if (state.spaceUserResult?.isRegisterLivegram == 0) {
            unRegisterLivegramView.visibility = View.VISIBLE
            // The icon is chosen from the skin's night-mode flag at build time.
            val nightMode = SkinManager.getInstance().isNightMode
            val icon = if (!nightMode)
                R.drawable.ui_personalspace_icon_notavailable_sun_nor
            else
                R.drawable.ui_personalspace_icon_notavailable_sun_nor_night
            unRegisterLivegramView.findViewById<ImageView>(R.id.error_iv).setImageResource(icon)
            unRegisterLivegramView.findViewById<TextView>(R.id.title).text =
                LocaleController.getString(R.string.personal_no_posts)
            unRegisterLivegramView.findViewById<TextView>(R.id.subtitle).text =
                LocaleController.getString(R.string.personal_the_user_has)
        }
    }

    private fun buildBtnMyself(state: PersonalHeaderUIState) {
        actionBtn1.visibility = View.VISIBLE
        actionBtn2.visibility = View.GONE
        actionBtn1.findViewById<TextView>(R.id.tv).text =
            actionBtn1.context.getString(R.string.personal_edit_profile)
        // Editing is done in EditProfileFragment; its callback reloads the user info so the header
        // rebuilds with the edited values.
        actionBtn1.setOnClickListener {
            val activity = ApplicationHolder.getCurrentActivity() as LaunchActivity
            activity.presentFragment(EditProfileFragment {
                // An id stored as Int or any other non-Long type fails the safe cast and becomes
                // 0L.
                val userId = params["userId"] as? Long ?: 0L
                handleUiIntent(LoadUserInfoIUiIntent(userId))
            })
        }
    }

    private fun buildBtnOtherUser(state: PersonalHeaderUIState) {
        actionBtn1.visibility = View.VISIBLE
        actionBtn2.visibility = View.VISIBLE
        // Clears the dropdown arrow that an earlier "following" build may have attached, because
        // the same TextView is reused across builds.
        actionBtn1.findViewById<TextView>(R.id.tv).setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            null,
            null
        )
        // Read from currentState, not from the state parameter; both values default to 0 when
        // spaceUserResult is null.
        val type = currentState.spaceUserResult?.relationType ?: 0
        val black = currentState.spaceUserResult?.relationBlack ?: 0
        // Three cases: blocked by the target gives a non-clickable label; target blocked by self
        // gives an unblock dialog; anything else gives the follow/following button. Both block
        // cases switch the owner's tab to its blocked form.
        if (BlacklistRelationship.isBlackByTarget(black)) {
            actionBtn1.findViewById<TextView>(R.id.tv).text = PersonalSpaceHelper.getBlackText(black)
            actionBtn1.isClickable = false
            owner.changeTabBlock()
        } else if (BlacklistRelationship.TARGET_BLOCKED_BY_SELF == BlacklistRelationship.fromValue(black)) {
            owner.changeTabBlock()
            actionBtn1.findViewById<TextView>(R.id.tv).text = PersonalSpaceHelper.getBlackText(black)
            actionBtn1.isClickable = true
            actionBtn1.setOnClickListener {
                val data = BaseDialogData(
                    String.format(
                        LocaleController.getString(R.string.unblock_nickname),
                        state.user.uname
                    ),
                )
                data.mSubTitle = String.format(
                    LocaleController.getString(R.string.unblock_desc_nickname),
                    state.user.uname
                )
                data.mConfirmText = LocaleController.getString(R.string.unblock)
                data.mCancelText = LocaleController.getString(R.string.cancel)
                // Confirming sends BlackIUiIntent with false for this user id and name.
                data.mConfirmAction = {
                    handleUiIntent(BlackIUiIntent(state.user.userId, state.user.uname, false))
                }
                DialogFactory.showDialogA1(
                    ApplicationHolder.getCurrentActivity(),
                    data,
                    DialogStyleA1(R.color.color_FF0034),
                )
            }
        } else {
            // Unblocked relation: the owner's tab is restored and the label text comes from the
            // Relationship matching the relation type.
            owner.changeTabUnblock()
            actionBtn1.findViewById<TextView>(R.id.tv).text =
                LocaleController.getString(Relationship.fromValue(type).textId)
            actionBtn1.isClickable = true
            // When already following, a tap opens a one-item sheet whose only item unfollows.
            // Otherwise a tap sends a follow intent directly.
            if (Relationship.isFollowing(type)) {
                actionBtn1.setOnClickListener {
                    val data = ItemData(rootView.context.getString(R.string.personal_unfollow))
                    data.mLeftIcon = R.drawable.ui_home_icon_unfoiiow_sun_nor
                    data.mClickAction = {
                        handleUiIntent(FollowUiIntent(state.user.userId, false))
                    }
                    val dataApply = BaseDialogData()
                    dataApply.mItemList = ArrayList()
                    dataApply.mItemList?.add(data)
                    DialogFactory.showDialogA3(
                        ApplicationHolder.getCurrentActivity(),
                        dataApply,
                    )
                }
                // The dropdown arrow sits at the end of the label with 3dp padding and follows the
                // night-mode skin.
                val nightMode = SkinManager.getInstance().isNightMode
                val rightIcon = if (!nightMode)
                    R.drawable.ui_personalspaceset_icon_smalldown_sun_nor
                else
                    R.drawable.ui_personalspaceset_icon_smalldown_sun_nor_night
                val right = ContextCompat.getDrawable(owner.requireContext(), rightIcon)
                actionBtn1.findViewById<TextView>(R.id.tv).compoundDrawablePadding =
                    DisplayUtil.dp2px(owner.requireContext(), 3f)
                actionBtn1.findViewById<TextView>(R.id.tv).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    right,
                    null
                )
            } else {
                actionBtn1.setOnClickListener {
                    handleUiIntent(FollowUiIntent(state.user.userId, true))
                }
            }
        }
        actionBtn2.setOnClickListener {
            // Every channelId other than 9, including a null spaceUserResult, shows a snackbar and
            // opens no chat.
            if (state.spaceUserResult?.channelId != 9) {
                SimpleSnackbar().show {
                    setView(ApplicationHolder.getCurrentActivity().window.decorView)
                    setMessage(LocaleController.formatString(R.string.personal_temporarily_unavailable))
                }
                return@setOnClickListener
            }
            // Only a TelegramActivity context starts the chat flow; any other context does
            // nothing. The catch covers only the synchronous start, since failures in the later
            // callbacks show the toast themselves.
            try {
                val context = it.context
                if(context is TelegramActivity){
                    loadTgUserAndOpenChat(context)
                }
            } catch (e: Throwable) {
                logger.e(e)
                showOpenChatFailed()
            }
        }
        // Shown only for a normal relation when both ins counts are zero
        actionBtn2.visibility =
            if (state.spaceUserResult?.relationBlack == 0
                &&
                state.user.insFansAmount == 0 &&
                state.user.insAttentionAmount == 0
            ) View.VISIBLE else View.GONE
    }

    /**
     * Called for each new state; the two build helpers run last so that all header texts are set
     * before the buttons change the owner's tabs.
     */
    override fun build(uiState: PersonalHeaderUIState) {
        // Set first, so owner code that reads spaceUserResult during the tab changes below sees
        // this state's value.
        owner.spaceUserResult = uiState.spaceUserResult
        photo.setImageUri(Uri.parse(uiState.user.photo1))
        unameTv.text = uiState.user.nickName
        // An empty description hides the second text line instead of leaving a blank gap.
        if(uiState.user.description.isNotEmpty()){
            nickNameTv.visibility = View.VISIBLE
            nickNameTv.text = uiState.user.description
        }else{
            nickNameTv.visibility = View.GONE
        }
        uiState.run {
            // Hard cast: unlike the follow-list click, this throws if the current activity is not
            // a LaunchActivity.
            val activity = ApplicationHolder.getCurrentActivity() as LaunchActivity
            // Each count gets a black color when non-zero and a grey one when zero. The color is
            // registered through inflaterFactory.addSkinView under "textColor" rather than set
            // directly.
            postNumTv.text = StringUtil.formatPostNumber(user.postsNum.toLong())
            var color = if (user.postsNum != 0) R.color.color_000000 else R.color.color_8E8E8E
            activity.inflaterFactory.addSkinView(
                activity,
                postNumTv,
                "textColor",
                color
            )
            // formatPluralString receives the count, so the label's plural form matches postsNum;
            // the follower label below works the same way.
            rootView.findViewById<TextView>(R.id.personal_post_num_tv).text =
                LocaleController.formatPluralString("personal_post", user.postsNum)
            fansAmountTv.text = StringUtil.formatPostNumber(user.fansAmount.toLong())
            color = if (user.fansAmount != 0) R.color.color_000000 else R.color.color_8E8E8E
            activity.inflaterFactory.addSkinView(
                activity,
                fansAmountTv,
                "textColor",
                color
            )
            rootView.findViewById<TextView>(R.id.personal_follower_num_tv).text =
                LocaleController.formatPluralString("personal_follower", user.fansAmount)
            attentionAmountTv.text = StringUtil.formatPostNumber(user.attentionAmount.toLong())
            color = if (user.attentionAmount != 0) R.color.color_000000 else R.color.color_8E8E8E
            activity.inflaterFactory.addSkinView(
                activity,
                attentionAmountTv,
                "textColor",
                color
            )
            // The following label uses plain getString, so unlike the other two it does not change
            // with the count.
            rootView.findViewById<TextView>(R.id.personal_following_num_tv).text =
                LocaleController.getString("personal_following")
            buildHeaderActionBtn(uiState)
            buildRegisterLivegramView(uiState)
        }
    }

    /**
     * Each element creates its own PersonalHeaderViewModel from the same params map it was built
     * with.
     */
    override fun createViewModel(paramsMap: Map<String, *>): BaseViewModel<PersonalHeaderUIState> {
        return PersonalHeaderViewModel(paramsMap)
    }

    /**
     * Skips the network when a non-empty username is already cached from an earlier click.
     */
    private fun loadTgUserAndOpenChat(activity: TelegramActivity){
        if (tgUserName.isNotEmpty()) {
            openChat(tgUserName,activity)
            return
        }
        val userIdT = params["userId"] as? Long ?: 0L
        val requestApi = HttpApiFactory.create(PersonalSpaceApi::class.java)
        requestApi.getTgInfo(userIdT).startCoroutine { result ->
            result.onSuccess {
                // The response body is parsed by Gson directly into a TLRPC.TL_user, and a null
                // username is replaced by an empty string.
                val tgUser = Gson().fromJson(it, TLRPC.TL_user::class.java)
                val username = tgUser.username ?: ""
                val accessHash = tgUser.access_hash
                tgUserName = username
                logger.i("PersonalSpaceApi.getTgInfo   username:$username,  accessHash:$accessHash")
                // Order of fallbacks: a non-blank username opens the chat, else a non-zero access
                // hash triggers the full-user request, else the failure toast is shown.
                when {
                    !username.isBlank() -> openChat(username,activity)
                    accessHash != 0L -> loadFullUser(tgUser.id, accessHash,activity)
                    else -> {
                        showOpenChatFailed()
                        logger.i("Can not open chat.")
                    }
                }
            }.onError {
                // Any HTTP error ends the flow with the same failure toast.
                showOpenChatFailed()
            }
        }
    }

    /**
     * Shared failure path for every stage of the chat flow, shown in the current activity centered
     * vertically.
     */
    private fun showOpenChatFailed(){
        ToastUtils.showToast {
            setContext(ApplicationHolder.getCurrentActivity())
            setMessage(LocaleController.getString(R.string.operate_failed))
            setGravity(Gravity.CENTER_VERTICAL)
        }
    }

    /**
     * Builds a TL_inputUser from the id and access hash and asks the connection manager of the
     * selected account for the full user.
     */
    private fun loadFullUser(userId: Long, accessHash: Long,activity: TelegramActivity) {
        val userT = TLRPC.TL_inputUser()
        userT.user_id = userId
        userT.access_hash = accessHash
        val reqFullUser = TLRPC.TL_users_getFullUser()
        reqFullUser.id = userT
        AccountInstance.getInstance(UserConfig.selectedAccount).connectionsManager.sendRequest(reqFullUser)
        { response, error ->
            if (error == null) {
                // Takes the username of the user in the response list whose id equals the
                // requested id; a missing response, user or username becomes an empty string and
                // ends in the failure toast.
                var username: String? = (response as? TL_users_userFull)?.users?.firstOrNull {
                    it.id == userId
                }?.let { it.username }
                if (username == null) username = ""
                logger.i("TL_users_getFullUser   username:$username")
                if (username.isNotEmpty()){
                    openChat(username,activity)
                }else{
                    showOpenChatFailed()
                }
            } else {
                showOpenChatFailed()
            }
        }
    }

    /**
     * Resolves the username to a user id; a result of 0 means it could not be resolved. The chat
     * is presented from a coroutine on the main dispatcher with the id under "user_id".
     */
    private fun openChat(s: String,activity: TelegramActivity) {
        MessagesController.getInstance(UserConfig.selectedAccount).userNameResolver.resolve(s) { l ->
            GlobalScope.launch(Dispatchers.Main) {
                if (l != 0L) {
                    val bundle = Bundle()
                    bundle.putLong("user_id", l)
                    activity.presentFragment(ChatActivity(bundle))
                } else {
                   showOpenChatFailed()
                }
            }
        }
    }
}
