/*
 * Media supply contract for a player: URL preloading, per-URI MediaSource creation, request
 * headers, cache setup and teardown.
 */
package com.google.android.exoplayer2.player.datasource;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.LinkedList;

public interface IPlayerDataSource {

    void startPreload(LinkedList<String> httpReqQueue);

    MediaSource getMediaSource(Uri uri);

    void setReqHeader(String key, String value);

    void initCache();

    void destroy();
}
