package com.vv51.mvbox;

/**
 * Stand-in for the native transcoder's crop parameters (com.vv51.mvbox, a JNI library that can't
 * be had): the fields the publish flow sets, read by {@link Transcode#transcodeVideoCrop}. The crop
 * times are in microseconds.
 */
public class TransFilterParameter {
    public String inPath;
    public String outPath;
    public int gopSize;
    public int cropX;
    public int cropY;
    public int cropWidth;
    public int cropHeight;
    public int startCropTime;
    public int endCropTime;
    public int bitRate;

    @Override
    public String toString() {
        return "TransFilterParameter(" + inPath + " -> " + outPath + ", crop " + cropX + "," + cropY + " "
                + cropWidth + "x" + cropHeight + ")";
    }
}
