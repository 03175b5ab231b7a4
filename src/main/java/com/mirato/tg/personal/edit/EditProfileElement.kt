/*
 * Builds the profile editing screen. It fills the title bar and the name, username and bio fields
 * from the logged-in user, and each field opens EditUserFieldFragment, whose result text is
 * written back into that field. Tapping the avatar opens a two-item dialog that leads to
 * AvatarEditMainFragment, and the picked uri is kept in a local avatarUrl that the later click
 * handlers share. The close button compares the fields with the loaded values before leaving. The
 * confirm button sends the fields as an EditProfileIntent to the view model made by
 * createViewModel, and updateElement closes the screen once a state arrives.
 */
package com.mirato.tg.personal.edit

import android.view.View
import androidx.databinding.DataBindingUtil
import com.obleria.CommonElement
import com.obleria.CommonState
import com.obleria.base.manage.LoginManager
import com.obleria.base.model.UserInfo
import com.mirato.tg.personal.avatar.AvatarEditMainFragment
import com.mirato.tg.personal_space.R
import com.mirato.tg.personal_space.databinding.FragmentUpdateProfileBinding
import com.zalsabex.SkinConfig
import com.vv51.base.ApplicationHolder
import com.vv51.base.dialog.DialogFactory
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.data.ItemData
import com.vv51.base.dialog.style.DialogStyleA1
import com.vv51.base.mvi.BaseViewModel
import com.vv51.imageloader.ImageRequestUtil
import org.telegram.messenger.LocaleController
import org.telegram.ui.ActionBar.BaseTgFragment
import org.telegram.ui.ActionBar.presentFragment

class EditProfileElement(
    val fragment: BaseTgFragment,
    rootView: View,
    private val callback: () -> Unit
) : CommonElement<UserInfo>(fragment, rootView) {

    /**
     * Nothing runs here, because all views and listeners are wired in setupView.
     */
    override fun afterInit() {
    }

    /**
     * The state's UserInfo is never read. Any state delivered to this element just closes the
     * screen.
     */
    override fun updateElement(uiState: CommonState<UserInfo>) {
        fragment.finishFragment()
    }

    override fun setupView(elementRootView: View) {
        // DataBindingUtil.bind returns null when the root view is not a data-binding layout, so
        // the !! throws in that case.
        val viewBinding = DataBindingUtil.bind<FragmentUpdateProfileBinding>(elementRootView)!!

        viewBinding.titleBar.setTitleGravityStart()
        viewBinding.titleBar.setTitle(LocaleController.getString(R.string.personal_edit_profile))
        viewBinding.titleBar.setEndImageRes(R.drawable.ui_personalspaceset_icon_checkmark_sun_nor)
        // The close icon follows the current skin mode, with a separate drawable for night mode.
        viewBinding.titleBar.setStartImageRes(
            if (SkinConfig.isInNightMode()) {
                R.drawable.co_top_icon_closeblack_nor_night
            } else {
                R.drawable.co_top_icon_closeblack_nor
            }
        )

        // 设置头像
        viewBinding.editAvatarTv.text = LocaleController.getString(R.string.edit_picture)
        // 设置昵称
        val nickNameTitle = LocaleController.getString(R.string.name)
        // 设置用户名
        val userNameTitle = LocaleController.getString(R.string.username)
        // 设置说明
        val descriptionTitle = LocaleController.getString(R.string.bio)
        // 设置数据信息
        val userInfo = LoginManager.getUserInfo()!!

        viewBinding.nameTitleTv.text = nickNameTitle
        viewBinding.nameTv.hint = nickNameTitle
        viewBinding.nameTv.setText(userInfo.nickName)

        viewBinding.usernameTitleTv.text = userNameTitle
        viewBinding.usernameTv.hint = userNameTitle
        viewBinding.usernameTv.setText(userInfo.uname)

        viewBinding.bioTitleTv.text = descriptionTitle
        viewBinding.bioTv.hint = descriptionTitle
        viewBinding.bioTv.setText(userInfo.description)

        // 昵称点击事件
        viewBinding.nameTv.setOnClickListener {
            val placeHolderText = LocaleController.getString(R.string.name_sign_text)
            // This reads the field's current text rather than userInfo, so reopening the editor
            // shows the last edit that was not yet saved.
            val textData = viewBinding.nameTv.text.toString()
            fragment.presentFragment(
                EditUserFieldFragment(
                    nickNameTitle,
                    nickNameTitle,
                    placeHolderText,
                    textData,
                    30
                ) {
                    // The text views are the only store of edited values, and both the close check
                    // and the save read them back from here.
                    viewBinding.nameTv.setText(it)
                })
        }

        // 用户名点击事件
        viewBinding.usernameTv.setOnClickListener {
            val textData = viewBinding.usernameTv.text.toString()
            // Unlike the name editor, this editor gets an empty placeholder string.
            fragment.presentFragment(
                EditUserFieldFragment(
                    userNameTitle,
                    userNameTitle,
                    "",
                    textData,
                    64
                ) {
                    viewBinding.usernameTv.setText(it)
                })
        }

        // 说明点击事件
        viewBinding.bioTv.setOnClickListener {
            val textData = viewBinding.bioTv.text.toString()
            fragment.presentFragment(
                EditUserFieldFragment(
                    descriptionTitle,
                    descriptionTitle,
                    "",
                    textData,
                    150
                ) {
                    viewBinding.bioTv.setText(it)
                })
        }
        // This stays null until an avatar is picked, and the close and confirm listeners see later
        // writes to it because they capture the same variable.
        var avatarUrl: String? = null

        /**
         * titlebar 点击事件
         */
        viewBinding.titleBar.setStartViewClickListener {
            // Compares the current field text and any newly picked avatar with the values loaded at
            // setup. Any difference asks before leaving; otherwise the screen closes at once.
            if (viewBinding.nameTv.text.toString() != userInfo.nickName
                || viewBinding.usernameTv.text.toString() != userInfo.uname
                || viewBinding.bioTv.text.toString() != userInfo.description
                || avatarUrl != null
            ) {
                val baseDialogData = BaseDialogData(LocaleController.getString(R.string.discard_changes_title))
                baseDialogData.mSubTitle = LocaleController.getString(R.string.give_up_data)
                baseDialogData.mConfirmText = LocaleController.getString(R.string.discard_changes)
                baseDialogData.mCancelText = LocaleController.getString(R.string.continue_edit)
                // Only the confirm action closes the screen. Cancelling the dialog leaves the user
                // on the edit screen with the edits intact.
                baseDialogData.mConfirmAction = {
                    fragment.finishFragment()
                }
                DialogFactory.showDialogA1(
                    ApplicationHolder.getCurrentActivity(),
                    baseDialogData,
                    DialogStyleA1(R.color.color_FF0034)
                )
            } else {
                fragment.finishFragment()
            }
        }

        viewBinding.titleBar.setEndViewClickListener {
            // For the avatar value: if no new image was picked and photo1 is null, the intent
            // carries "". If photo1 is set, it carries that value, and a picked uri replaces both.
            handleUiIntent(
                EditProfileIntent(
                    viewBinding.nameTv.text.toString(),
                    viewBinding.usernameTv.text.toString(),
                    viewBinding.bioTv.text.toString(),
                    avatarUrl ?: userInfo.photo1 ?: "",
                    callback
                )
            )
        }

        // 设置头像
        ImageRequestUtil.setNetworkImageResources(viewBinding.imageIv, userInfo.photo1)

        // Building the items on each tap means every dialog gets fresh click actions that write to
        // the shared avatarUrl.
        viewBinding.imageIv.setOnClickListener {
            val chooseFromLibrary = ItemData(LocaleController.getString(R.string.choose_library)).apply {
                mLeftIcon = R.drawable.ui_personalspaceset_headportrait_icon_picture_sun_nor
                mClickAction = {
                    fragment.presentFragment(
                        AvatarEditMainFragment(
                            0
                        ) { uri, resultUri ->
                            avatarUrl = uri.toString()
                            // The preview shows resultUri, while avatarUrl keeps the first uri
                            // passed back, and only that first uri goes into the saved intent.
                            viewBinding.imageIv.setImageUri(resultUri)
                        })
                }
            }
            val takePhoto = ItemData(LocaleController.getString(R.string.take_photo)).apply {
                mLeftIcon = R.drawable.ui_personalspaceset_headportrait_icon_photo_sun_nor
                mClickAction = {
                    fragment.presentFragment(
                        AvatarEditMainFragment(
                            1
                        ) { uri, resultUri ->
                            avatarUrl = uri.toString()
                            viewBinding.imageIv.setImageUri(resultUri)
                        })
                }
            }
            // The dialog lists the library item first and the photo item second.
            val baseDialogData = BaseDialogData().apply {
                this.mItemList = ArrayList()
                mItemList?.apply {
                    add(chooseFromLibrary)
                    add(takePhoto)
                }
            }

            DialogFactory.showDialogA3(
                ApplicationHolder.getCurrentActivity(),
                baseDialogData
            )
        }
    }


    /**
     * Each call returns a new EditProfileModel, which receives the intents sent from the confirm
     * button.
     */
    override fun createViewModel(paramsMap: Map<String, Any?>): BaseViewModel<CommonState<UserInfo>> {
        return EditProfileModel()
    }
}
