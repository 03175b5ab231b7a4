/*
 * Stand-in for libvvav, the native capture, encode and RTMP push library of com.vv51.vvlive
 * (JniHelper), which can't be had. Plain C, built by build/prepare.sh into target/native/libvvav.so.
 *
 * It does no capture, no encoding and no networking. The push part keeps its state: the url it is
 * given, whether it runs, and the frames it accepts (H.264 and AAC packets, PCM blocks). When the
 * push starts and stops it reports that state to AVTools as a packet report (jniUploadCallback
 * 60001), with "sentBytes":0 and "connected":false, since nothing goes out; it never reports a
 * join result. The renderer and filter calls answer "not done" (-1) where they return a result,
 * and the statistics are all zero.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_vv51_vvlive_vvav_JniHelper_##name
#define NOOP(name, ...) JNI(void, name)(JNIEnv *env, jclass cls, ##__VA_ARGS__) { }

static char push_url[1024];
static int pushing;
static long video_frames, audio_frames, pcm_blocks;
static long long video_bytes, audio_bytes;

static void report_state(JNIEnv *env, const char *state) {
    char text[1400];
    jclass tools = (*env)->FindClass(env, "com/vv51/vvlive/vvav/AVTools");
    if (tools == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jmethodID callback = (*env)->GetStaticMethodID(env, tools, "jniUploadCallback", "(ILjava/lang/String;)V");
    if (callback == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    snprintf(text, sizeof(text),
             "{\"state\":\"%s\",\"url\":\"%s\",\"connected\":false,\"videoFrames\":%ld,\"videoBytes\":%lld,"
             "\"audioFrames\":%ld,\"audioBytes\":%lld,\"pcmBlocks\":%ld,\"sentBytes\":0}",
             state, push_url, video_frames, video_bytes, audio_frames, audio_bytes, pcm_blocks);
    (*env)->CallStaticVoidMethod(env, tools, callback, 60001, (*env)->NewStringUTF(env, text));
}

JNI(void, nativeMediaClientInit)(JNIEnv *env, jclass cls, jstring url) {
    const char *chars = url == NULL ? "" : (*env)->GetStringUTFChars(env, url, NULL);
    snprintf(push_url, sizeof(push_url), "%s", chars);
    if (url != NULL) {
        (*env)->ReleaseStringUTFChars(env, url, chars);
    }
    video_frames = audio_frames = pcm_blocks = 0;
    video_bytes = audio_bytes = 0;
}

JNI(void, nativeMediaClientStart)(JNIEnv *env, jclass cls) {
    pushing = 1;
    report_state(env, "started");
}

JNI(void, nativeMediaClientStop)(JNIEnv *env, jclass cls) {
    if (pushing) {
        pushing = 0;
        report_state(env, "stopped");
    }
}

/* Frames are accepted (counted) while the push runs; without a push they are dropped. */
JNI(void, nativeSendH264Data)(JNIEnv *env, jclass cls, jobject data, jint dataLen, jobject sps, jint spsLen,
                              jboolean must, jlong timestamp) {
    if (pushing) {
        video_frames++;
        video_bytes += dataLen;
    }
}

JNI(void, nativeSendHardAACData)(JNIEnv *env, jclass cls, jobject data, jint dataLen, jlong timestamp,
                                 jint sampleRate, jint channelCount, jint samplePerFrame) {
    if (pushing) {
        audio_frames++;
        audio_bytes += dataLen;
    }
}

JNI(void, onRecordPCMData)(JNIEnv *env, jclass cls, jobject data, jint len) {
    if (pushing) {
        pcm_blocks++;
    }
}

static jintArray zeros(JNIEnv *env, int size) {
    return (*env)->NewIntArray(env, size);
}

JNI(jintArray, nativeGetStatistic)(JNIEnv *env, jclass cls) {
    return zeros(env, 32);
}

JNI(jintArray, nativeGetStatisticEx)(JNIEnv *env, jclass cls) {
    return zeros(env, 8);
}

JNI(jint, nativePictureSizeChanged)(JNIEnv *env, jclass cls, jint width, jint height) {
    return -1;
}

JNI(jint, nativePicGaussianBlurDraw)(JNIEnv *env, jclass cls, jint texture, jint head, jint width, jint height) {
    return -1;
}

JNI(jint, nativeSetPicHeadWidth)(JNIEnv *env, jclass cls, jint edge) {
    return -1;
}

JNI(jint, nv21BufferToRgbaTexture)(JNIEnv *env, jclass cls, jint width, jint height, jint cropWidth,
                                   jboolean front, jbyteArray data, jint texture) {
    return -1;
}

NOOP(nativeSetAVConfig, jobject config)
NOOP(nativeSetEncodeSurface, jobject surface)
NOOP(nativeSetUseSurfaceEncode, jboolean use)
NOOP(nativeSetEncodeCallback)
NOOP(nativeStartVideoEncode)
NOOP(nativeStopVideoEncode)
NOOP(nativeChangeVideoEncodeParam, jint bitrate, jint fps)
NOOP(nativeSetMirror, jboolean mirror)
NOOP(nativeSetAdjustBitrate, jboolean adjust)
NOOP(nativeInitJniRenderer, jobject recorder, jobject surface, jobject context)
NOOP(nativeJniRendererPreviewSizeChanged, jint width, jint height)
NOOP(nativeSetEnableAudioEffect, jboolean enable)
NOOP(nativeStartSlink)
NOOP(nativeStopSlink)
NOOP(nativeReleaseSlink)
NOOP(nativeStopRenderer)
NOOP(nativeInitAudioEncoder)
NOOP(nativeStartAudioEncode)
NOOP(nativeStopAudioEncode)
NOOP(nativeInitVideoEncoder)
NOOP(nativeRecordRelease)
NOOP(nativeMediaClientSetVideoConfig, jint fps, jint bitrate, jint width, jint height)
NOOP(nativeMediaClientSetAudioConfig, jint type, jint rate, jint channels, jint bitrate, jint frame, jint format)
NOOP(nativeResetConfig)
NOOP(nativeSetSPSPPS, jobject sps, jobject pps, jint offset)
NOOP(nativeRecordSetMute, jboolean mute)
NOOP(nativeRecordSetVolume, jfloat volume)
NOOP(nativeRecordSetEQ, jint eq)
NOOP(nativeRecordSetReverb, jint reverb)
NOOP(nativeRecordStart)
NOOP(nativeEnableAudioThrough, jboolean enable)
NOOP(nativeRecordStop)
NOOP(nativeTestValid, jobject context)
NOOP(nativeSetHeadsetIn, jboolean headsetIn)
NOOP(nativeSetEchoThreshold, jdouble threshold)
NOOP(nativePlayerStop)
NOOP(nativePlayerRelease)
NOOP(nativeRequestRender, jlong timestampNs)
NOOP(nativeI420toNV12, jbyteArray src, jbyteArray dst, jint w, jint h)
NOOP(nativeYuvUtilDestory)
NOOP(nativeSetAssetManager, jobject assets)
NOOP(nativeSetTextureWidthHeight, jint width, jint height)
