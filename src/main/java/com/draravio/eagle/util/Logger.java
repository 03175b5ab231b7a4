/*
 * Builds a logger tagged with the class's simple name, but i and e have empty bodies, so every
 * call records nothing.
 */
package com.draravio.eagle.util;

public class Logger {
    private String strTag = "";

    public static boolean sIsDebug = false;

    public static Logger getLogger(Class cls) {
        return new Logger(cls.getSimpleName());
    }

    private Logger(String tag) {
        this.strTag = tag;
    }
    
    public void i(String msg) {
    }
    
    public void e(String msg) {
    }
}
