/*
 * Event data class that carries one BotInfo, with its hash key and bot name.
 */
package com.obleria.base.event

import com.obleria.base.model.BotInfo

data class LoginHashKeyEvent(val botInfo: BotInfo)
