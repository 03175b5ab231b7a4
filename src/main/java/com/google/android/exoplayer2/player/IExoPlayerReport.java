/*
 * Supplies the play URL, source page and video id that ExoEventLogger attaches to every report.
 */
package com.google.android.exoplayer2.player;

interface IExoPlayerReport {
    String getPlayUrl();

    String getFromPage();

    String getVideoId();
}
