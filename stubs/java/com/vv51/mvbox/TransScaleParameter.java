package com.vv51.mvbox;

/**
 * Stand-in for the native transcoder's scale parameters (com.vv51.mvbox, a JNI library that can't
 * be had): the fields the publish flow sets, read by {@link Transcode#transcode_video_scale}.
 */
public class TransScaleParameter {
    public int width;
    public int height;
    public String inPath;
    public String outPath;
    public int bitRate;
    public int gopSize;

    @Override
    public String toString() {
        return "TransScaleParameter(" + inPath + " -> " + outPath + ", " + width + "x" + height + ")";
    }
}
