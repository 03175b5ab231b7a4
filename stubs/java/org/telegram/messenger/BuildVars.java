package org.telegram.messenger;

/**
 * Stand-in for the client framework's build flags.
 */
public class BuildVars {
    public static boolean LOGS_ENABLED = false;
    public static boolean DEBUG_PRIVATE_VERSION = false;
    /** The client's id and hash with the messaging servers (stand-in values). */
    public static int APP_ID = 10001;
    public static String APP_HASH = "stand-in-app-hash";
}
