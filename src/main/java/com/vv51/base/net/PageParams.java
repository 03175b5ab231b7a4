/*
 * Holds a page size and a 1-based page counter. getPage lifts any value below 1 to 1, so a new
 * instance reads page 1 and nextPage then gives 2.
 */
package com.vv51.base.net;

public class PageParams {

    private int viewNumber;
    private int curPage;

    public PageParams(int viewNumber) {
        this.viewNumber = viewNumber;
    }

    public int getViewNumber() {
        return viewNumber;
    }

    public int getPage() {
        if (curPage < 1) {
            this.curPage = 1;
        }
        return curPage;
    }

    public void nextPage() {
        curPage++;
    }

    public void resetParams() {
        curPage = 1;
    }
}
