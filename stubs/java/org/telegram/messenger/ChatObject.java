package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;

/**
 * Stand-in for the client framework's ChatObject: what kind a chat is, and a chat's group call
 * with its participants and the ones whose video is shown.
 */
public class ChatObject {

    public static boolean isChannel(TLRPC.Chat chat) {
        return chat instanceof TLRPC.TL_channel;
    }

    public static boolean isChannel(long chatId, int currentAccount) {
        return isChannel(MessagesController.getInstance(currentAccount).getChat(chatId));
    }

    /**
     * Only the chat's creator manages its calls here (admin rights are not kept).
     */
    public static boolean canManageCalls(TLRPC.Chat chat) {
        return chat != null && chat.creator;
    }

    public static class VideoParticipant {
        public TLRPC.TL_groupCallParticipant participant;
        public boolean presentation;

        public VideoParticipant(TLRPC.TL_groupCallParticipant participant, boolean presentation) {
            this.participant = participant;
            this.presentation = presentation;
        }
    }

    /**
     * A chat's group call. Participants are kept in the order they joined; sortParticipants makes
     * the list of those whose video is shown.
     */
    public static class Call {
        public TLRPC.GroupCall call;
        public long chatId;
        public final ArrayList<TLRPC.TL_groupCallParticipant> sortedParticipants = new ArrayList<>();
        public final ArrayList<VideoParticipant> visibleVideoParticipants = new ArrayList<>();

        public void sortParticipants() {
            visibleVideoParticipants.clear();
            for (TLRPC.TL_groupCallParticipant participant : sortedParticipants) {
                if (participant.video) {
                    visibleVideoParticipants.add(new VideoParticipant(participant, false));
                }
            }
        }

        /**
         * Forgets which videos were shown; the next sortParticipants finds them again.
         */
        public void clearVideFramesInfo() {
            visibleVideoParticipants.clear();
        }
    }
}
