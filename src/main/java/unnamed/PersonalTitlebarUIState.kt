/*
 * Title bar UI state pairing a SpaceUser with a nullable SpaceUserResult.
 */
package unnamed

import com.mirato.tg.personal.SpaceUser
import com.mirato.tg.personal.SpaceUserResult
import com.vv51.base.mvi.IUiState

data class PersonalTitlebarUIState(val user: SpaceUser, val spaceUserResult: SpaceUserResult?) :
    IUiState
