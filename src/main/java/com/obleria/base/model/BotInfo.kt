/*
 * Immutable pair of a hash key and bot name, compared by value.
 */
package com.obleria.base.model

data class BotInfo(val hashKey: String, val botName: String)
