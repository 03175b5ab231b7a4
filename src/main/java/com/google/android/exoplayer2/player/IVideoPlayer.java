/*
 * Contract for a video player that is created with a context, started on a path at an offset,
 * paused, stopped and destroyed, with loop, volume and slide-in settings. Media comes from an
 * IPlayerDataSource, and a visitor and a nested callback are attached to it. Three callback
 * methods have empty default bodies, so implementers override them only when needed.
 */
package com.google.android.exoplayer2.player;

import android.content.Context;

import com.google.android.exoplayer2.player.datasource.IPlayerDataSource;

public interface IVideoPlayer {

    void setLoopPlay(boolean loop);

    boolean isSlideIn();

    void setSlideIn(boolean slideIn);

    void setVolume(float volume);

    interface IVideoPlayerCallback {
        boolean needRefresh();

        void onRefresh(long position);

        void onPrepared(long duration);

        void onComplete();

        void onSeekComplete();

        void onCache(int percent);

        void onError(int errMsg);

        default void onVideoSizeChanged(int w,int h){}

        default void onPlayerStateChanged(int type, boolean play) {};

        default void onRenderedFirstFrame() {};

        void unBindPlayer();
    }

    void setCallBack(IVideoPlayerCallback callback);

    void setPlayerDataSource(IPlayerDataSource playerDataSource);

    void create(Context context);

    void stop();

    void pause(boolean pause);

    void destroy();

    void setPlayerVisitor(IPlayerVisitor playerVisitor);

    boolean isPlaying();

    void start(String path, int offset);

    void attachPlayer();

    String getCurUrl();
}
