package com.vv51.imageloader.tools;

/**
 * can get list scroll state
 */
public interface IScrollLoadAdapter {
    /**
     * Lets code holding only the adapter ask how its list is currently scrolling.
     */
    ListScrollState getListScrollState();
}
