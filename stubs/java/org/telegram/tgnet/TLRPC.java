package org.telegram.tgnet;

import java.util.ArrayList;

/**
 * Stand-in for the client framework's TLRPC: the messaging server's objects that the live pages
 * read (chats, users, group calls and their participants, the RTMP url request and answer, errors),
 * with only the fields they use; and the users, requests and answers that the personal space, the
 * QR login and the phone privacy send and read.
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
        public String last_name;
        public String phone;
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

    /** Asks who has the public username. */
    public static class TL_contacts_resolveUsername extends TLObject {
        public String username;
    }

    public static class TL_contacts_resolvedPeer extends TLObject {
        public Peer peer;
        public ArrayList<User> users = new ArrayList<>();
    }

    /** Asks for a token that a signed-in device accepts by scanning it (QR login). */
    public static class TL_auth_exportLoginToken extends TLObject {
        public int api_id;
        public String api_hash;
    }

    public static class TL_auth_loginToken extends TLObject {
        public int expires;
        public byte[] token;
    }

    public static class TL_auth_loginTokenMigrateTo extends TLObject {
        public int dc_id;
        public byte[] token;
    }

    public static class TL_auth_loginTokenSuccess extends TLObject {
        public TL_auth_authorization authorization;
    }

    public static class TL_auth_authorization extends TLObject {
        public User user;
    }

    public static class TL_auth_importLoginToken extends TLObject {
        public byte[] token;
    }

    public static class InputPrivacyKey extends TLObject {
    }

    public static class TL_inputPrivacyKeyPhoneNumber extends InputPrivacyKey {
    }

    public static class TL_inputPrivacyKeyAddedByPhone extends InputPrivacyKey {
    }

    public static class InputPrivacyRule extends TLObject {
    }

    public static class TL_inputPrivacyValueAllowContacts extends InputPrivacyRule {
    }

    public static class TL_inputPrivacyValueDisallowAll extends InputPrivacyRule {
    }

    public static class PrivacyRule extends TLObject {
    }

    public static class TL_privacyValueAllowContacts extends PrivacyRule {
    }

    public static class TL_privacyValueDisallowAll extends PrivacyRule {
    }

    /** Sets who the rules let reach the user by the key (the phone number, adding by phone). */
    public static class TL_account_setPrivacy extends TLObject {
        public InputPrivacyKey key;
        public ArrayList<InputPrivacyRule> rules = new ArrayList<>();
    }

    public static class TL_account_privacyRules extends TLObject {
        public ArrayList<PrivacyRule> rules = new ArrayList<>();
        public ArrayList<Chat> chats = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
    }
}
