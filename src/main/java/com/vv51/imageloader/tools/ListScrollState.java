package com.vv51.imageloader.tools;

/**
 * list view scroll state
 */
public class ListScrollState {

    /**
     * Three phases a list can be in; no other states are modelled.
     */
    public enum ScrollState {
        IDLE, TOUCH_SCROLL, FLING
    }
}
