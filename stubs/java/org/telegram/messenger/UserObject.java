package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

/**
 * Stand-in for the messaging client's user helpers (the client can't be had): a user's shown name
 * (first and last name) and public username.
 */
public class UserObject {

    public static String getUserName(TLRPC.User user) {
        if (user == null) {
            return "";
        }
        return ((user.first_name == null ? "" : user.first_name) + " " + (user.last_name == null ? "" : user.last_name)).trim();
    }

    public static String getPublicUsername(TLRPC.User user) {
        return user == null || user.username == null || user.username.isEmpty() ? null : user.username;
    }
}
