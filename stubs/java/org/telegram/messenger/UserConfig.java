package org.telegram.messenger;

/**
 * Stand-in for the client framework's account settings: the account slot in use, and the
 * messaging account signed in on it (a stand-in account: its id and first name).
 */
public class UserConfig {
    public static int selectedAccount = 0;

    private static final UserConfig[] Instance = new UserConfig[1];

    public long clientUserId = 777000001L;
    public String firstName = "Telegram user";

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
}
