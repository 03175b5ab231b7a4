/*
 * Holds the title bar state, seeded from the userId parameter; a TitleBarUpdateUserInfoUiIntent
 * replaces it whole, and other intents are ignored.
 */
package unnamed

import com.mirato.tg.personal.SpaceUser
import com.mirato.tg.personal.SpaceUserResult
import com.vv51.base.mvi.BaseViewModel
import com.vv51.base.mvi.IUiIntent

class PersonalTitlebarViewModel(params: Map<String, Any?>) :
    BaseViewModel<PersonalTitlebarUIState>(params) {
    override fun initUIState(paramsMap: Map<String, Any?>): PersonalTitlebarUIState {
        // A missing or non-Long userId (an Int 5, say) falls back to 0, and spaceUserResult starts
        // with isRegisterLivegram = 1.
        return PersonalTitlebarUIState(
            user = SpaceUser(userId = paramsMap["userId"] as? Long ?: 0),
            spaceUserResult = SpaceUserResult(isRegisterLivegram = 1)
        )
    }

    override fun handleUiIntent(uiIntent: IUiIntent) {
        when (uiIntent) {
            is TitleBarUpdateUserInfoUiIntent -> {
                changeState(PersonalTitlebarUIState(uiIntent.user, uiIntent.spaceUserResult))
            }
        }
    }
}
