package org.telegram.messenger;

import android.util.Log;

/**
 * Stand-in for the messaging client's file log: errors go to the device log.
 */
public class FileLog {

    public static void e(Throwable e) {
        Log.e("tmessages", "error", e);
    }
}
