/*
 * Drives the title bar of a personal space screen, showing either the viewer's own bar or another
 * user's bar and hiding the other one. setupView picks the bar once, based on isMySpace, and
 * stores it in titleBar. build then updates the title text and the visibility of the more controls
 * each time the state changes. On another user's bar, the more icon opens a sheet with
 * block/unblock and report; unblocking asks for confirmation, while blocking dispatches
 * BlackIUiIntent straight away. On the viewer's own bar, the more icon opens a settings sheet that
 * leads to the privacy and language screens.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.mirato.tg.personal.BlackIUiIntent
import com.mirato.tg.personal.DialogReportSuccessView
import com.mirato.tg.personal.PersonalMainFragment
import com.mirato.tg.personal.PersonalSpaceHelper
import com.mirato.tg.personal.setting.SettingPrivacyFragment
import com.mirato.tg.personal_space.R
import com.zalsabex.loader.SkinManager
import com.vv51.base.ApplicationHolder
import com.vv51.base.dialog.DialogFactory
import com.vv51.base.dialog.data.BaseDialogData
import com.vv51.base.dialog.data.ItemData
import com.vv51.base.dialog.style.DialogStyleA1
import com.vv51.base.mvi.BaseUiElement
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.ui.titlebar.TitleBar

import org.telegram.messenger.LocaleController
import org.telegram.ui.LanguageSelectActivity
import org.telegram.ui.LaunchActivity
import org.telegram.ui.TelegramActivity
import org.telegram.ui.finishFragment

class PersonalTitlebarUIElement(
    val owner: PersonalMainFragment,
    private val rootView: View,
    private val params: Map<String, *>,
    private val isMySpace: Boolean
) : BaseUiElement<PersonalTitlebarUIState>(owner, rootView, params) {

    /**
     * Assigned by setupView. build reads it and, when isMySpace is false, casts it to TitleBar,
     * which holds because setupOtherUserTitlebar stores the TitleBar found by id. Reading it
     * before setupView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var titleBar: View

    override fun setupView(elementRootView: View) {
        setupTitlebar()
    }

    private fun setupTitlebar() {
        // isMySpace is a constructor value, so the same branch is taken for the whole life of this
        // element.
        if (isMySpace) {
            setupMyselfTitlebar()
        } else {
            setupOtherUserTitlebar()
        }
    }

    private fun setupOtherUserTitlebar() {
        // Hides the viewer's own bar so that only the other user's bar is on screen.
        rootView.findViewById<View>(R.id.myself_titlebar).visibility = View.GONE
        titleBar = rootView.findViewById<TitleBar>(R.id.other_user_titlebar).apply {
            visibility = View.VISIBLE
            setTitleGravityStart()
        }.also { titleBar ->
            if (!SkinManager.getInstance().isNightMode) {
                titleBar.setStartImageRes(TitleBar.RETURN_ICON)
            } else {
                titleBar.setStartImageRes(TitleBar.RETURN_ICON_NIGHT)
            }
            
            if (!SkinManager.getInstance().isNightMode) {
                titleBar.setEndImageRes(R.drawable.ui_home_icon_moreblack_sun_nor)
            } else {
                titleBar.setEndImageRes(R.drawable.ui_home_icon_moreblack_sun_nor_night)
            }

            titleBar.setStartViewClickListener {
                // The back icon closes the owning fragment.
                this@PersonalTitlebarUIElement.owner.finishFragment()
            }
            titleBar.setEndViewClickListener {
                // The block or unblock label is chosen when the sheet opens. If there is no
                // spaceUserResult, relationBlack falls back to 0.
                val isBlack = PersonalSpaceHelper.BlacklistRelationship.isBlackByMyself(currentState.spaceUserResult?.relationBlack ?: 0)

                // block / unblock option
                val action = ItemData(
                    titleBar.rootView.context.getString(
                        if (!isBlack) {
                            R.string.personal_block
                        } else {
                            R.string.personal_unblock
                        }
                    )
                ).apply {
                    // The click reads the relation again at tap time, so if the state changed
                    // after the sheet opened, the action follows the current relation and not the
                    // label shown.
                    mClickAction = {
                        // true when the user is not blocked yet, i.e. the action blocks them
                        val localBlock = !PersonalSpaceHelper.BlacklistRelationship.isBlackByMyself(currentState.spaceUserResult?.relationBlack ?: 0)
                        if (!localBlock) {
                            // Unblock path: builds a confirmation dialog with the user's nickname
                            // formatted into both the title string and the subtitle string.
                            val dialogData = BaseDialogData(
                                String.format(
                                    LocaleController.getString(R.string.unblock_nickname),
                                    this@PersonalTitlebarUIElement.currentState.user.uname
                                )
                            ).apply {
                                mSubTitle = String.format(
                                    LocaleController.getString(R.string.unblock_desc_nickname),
                                    this@PersonalTitlebarUIElement.currentState.user.uname
                                )
                                mConfirmText = LocaleController.getString(R.string.unblock)
                                mCancelText = LocaleController.getString(R.string.cancel)
                                // Runs only when the user confirms. It dispatches the intent with
                                // localBlock set to false, which makes it an unblock request.
                                mConfirmAction = {
                                    dispatchUiIntent(
                                        BlackIUiIntent(
                                            this@PersonalTitlebarUIElement.currentState.user.userId,
                                            this@PersonalTitlebarUIElement.currentState.user.uname,
                                            localBlock
                                        )
                                    )
                                }
                            }
                            // Shown on the activity returned by ApplicationHolder, not on the
                            // owner's activity. The style is given a color resource.
                            DialogFactory.showDialogA1(
                                ApplicationHolder.getCurrentActivity(),
                                dialogData,
                                DialogStyleA1(R.color.color_FF0034)
                            )
                        } else {
                            // Block path: dispatches the intent with localBlock set to true at
                            // once, with no confirmation dialog.
                            dispatchUiIntent(
                                BlackIUiIntent(
                                    currentState.user.userId,
                                    currentState.user.uname,
                                    localBlock
                                )
                            )
                        }
                    }
                }

                // report option
                val action2 = ItemData(titleBar.rootView.context.getString(R.string.personal_report)).apply {
                    mClickAction = {
                        showReport()
                    }
                }

                // The sheet lists block/unblock first and report second, in the order the items
                // are added.
                val dialogData = BaseDialogData().apply {
                    mItemList = mutableListOf()
                    mItemList?.apply {
                        add(action)
                        add(action2)
                    }
                }

                // Uses the owner fragment's activity, so the fragment must be attached when the
                // icon is tapped; otherwise requireActivity throws.
                DialogFactory.showDialogA3(owner.requireActivity(), dialogData)
            }
        }
    }

    /**
     * Opens a bottom dialog with a close label and a DialogReportSuccessView as its content.
     */
    private fun reportSuccess(activity: FragmentActivity) {
        val data = BaseDialogData(LocaleController.getString(R.string.personal_close))
        DialogFactory.showBottomDialog(activity, data, DialogReportSuccessView())
    }


    /**
     * Builds the report sheet as one descriptive header item followed by three reason items. Every
     * reason runs the same callback, which ignores its ItemData argument and opens the success
     * dialog.
     */
    fun showReport() {
        val action: (ItemData) -> Unit = {
            reportSuccess(this@PersonalTitlebarUIElement.owner.requireActivity())
        }

        val dialogData = BaseDialogData(LocaleController.getString(R.string.personal_report))
        dialogData.mItemList = mutableListOf()
        dialogData.mItemList?.apply {
            add(
                ItemData(LocaleController.getString(R.string.personal_why_do_you)).apply {
                    // The description joins the two explanation strings with a newline, so they
                    // appear on two lines.
                    mType = 2
                    mDescribe = LocaleController.getString(R.string.personal_your_report_is_anonymous) + '\n' +
                            LocaleController.getString(R.string.personal_if_someone_is_in)
                }
            )
        }
        // mItemList was set to a new list just above, so the non-null assertion holds. These three
        // calls set the order of the reasons after the header.
        addReportReasonItem(R.string.personal_they_are_pretending, dialogData.mItemList!!, action)
        addReportReasonItem(R.string.personal_they_may_be_under, dialogData.mItemList!!, action)
        addReportReasonItem(R.string.personal_something_else, dialogData.mItemList!!, action)


        DialogFactory.showDialogA3(owner.requireActivity(), dialogData)
    }

    /**
     * Appends one item to the list. The item has mType 2, a label looked up from the given string
     * resource, and the given click action.
     */
    private fun addReportReasonItem(
        resource: Int,
        list: MutableList<ItemData>,
        function: (ItemData) -> Unit
    ) {
        list.add(
            ItemData(LocaleController.getString(resource)).apply {
                mType = 2
                mClickAction = function
            }
        )
    }

    /**
     * Shows the viewer's own bar and hides the other user's bar, then wires the more icon to open
     * a settings sheet.
     */
    private fun setupMyselfTitlebar() {
        titleBar = rootView.findViewById<View>(R.id.myself_titlebar).apply {
            visibility = View.VISIBLE
        }
        rootView.findViewById<View>(R.id.other_user_titlebar).visibility = View.GONE
        // click to show the settings dialog
        rootView.findViewById<ImageView>(R.id.more_iv).setOnClickListener {
            // privacy settings
            val action = ItemData(LocaleController.getString(R.string.personal_privacy)).apply {
                mLeftIcon = R.drawable.ui_personalspaceset_icon_privacy_sun_nor
                // Opens the privacy settings fragment through the activity currently returned by
                // ApplicationHolder.
                mClickAction = {
                    (ApplicationHolder.getCurrentActivity() as LaunchActivity).presentFragment(SettingPrivacyFragment())
                }
            }
            // language settings
            val action2 = ItemData(this@PersonalTitlebarUIElement.rootView.context.getString(R.string.personal_language)).apply {
                mLeftIcon = R.drawable.ui_personalspaceset_icon_language_sun_nor
                mRightIcon = R.drawable.ui_personalspaceset_icon_moregray_sun_nor
                // The locale is read each time the more icon is tapped, so the right-hand text
                // shows the language in use when the sheet opens.
                val localeInfo = LocaleController.getInstance().getCurrentLocaleInfo()
                mRightText = localeInfo.name

                // Uses a safe cast, so if the owner's activity is not a TelegramActivity the tap
                // does nothing.
                mClickAction = {
                    (owner.requireActivity() as? TelegramActivity)?.presentFragment(LanguageSelectActivity())
                }
            }
            // Titled sheet that lists privacy first and language second.
            val dialogData = BaseDialogData(this@PersonalTitlebarUIElement.rootView.context.getString(R.string.personal_settings)).apply {
                mItemList = mutableListOf()
                mItemList?.apply {
                    add(action)
                    add(action2)
                }
            }

            DialogFactory.showDialogA3(this@PersonalTitlebarUIElement.owner.requireActivity(), dialogData)
        }
    }

    /**
     * Runs for every new state. The name and the more controls appear only when isRegisterLivegram
     * equals 1. A null spaceUserResult or any other value blanks the title and hides the controls.
     * For example, a value of 0 hides endContainer and sets the title to an empty string.
     */
    override fun build(uiState: PersonalTitlebarUIState) {
        if (!isMySpace) {
            (titleBar as TitleBar).apply {
                if (uiState.spaceUserResult?.isRegisterLivegram == 1) {
                    endContainer.visibility = View.VISIBLE
                    setTitle(uiState.user.uname)
                } else {
                    endContainer.visibility = View.GONE
                    setTitle("")
                }
            }
        } else {
            // update nickname.
            if (uiState.spaceUserResult?.isRegisterLivegram == 1) {
                titleBar.apply {
                    // The safe calls skip a view that is missing from titleBar instead of
                    // throwing.
                    findViewById<TextView>(R.id.uname_tv)?.text = uiState.user.uname
                    findViewById<ImageView>(R.id.more_iv)?.visibility = View.VISIBLE
                }
            } else {
                titleBar.apply {
                    findViewById<TextView>(R.id.uname_tv)?.text = ""
                    findViewById<ImageView>(R.id.more_iv)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Passes the same params map this element received on to the view model.
     */
    override fun createViewModel(paramsMap: Map<String, *>): BaseViewModel<PersonalTitlebarUIState> {
        return PersonalTitlebarViewModel(paramsMap)
    }
}
