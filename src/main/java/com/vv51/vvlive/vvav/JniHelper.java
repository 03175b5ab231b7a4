/*
 * Java entry points into the app's native media libraries. A static initializer loads six shared
 * libraries, and every other member is a static native method whose body lives in them. The Java
 * side keeps no state and checks no argument, so any call order the native code expects has to
 * come from callers. Unless the native side registers them explicitly, JNI binds each method to a
 * C function whose name encodes this package, class and method, so renaming or moving a
 * declaration breaks the link.
 */
package com.vv51.vvlive.vvav;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.Surface;

import com.vv51.vvlive.vvav.config.AVConfig;

import java.nio.ByteBuffer;

public class JniHelper {

    static {
        // Runs once, when the class is first initialized. Libraries load in this order, and the
        // first failure throws UnsatisfiedLinkError and aborts initialization, so later uses of
        // JniHelper throw NoClassDefFoundError.
        System.loadLibrary("yuv");
        System.loadLibrary("x265");
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("audio_processing");
        System.loadLibrary("vvfilters");
        System.loadLibrary("vvav");
    }

    /**
     * Parameter names can change freely; only the method name, its static modifier and the
     * parameter types take part in the JNI binding.
     */
    public native static void nativeSetAVConfig(AVConfig config);
    public native static void nativeSetEncodeSurface(Surface surface);
    public native static void nativeSetUseSurfaceEncode(boolean isUseSurface);
    public native static void nativeSetEncodeCallback();
    public native static void nativeStartVideoEncode();
    public native static void nativeStopVideoEncode();
    public native static void nativeSetVideoEncoderFrontCamera(boolean isFront);
    public native static void nativeSetLocalVideoFlag(boolean isLocal);
    public native static void nativeSetFLVName(String name);
    public native static void nativeChangeVideoEncodeParam(int bitrate, int fps);
    public native static void nativeSetMirror(boolean isMirror);
    public native static void nativeSetAdjustBitrate(boolean isAdjust);
    /**
     * Because the recorder is typed Object, the compiler accepts any reference here.
     */
    public native static void nativeInitJniRenderer(Object vvLiveRecorder, Surface surface, Context context);
    public native static void nativeJniRendererPreviewSizeChanged(int width, int height);
    /**
     * A ByteBuffer crosses as a reference with an explicit size; its position and limit are not
     * passed, so the size argument is the only length these parameters give the native side.
     */
    public native static void nativePushRendererData(ByteBuffer buffer, int size);
    public native static void nativePushVideoData(ByteBuffer buffer, int size);
    public native static void nativeSetLocalVideoPause(boolean pause);
    public native static void nativeSetEnableVideo(boolean isEnable);
    public native static void nativeSetEnableAudioEffect(boolean isEnable);
    public native static void nativeStartSlink();
    public native static void nativeStopSlink();
    public native static void nativeReleaseSlink();
    public native static void nativeStopRenderer();
    public native static void nativeRecordSetMuteForSong(boolean is_mute);
    public native static void nativeInitAudioEncoder();
    public native static void nativeStartAudioEncode();
    public native static void nativeSetAecOpen(boolean is_aec_open, boolean is_noiseSuprs_open);
    public native static void nativeStopAudioEncode();
    public native static void nativeInitVideoEncoder();
    public native static void nativeStartFlv();
    public native static void nativeStartLinkMic(int streamID);
    public native static void nativeStopFlv();
    public native static void nativeStopLinkMic(int streamID);
    public native static void nativeRecordRelease();
    /**
     * Despite its on-prefix this is a native declaration like the rest: Java calls it to hand a
     * buffer and a length over.
     */
    public native static void onRecordPCMData(ByteBuffer data, int len);
    /**
     * These return Java int arrays built on the native side; their length and the meaning of each
     * slot are set there.
     */
    public native static int[] nativeGetStatistic();
    public native static int[] nativeGetStatisticEx();
    public native static int  nativeGetAudioQueueLength();
    public native static void nativeMediaClientInit(String url);
    public native static void nativeMediaClientSetVideoConfig(int fps, int bitrate, int width, int height);
    public native static void nativeMediaClientSetAudioConfig(int audioType, int sampleRate, int channelCount, int bitrate, int frameSize, int format);
    public native static void nativeMediaClientStart();
    public native static void nativeMediaClientStop();
    /**
     * Each buffer travels with its own length argument, and the long timestamp is passed without
     * narrowing.
     */
    public native static void nativeSendH264Data(ByteBuffer data, int dataLen,
                                          ByteBuffer sps, int spsLen,
                                          boolean must, long timestamp);
    public native static void nativeResetConfig();
    public native static void nativeSendHardAACData(ByteBuffer data, int dataLen, long timestamp,
                                             int sampleRate, int channelCount, int samplePerFrame);

    public native static void nativeSetSPSPPS(ByteBuffer sps, ByteBuffer pps, int vsdiOffset);
    public native static void nativeRecordSetMute(boolean is_mute);
    public native static void nativeRecordSetVolume(float volume);
    public native static void nativeRecordSetEQ(int EQ);
    public native static void nativeRecordSetReverb(int reverb);
    public native static void nativeRecordPause(boolean is_pause);
    public native static void nativeRecordStart();
    public native static void nativeEnableAudioThrough(boolean enable);
    public native static void nativeRecordStop();
    public native static void nativeCreateFlvMuxer(String name);
    public native static void nativeDeleteFlvMuxer();
    public native static void nativeFlvMuxerWriteVideoData(ByteBuffer readBuffer, long size, long nTimestamp);
    public native static void nativeTestValid(Context context);
    public native static void nativeSetHeadsetIn(boolean heatsetIn);
    public native static void nativeSetEchoThreshold(double dBs);
    /**
     * Unlike most members these return an int, whose meaning is set in native code.
     */
    public native static int nativeInitPipPlayerCallback();
    public native static int nativePipPlayerRelease();
    public native static int nativePictureSizeChanged(int nPicWidth,int nPicHeight);
    public static native void nativePlayerSetPath(String path, long seekPos, int flag);
    public static native void nativePlayerPrepare();
    public static native void nativePlayerStart();
    public static native void nativePlayerStop();
    public static native void nativePlayerRelease();
    public static native void nativePlayerPause(boolean pause);
    public static native void nativePlayerSetPitch(int pitchShift);
    public static native boolean nativePlayerSwitchAudioChannel(int index);
    public static native void nativePlayerSetVolume(float volume);
    public static native void nativePlayerSeek(int seekPositionMs);
    public static native long nativePlayerGetDuration();
    public static native int nativePlayerGetState();
    public static native long nativePlayerGetCurrentPos();
    public static native void nativeRequestRender(long timestampNs);
    public static native void nativeSetTransformDx(float dx);
    public static native void nativeSetTransformDy(float dy);
    public static native void nativeSetTransformScale(float scale);
    /**
     * Array lengths are not compared with w and h before the call. For a 4:2:0 layout such as
     * I420, NV12 or NV21, a w by h frame takes w*h*3/2 bytes, so 1280x720 needs 1382400.
     */
    public static native void nativeI420toNV12(byte[] srcI420, byte[] destNV12, int w, int h);
    public native static int nativePicGaussianBlurDraw(int size, int nWidth,int nHeight,int nSpace);
    public native static int nativePicAnimationDraw(int size, int nPicWidth,int nPicHeight,int nAnimationType);
    public native static int nativeSetAnimationPosition(int rightTop);
    /**
     * The spelling is part of the binding name, so changing it on only one side breaks the link.
     */
    public native static void nativeYuvUtilDestory();
    public native static void nativeSetAssetManager(AssetManager assetManager);
    public native static int nativeSetPicHeadWidth(int nPicEdge);
    public native static void nativeYuvI420ToNV21(byte[] i420, byte[] nv21, int w, int h);
    public native static void nativeRotate(byte[] src, byte[] dst, int w, int h, int rotation);
    public native static void nativeSetReverseAlphaBlendTextureFlip(boolean Rotate90);
    public native static void nativeSetReverseMaskIntensity(int position);
    public native static void nativeSetEnableColorKeyFilter(boolean enable);
    public native static void nativeSetChromaKeyBlendFilterIntensity(int intensity);
    public native static void nativeSetEnableMaskFilter(boolean enable);
    public native static void nativeSetTextureWidthHeight(int width, int height);
    /**
     * The only member without the native prefix; it still binds by its exact name.
     */
    public native static int nv21BufferToRgbaTexture(int inputWidth, int inputHeight, int cropWidth, boolean isFrontCamera, byte[]data, int textureID);
    public native static void nativeSetMaskIntenstiy(int value);
    public native static int nativeVideoClip(int clipMode);
    /**
     * Source and destination sizes are separate arguments, and rotation and mirroring are passed
     * on each call rather than held as state.
     */
    public native static void nativeCropYUV(byte[] src, int src_width,int src_height, byte[] dst, int dst_width,
                                            int dst_height,int start_x,int start_y);
    public native static void nativeCompressYUV(byte[] src, int src_width,int src_height, byte[] dst, int dst_width,
                                                int dst_height,int rotate,int format,boolean mirror);
    public native static void nativeNV21toNV12(byte[] data, int width, int height,byte[] nv12,int dst_width,int dst_height, int rotate, boolean mirror);
    public native static void nativeNV21toI420(byte[] data, int width, int height,byte[] i420,int dst_width,int dst_height, int rotate, boolean mirror);
}
