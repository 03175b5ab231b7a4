package org.telegram.tgnet;

import java.util.ArrayList;

/**
 * Stand-in for the client framework's TLRPC: the messaging server's objects that the live pages
 * read (chats, users, group calls and their participants, the RTMP url request and answer, errors),
 * with only the fields they use; and the users and full-user request the personal space sends.
 */
public class TLRPC {

    public static class TL_error extends TLObject {
        public int code;
        public String text;
    }

    public static class Peer extends TLObject {
        public long user_id;
        public long chat_id;
        public long channel_id;
    }

    public static class InputPeer extends TLObject {
        public long user_id;
        public long chat_id;
        public long channel_id;
    }

    public static class Chat extends TLObject {
        public long id;
        public String title;
        public boolean creator;
    }

    /**
     * A group.
     */
    public static class TL_chat extends Chat {
    }

    /**
     * A channel.
     */
    public static class TL_channel extends Chat {
    }

    public static class User extends TLObject {
        public long id;
        public String first_name;
        public String username;
        public long access_hash;
    }

    public static class UserFull extends TLObject {
        public long id;
        public boolean video_calls_available;
    }

    public static class GroupCall extends TLObject {
        public long id;
        public int participants_count;
        public boolean rtmp_stream;
    }

    public static class TL_groupCallParticipant extends TLObject {
        public Peer peer;
        /**
         * The participant sends video.
         */
        public boolean video;
    }

    public static class TL_phone_getGroupCallStreamRtmpUrl extends TLObject {
        public InputPeer peer;
        public boolean revoke;
    }

    public static class TL_phone_groupCallStreamRtmpUrl extends TLObject {
        public String url;
        public String key;
    }

    public static class TL_user extends User {
    }

    public static class InputUser extends TLObject {
        public long user_id;
        public long access_hash;
    }

    public static class TL_inputUser extends InputUser {
    }

    /** Asks for a user's full profile. */
    public static class TL_users_getFullUser extends TLObject {
        public InputUser id;
    }

    public static class TL_users_userFull extends TLObject {
        public ArrayList<User> users = new ArrayList<>();
    }
}
