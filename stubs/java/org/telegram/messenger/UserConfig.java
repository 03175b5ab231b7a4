package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

/**
 * Stand-in for the client framework's account settings: the account slot in use, and the
 * messaging account signed in on it (a stand-in account: its id, first name, phone and username;
 * an id of 0 is no account, and the QR login sheet signs one in).
 */
public class UserConfig {
    public static int selectedAccount = 0;

    private static final UserConfig[] Instance = new UserConfig[1];

    public long clientUserId = 777000001L;
    public String firstName = "Telegram user";
    public String phone = "";
    public String username;

    public static synchronized UserConfig getInstance(int num) {
        if (Instance[num] == null) {
            Instance[num] = new UserConfig();
        }
        return Instance[num];
    }

    public long getClientUserId() {
        return clientUserId;
    }

    /** Whether a messaging account is signed in on this slot. */
    public boolean isClientActivated() {
        return clientUserId != 0;
    }

    public TLRPC.User getCurrentUser() {
        if (!isClientActivated()) {
            return null;
        }
        TLRPC.User user = new TLRPC.TL_user();
        user.id = clientUserId;
        user.first_name = firstName;
        user.phone = phone;
        user.username = username;
        return user;
    }

    /** The account signed in with this user, or none with null. */
    public void setCurrentUser(TLRPC.User user) {
        clientUserId = user == null ? 0 : user.id;
        firstName = user == null ? null : user.first_name;
        phone = user == null ? null : user.phone;
        username = user == null ? null : user.username;
    }
}
