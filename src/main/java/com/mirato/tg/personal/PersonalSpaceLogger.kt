/*
 * Exposes one shared "PersonalSpace" logger; Java callers see it in class PersonalMainFragmentKt.
 */
@file:JvmName("PersonalMainFragmentKt")

package com.mirato.tg.personal

import com.draravio.kangaroo.logger.Logger

@JvmField
val logger: Logger = Logger.createLogger("PersonalSpace")

fun getLogger(): Logger {
    return logger
}
