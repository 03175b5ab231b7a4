/*
 * Wraps a SpaceUser with relation and registration values as integer codes, all defaulting to zero
 * or an empty SpaceUser.
 */
package com.mirato.tg.personal

import androidx.annotation.Keep

@Keep
data class SpaceUserResult(
    val isRegisterLivegram: Int = 0,
    val relationBlack: Int = 0,
    val relationType: Int = 0,
    val spaceUser: SpaceUser = SpaceUser(),
    val channelId: Int = 0
) {
    companion object {
        const val ANDROID_CHANNEL_ID = 9
    }
}
