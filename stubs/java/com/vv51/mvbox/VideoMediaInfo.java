package com.vv51.mvbox;

/**
 * Stand-in for the native video tools' media info (com.vv51.mvbox, a JNI library that can't be
 * had): the fields the publish flow reads, filled by {@link MediaTools#getVideoInfo}. timelength
 * is in milliseconds, bitrate in bits per second.
 */
public class VideoMediaInfo {
    public int width;
    public int height;
    public long frameRate;
    public int bitrate;
    public long timelength;
    public boolean isNeedTranscode;

    @Override
    public String toString() {
        return "VideoMediaInfo(width=" + width + ", height=" + height + ", frameRate=" + frameRate
                + ", bitrate=" + bitrate + ", timelength=" + timelength + ", isNeedTranscode=" + isNeedTranscode + ")";
    }
}
