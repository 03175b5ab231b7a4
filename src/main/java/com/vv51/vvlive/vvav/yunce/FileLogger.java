package com.vv51.vvlive.vvav.yunce;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The log file of YunceLog: init opens vvlive_yunce.log in the temporary folder (the app's cache
 * on a device) for appending, write adds one line with its level and tag, flush writes it out.
 */
public class FileLogger {
    private Writer mWriter;

    public void init() {
        try {
            mWriter = new FileWriter(new File(System.getProperty("java.io.tmpdir"), "vvlive_yunce.log"), true);
        } catch (IOException e) {
            mWriter = null;
        }
    }

    public void write(int level, String tag, String text) {
        if (mWriter == null) {
            return;
        }
        try {
            mWriter.write(System.currentTimeMillis() + " " + level + " " + tag + ": " + text + "\n");
        } catch (IOException ignored) {
        }
    }

    public void flush() {
        if (mWriter == null) {
            return;
        }
        try {
            mWriter.flush();
        } catch (IOException ignored) {
        }
    }
}
