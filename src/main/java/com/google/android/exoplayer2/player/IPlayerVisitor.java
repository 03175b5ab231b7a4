/*
 * Gives a player its view; the page name and video id default to empty strings.
 */
package com.google.android.exoplayer2.player;

import android.view.View;

public interface IPlayerVisitor {
    View getView();
    default String getFromPage() {
        return "";
    }
    default String getVideoID() {
        return "";
    }
}
