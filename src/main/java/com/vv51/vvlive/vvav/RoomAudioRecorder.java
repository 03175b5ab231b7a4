/*
 * Passes each recorder setting straight to a static JniHelper native call. The argument goes on
 * unchanged and the class keeps no state, so recorder state such as volume, mute or reverb lives
 * only on the native side. Start, stop and release map one-to-one onto native record calls.
 */
package com.vv51.vvlive.vvav;

import com.vv51.vvlive.vvav.config.AVConfig;

public class RoomAudioRecorder implements IAudioRecorder {
    /**
     * The config is accepted but not stored, and nothing from it reaches the native calls.
     */
    public RoomAudioRecorder(AVConfig config) {
    }

    @Override
    public void start() {
        JniHelper.nativeRecordStart();
    }

    @Override
    public void stop() {
        JniHelper.nativeRecordStop();
    }

    @Override
    public void setVolume(float val) {
        JniHelper.nativeRecordSetVolume(val);
    }

    @Override
    public void setReverb(int val) {
        JniHelper.nativeRecordSetReverb(val);
    }

    @Override
    public void setEQ(int val) {
        JniHelper.nativeRecordSetEQ(val);
    }

    @Override
    public void enableAudioThrough(boolean val) {
        JniHelper.nativeEnableAudioThrough(val);
    }

    @Override
    public void setMute(boolean val) {
        JniHelper.nativeRecordSetMute(val);
    }


    @Override
    public void release() {
        JniHelper.nativeRecordRelease();
    }

    @Override
    public void setHeadsetIn(boolean val) {
        JniHelper.nativeSetHeadsetIn(val);
    }

    @Override
    public void setEchoThreshold(double val) {
        JniHelper.nativeSetEchoThreshold(val);
    }


}
