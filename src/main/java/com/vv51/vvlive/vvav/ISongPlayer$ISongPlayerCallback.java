package com.vv51.vvlive.vvav;

/**
 * Player events. onRefresh carries the current frame timestamp.
 */
public interface ISongPlayer$ISongPlayerCallback {
    void onPrepare(long progress);

    void onError(int error);

    void onStart();

    void onPause(boolean bEvent);

    void onStop();

    void onRefresh(long frame_time_stamp);

}
