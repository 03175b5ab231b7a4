package org.telegram.messenger;

import android.util.SparseArray;

/**
 * Stand-in for the client framework's account settings: the account slot in use, and each
 * account's own user id (0 until the messaging client signs the account in).
 */
public class UserConfig {
    public static int selectedAccount = 0;

    private static final SparseArray<UserConfig> instances = new SparseArray<>();

    private long clientUserId;

    public static synchronized UserConfig getInstance(int account) {
        UserConfig config = instances.get(account);
        if (config == null) {
            config = new UserConfig();
            instances.put(account, config);
        }
        return config;
    }

    public long getClientUserId() {
        return clientUserId;
    }

    public void setClientUserId(long id) {
        clientUserId = id;
    }
}
