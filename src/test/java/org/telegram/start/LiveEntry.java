package org.telegram.start;

import android.os.Bundle;

import com.vv51.base.factory.ServiceProviderFactory;

import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.voip.VoIPHelper;
import org.telegram.ui.ILiveService;
import org.telegram.ui.TelegramActivity;

/**
 * The start's way into the live pages, through the host's entry points. Acting for the messaging
 * server, it gives the signed-in account a channel: for "audience" someone else's
 * channel with a live stream running, which the host joins (VoIPHelper.startCall) and so opens the
 * audience view; for "anchor" the account's own channel, whose broadcaster view the host opens
 * through ILiveService.showAnchorView.
 */
public class LiveEntry {

    static final long CHAT_ID = 1001;

    static void open(String which, TelegramActivity activity) {
        int account = UserConfig.selectedAccount;
        // the live status, open, close and heartbeat calls go to the backend stand-in the start runs
        System.setProperty("vv51.api.domain", System.getProperty("live.api.domain"));
        TLRPC.Chat chat = new TLRPC.TL_channel();
        chat.id = CHAT_ID;
        chat.title = "Live";
        chat.creator = which.equals("anchor");
        MessagesController.getInstance(account).putChat(chat);
        if (chat.creator) {
            Bundle args = new Bundle();
            args.putLong("dialog_id", -CHAT_ID);
            args.putLong("chat_id", CHAT_ID);
            ServiceProviderFactory.get(ILiveService.class).showAnchorView(activity, args);
        } else {
            MessagesController.getInstance(account).putGroupCall(CHAT_ID, streamOf(CHAT_ID));
            VoIPHelper.startCall(chat, null, null, false, activity, null, AccountInstance.getInstance(account));
        }
    }

    /** A running RTMP stream of the channel: the channel itself sends the video. */
    public static ChatObject.Call streamOf(long chatId) {
        ChatObject.Call call = new ChatObject.Call();
        call.chatId = chatId;
        call.call = new TLRPC.GroupCall();
        call.call.rtmp_stream = true;
        TLRPC.TL_groupCallParticipant stream = new TLRPC.TL_groupCallParticipant();
        stream.peer = new TLRPC.Peer();
        stream.peer.channel_id = chatId;
        stream.video = true;
        call.sortedParticipants.add(stream);
        call.call.participants_count = 1;
        return call;
    }
}
