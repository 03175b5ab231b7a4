/*
 * Reads an Android system property by running the getprop shell command with the key and returning
 * the first line of its output. It returns null when the command cannot start or the read fails.
 * The process is destroyed afterwards in every case where it was started.
 */
package com.vv51.base.util;

import com.draravio.kangaroo.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * ROM信息获取工具
 *
 */
public class RomUtils {

    private static Logger sLog = Logger.createOnlineDebugLogger(RomUtils.class);

    public static String getSystemProperty(String key) {
        String result = null;
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + key);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

            // Only the first line is kept; readLine returns null if the command printed nothing.
            result = reader.readLine();
            reader.close();
        } catch (IOException e) {
            sLog.e(e, "Unable to read sysprop " + key);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    sLog.e(e, "Exception while closing InputStream");
                }
            }
            if (process != null) {
                // Destroying the process releases it even when reading stopped early because of an
                // error.
                process.destroy();
            }
        }
        return result;
    }
}
