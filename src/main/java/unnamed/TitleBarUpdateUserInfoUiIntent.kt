/*
 * Carries a user and nullable result that replace the title bar state.
 */
package unnamed

import com.mirato.tg.personal.SpaceUser
import com.mirato.tg.personal.SpaceUserResult
import com.vv51.base.mvi.IUiIntent

data class TitleBarUpdateUserInfoUiIntent(val user: SpaceUser, val spaceUserResult: SpaceUserResult?) :
    IUiIntent
