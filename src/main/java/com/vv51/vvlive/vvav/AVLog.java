/*
 * Tagged logger whose methods all have empty bodies, so every message and flush is discarded.
 */
package com.vv51.vvlive.vvav;

public class AVLog {
    private String m_tag = "vvav";

    public AVLog(String tag) {
        m_tag = tag;
    }

    public void w(String msg) {
    }

    public void i(String msg) {
    }

    public void d(String msg) {
    }

    public void e(String msg) {
    }

    public void flush() {
    }
}
