/*
 * Stores a song-player callback for other code to read, and forwards stop and release to native
 * player calls.
 */
package com.vv51.vvlive.vvav;

public class RoomSongPlayer {

    private ISongPlayer.ISongPlayerCallback m_callback;

    public void setCallback(ISongPlayer.ISongPlayerCallback callback) {
        m_callback = callback;
    }

    public ISongPlayer.ISongPlayerCallback getCallback() {
        return m_callback;
    }

    public void stop() {
        JniHelper.nativePlayerStop();
    }

    public void release() {
        JniHelper.nativePlayerRelease();
    }

}
