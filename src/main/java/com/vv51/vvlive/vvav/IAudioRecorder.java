/*
 * Declares an audio recorder's lifecycle calls and setters for mute, volume, EQ, reverb, headset,
 * audio through and echo threshold.
 */
package com.vv51.vvlive.vvav;

public interface IAudioRecorder {

    void start();
    void stop();
    void release();
    void setMute(boolean mute);
    void setVolume(float fVol);
    void setEQ(int EQ);
    void setReverb(int reverb);
    void setHeadsetIn(boolean headsetIn);
    void enableAudioThrough(boolean enable);
    void setEchoThreshold(double threshold);
}
