package com.mirato.tg.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.telegram.messenger.ChatObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.voip.VoIPService;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.TelegramActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the messaging server would give the live tests: a channel of the signed-in account, with
 * or without a running live stream; and the waits they need.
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

    /** A running RTMP stream in the channel, which the channel itself sends. */
    static TLRPC.TL_groupCallParticipant stream() {
        ChatObject.Call call = new ChatObject.Call();
        call.chatId = CHAT_ID;
        call.call = new TLRPC.GroupCall();
        call.call.rtmp_stream = true;
        TLRPC.TL_groupCallParticipant stream = new TLRPC.TL_groupCallParticipant();
        stream.peer = new TLRPC.Peer();
        stream.peer.channel_id = CHAT_ID;
        stream.video = true;
        call.sortedParticipants.add(stream);
        call.call.participants_count = 1;
        MessagesController.getInstance(0).putGroupCall(CHAT_ID, call);
        return stream;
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

    /** Runs the main thread until the condition holds (other threads answer meanwhile). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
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
