/*
 * Shared audio encoder contract with lifecycle calls plus frameAvailable, which takes a buffer,
 * byte count and timestamp.
 */
package com.vv51.vvlive.vvav.encoder;

import java.nio.ByteBuffer;

/**
 * 音频编码器
 */
public interface IAudioEncoder {

    public void init();
    public void start();
    public void stop();
    public void frameAvailable(ByteBuffer bytebuffer,int size,int timestamp);
    public void release();
}
