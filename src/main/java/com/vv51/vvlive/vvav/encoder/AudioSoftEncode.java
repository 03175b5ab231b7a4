/*
 * Audio encoder whose init, start and stop call native JniHelper functions directly.
 * frameAvailable ignores its input, and release only drops the config reference.
 */
package com.vv51.vvlive.vvav.encoder;

import com.vv51.vvlive.vvav.JniHelper;
import com.vv51.vvlive.vvav.config.AVConfig;

import java.nio.ByteBuffer;

/**
 * 软件编码
 */
public class AudioSoftEncode implements IAudioEncoder {

    private AVConfig m_avConfig = null;

    public AudioSoftEncode(AVConfig avConfig){
        m_avConfig = avConfig;
        m_avConfig.getAudioConfig();
    }

    @Override
    public void init() {
        JniHelper.nativeInitAudioEncoder();
    }

    @Override
    public void start() {
        JniHelper.nativeStartAudioEncode();
    }

    @Override
    public void stop() {
        JniHelper.nativeStopAudioEncode();
    }

    @Override
    public void frameAvailable(ByteBuffer data, int size,int timestamp) {

    }

    @Override
    public void release() {
        m_avConfig = null;
    }
}
