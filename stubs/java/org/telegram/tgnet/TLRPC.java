package org.telegram.tgnet;

import java.util.ArrayList;

/**
 * Stand-in for the messaging client's protocol objects (its MTProto schema can't be had): the few
 * users and requests the personal space sends, with the fields it reads and writes.
 */
public class TLRPC {

    public static class TLObject {
    }

    public static class User extends TLObject {
        public long id;
        public String username;
        public long access_hash;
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

    public static class TL_error extends TLObject {
        public int code;
        public String text;
    }
}
