package org.telegram.messenger.voip;

import android.os.Handler;
import android.os.Looper;

import org.telegram.messenger.MessagesController;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.NotificationCenterConstForLive;
import org.telegram.tgnet.TLRPC;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the client framework's VoIPService, the running call. The call's media (the group
 * call's audio and video) can't be had: it keeps who is in the call, hands a participant's video
 * sink to the view that asks for it through a ProxyVideoSink, and tells when the call really
 * started and when it ended; no frame ever arrives from the network.
 */
public class VoIPService {

    public interface AudioLevelsCallback {
        void run(int[] ssrc, float[] levels, boolean[] voice);
    }

    public static AudioLevelsCallback audioLevelsCallback;

    private static VoIPService sharedInstance;

    public ChatObject.Call groupCall;
    private final int account;
    private final TLRPC.Chat chat;
    private final TLRPC.User user;
    private final long selfId;
    private final Map<String, ProxyVideoSink> remoteSinks = new HashMap<>();
    private VideoSink localSink;
    private VideoSink remoteSink;

    private VoIPService(int account, TLRPC.Chat chat, TLRPC.User user, ChatObject.Call call, long selfId) {
        this.account = account;
        this.chat = chat;
        this.user = user;
        this.groupCall = call;
        this.selfId = selfId;
    }

    public static VoIPService getSharedInstance() {
        return sharedInstance;
    }

    /**
     * Starts the account's call, in a chat's group call or with a user, and joins it as selfId;
     * the call has really started once joined, which is told on the main thread afterwards.
     */
    public static VoIPService start(int account, TLRPC.Chat chat, TLRPC.User user, ChatObject.Call call, long selfId) {
        VoIPService service = new VoIPService(account, chat, user, call, selfId);
        sharedInstance = service;
        if (call != null) {
            TLRPC.TL_groupCallParticipant self = new TLRPC.TL_groupCallParticipant();
            self.peer = new TLRPC.Peer();
            self.peer.user_id = selfId;
            call.sortedParticipants.add(self);
            call.call.participants_count++;
        }
        // joined: the participants and the start reach the pages as the server's answers do, later
        new Handler(Looper.getMainLooper()).post(() -> {
            if (call != null) {
                NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.applyGroupCallVisibleParticipants);
            }
            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenterConstForLive.didRealStartedCall);
        });
        return service;
    }

    public TLRPC.Chat getChat() {
        return chat;
    }

    public long getSelfId() {
        return selfId;
    }

    public void setSinks(VideoSink local, VideoSink remote) {
        localSink = local;
        remoteSink = remote;
    }

    private static String keyOf(TLRPC.TL_groupCallParticipant participant, boolean presentation) {
        TLRPC.Peer peer = participant.peer;
        return peer.user_id + ":" + peer.chat_id + ":" + peer.channel_id + ":" + presentation;
    }

    /**
     * The participant's video goes to the renderer; asking again for the same video gives the
     * same sink.
     */
    public ProxyVideoSink addRemoteSink(TLRPC.TL_groupCallParticipant participant, boolean presentation,
                                        VideoSink renderer, VideoSink background) {
        String key = keyOf(participant, presentation);
        ProxyVideoSink sink = remoteSinks.get(key);
        if (sink == null) {
            sink = new ProxyVideoSink();
            remoteSinks.put(key, sink);
        }
        sink.setTarget(renderer);
        sink.setBackground(background);
        return sink;
    }

    public void removeRemoteSink(TLRPC.TL_groupCallParticipant participant, boolean presentation) {
        ProxyVideoSink sink = remoteSinks.remove(keyOf(participant, presentation));
        if (sink != null) {
            sink.setTarget(null);
            sink.setBackground(null);
        }
    }

    public void clearRemoteSinks() {
        for (ProxyVideoSink sink : remoteSinks.values()) {
            sink.setTarget(null);
            sink.setBackground(null);
        }
        remoteSinks.clear();
    }

    /**
     * Leaves the call; with discard the group call ends for everyone. Then runs onDone.
     */
    public void hangUp(boolean discard, Runnable onDone) {
        if (groupCall != null) {
            for (int i = groupCall.sortedParticipants.size() - 1; i >= 0; i--) {
                TLRPC.Peer peer = groupCall.sortedParticipants.get(i).peer;
                if (peer != null && peer.user_id == selfId) {
                    groupCall.sortedParticipants.remove(i);
                    groupCall.call.participants_count--;
                }
            }
            if (discard) {
                MessagesController.getInstance(account).putGroupCall(groupCall.chatId, null);
            }
        }
        clearRemoteSinks();
        sharedInstance = null;
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.didEndCall);
        if (onDone != null) {
            onDone.run();
        }
    }

    /**
     * Hands the frames of one video on to the view that shows it now.
     */
    public static class ProxyVideoSink implements VideoSink {
        private VideoSink target;
        private VideoSink background;

        @Override
        public synchronized void onFrame(VideoFrame frame) {
            if (target != null) {
                target.onFrame(frame);
            }
            if (background != null) {
                background.onFrame(frame);
            }
        }

        public synchronized void setTarget(VideoSink target) {
            this.target = target;
        }

        public synchronized void setBackground(VideoSink background) {
            this.background = background;
        }
    }
}
