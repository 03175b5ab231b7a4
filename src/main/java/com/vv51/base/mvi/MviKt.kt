@file:JvmName("MviKt")

package com.vv51.base.mvi

import com.draravio.kangaroo.logger.Logger

/**
 * @Description: mvi logger
 */
internal val logger: Logger =
        Logger.createOnlineDebugLogger("mvi")
