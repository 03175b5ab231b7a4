/*
 * Wraps one debug logger, created per video name, and forwards info and error messages to it.
 */
package com.google.android.exoplayer2.player;

import com.draravio.kangaroo.logger.Logger;

public class AvLog {
    private Logger mLog;

    public AvLog(String videoName) {
        mLog = Logger.createOnlineDebugLogger(videoName);
    }

    public void i(String msg) {
        mLog.i( msg);
    }

    public void e(String msg) {
        mLog.e( msg);
    }
}
