/*
 * Returns the device's own clock in epoch milliseconds; no server is contacted.
 */
package com.vv51.base;

public class ServerTime {
    public static long getTime(){
        return System.currentTimeMillis();
    }
}
