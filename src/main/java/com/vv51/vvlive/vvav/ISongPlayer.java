package com.vv51.vvlive.vvav;

/**
 * The song player of a room; its events reach ISongPlayerCallback.
 */
public interface ISongPlayer {

    /**
     * Player events. onRefresh carries the current frame timestamp.
     */
    interface ISongPlayerCallback {
        void onPrepare(long progress);

        void onError(int error);

        void onStart();

        void onPause(boolean bEvent);

        void onStop();

        void onRefresh(long frame_time_stamp);
    }
}
