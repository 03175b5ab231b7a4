/*
 * An IUiIntent that carries the UserInfo of the user to unblock.
 */
package com.mirato.tg.personal.setting

import com.obleria.base.model.UserInfo
import com.vv51.base.mvi.IUiIntent

class UnblockIntent(val user: UserInfo) : IUiIntent {
}
