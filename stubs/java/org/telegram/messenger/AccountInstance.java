package org.telegram.messenger;

import org.telegram.tgnet.ConnectionsManager;

/**
 * Stand-in for the messaging client's per-account objects: one connection manager per account.
 */
public class AccountInstance {

    private static final AccountInstance[] instances = new AccountInstance[1];
    private final ConnectionsManager connectionsManager;

    private AccountInstance(int account) {
        connectionsManager = new ConnectionsManager(account);
    }

    public static synchronized AccountInstance getInstance(int account) {
        if (instances[0] == null) {
            instances[0] = new AccountInstance(account);
        }
        return instances[0];
    }

    public ConnectionsManager getConnectionsManager() {
        return connectionsManager;
    }
}
