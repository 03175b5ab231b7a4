package org.telegram.messenger;

/**
 * Stand-in for the client framework's build flags.
 */
public class BuildVars {
    public static boolean LOGS_ENABLED = false;
    public static boolean DEBUG_PRIVATE_VERSION = false;
}
