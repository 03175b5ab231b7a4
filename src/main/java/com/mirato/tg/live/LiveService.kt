/*
 * A singleton ILiveService that opens the live pages on a TelegramActivity and also serves as its
 * own provider by returning itself from getSingle. Both show methods first scan the activity's
 * fragment stack and, if a fragment of the target class is already present, just return true, so
 * repeated calls push no duplicate. The audience page also needs a cached group call for the chat
 * that is an RTMP stream.
 */
package com.mirato.tg.live

import android.os.Bundle
import com.vv51.base.factory.IServiceProviderSingle
import org.telegram.messenger.MessagesController
import org.telegram.messenger.UserConfig
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.ILiveService
import org.telegram.ui.TelegramActivity

object LiveService : ILiveService, IServiceProviderSingle<ILiveService> {

    override fun showAudienceView(activity: TelegramActivity, chatId: Long): Boolean {
        val groupCall =
            MessagesController.getInstance(UserConfig.selectedAccount).getGroupCall(chatId, false)
                ?: return false
        // Returning false tells the caller nothing was shown: either no call is cached or the call
        // is not an RTMP stream.
        if (!groupCall.call.rtmp_stream) {
            return false
        }
        if (findFragment(activity, LiveAudienceFragment::class.java) != null) {
            return true
        }
        // Only "chat_id" is put in the bundle, which is what LiveBaseFragment.getChatId reads.
        activity.presentFragment(Bundle().also {
            it.putLong("chat_id", chatId)
        }.let { LiveAudienceFragment(it) })
        return true
    }

    override fun showAnchorView(activity: TelegramActivity, extArgs: Bundle): Boolean {
        if (findFragment(activity, LiveAnchorFragment::class.java) != null) {
            return true
        }
        activity.presentFragment(LiveAnchorFragment(extArgs))
        return true
    }

    private fun findFragment(
        activity: TelegramActivity,
        cls: Class<out BaseFragment>
    ): BaseFragment? {
        val layout = activity.actionBarLayout
        // The first match wins, and isInstance also counts subclasses of the given class.
        for (fragment: BaseFragment in layout.fragmentStack) {
            if (cls.isInstance(fragment)) {
                return fragment
            }
        }
        return null
    }

    override fun getSingle(key: String, vararg args: Any?): ILiveService {
        return this
    }

    override fun supportClass(): Class<ILiveService> {
        return ILiveService::class.java
    }
}
