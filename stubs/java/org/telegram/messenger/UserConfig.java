package org.telegram.messenger;

/**
 * Stand-in for the client framework's account settings: the account slot in use.
 */
public class UserConfig {
    public static int selectedAccount = 0;
}
