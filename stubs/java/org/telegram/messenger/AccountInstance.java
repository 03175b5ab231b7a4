package org.telegram.messenger;

import org.telegram.tgnet.ConnectionsManager;

/**
 * Stand-in for the client framework's AccountInstance: an account's controllers together.
 */
public class AccountInstance {

    private final int currentAccount;

    private AccountInstance(int account) {
        currentAccount = account;
    }

    public static AccountInstance getInstance(int account) {
        // A new instance each call, unlike the client framework's one instance per account.
        return new AccountInstance(account);
    }

    public int getCurrentAccount() {
        return currentAccount;
    }

    public NotificationCenter getNotificationCenter() {
        return NotificationCenter.getInstance(currentAccount);
    }

    public MessagesController getMessagesController() {
        return MessagesController.getInstance(currentAccount);
    }

    public ConnectionsManager getConnectionsManager() {
        return ConnectionsManager.getInstance(currentAccount);
    }
}
