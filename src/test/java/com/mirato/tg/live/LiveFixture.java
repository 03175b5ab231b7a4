package com.mirato.tg.live;

import android.view.View;
import android.view.ViewGroup;

import org.telegram.messenger.MessagesController;
import org.telegram.messenger.voip.VoIPService;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.TelegramActivity;

import java.util.List;

/**
 * What the messaging server would give the live tests: a channel of the signed-in account, with no
 * live stream running yet.
 */
class LiveFixture {

    static final long CHAT_ID = 2001;

    static TLRPC.Chat channel(boolean own) {
        TLRPC.Chat chat = new TLRPC.TL_channel();
        chat.id = CHAT_ID;
        chat.title = "Live";
        chat.creator = own;
        MessagesController.getInstance(0).putChat(chat);
        MessagesController.getInstance(0).putGroupCall(CHAT_ID, null);
        return chat;
    }

    /** Closes the activity's pages and leaves the call, so that nothing of a test stays for the next. */
    static void leaveCall(TelegramActivity activity) {
        activity.getActionBarLayout().removeAllFragments();
        if (VoIPService.getSharedInstance() != null) {
            VoIPService.getSharedInstance().hangUp(false, null);
        }
        MessagesController.getInstance(0).putGroupCall(CHAT_ID, null);
    }

    static BaseFragment top(TelegramActivity activity) {
        List<BaseFragment> stack = activity.getActionBarLayout().getFragmentStack();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
