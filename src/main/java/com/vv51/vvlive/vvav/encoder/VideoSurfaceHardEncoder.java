/*
 * Runs a hardware H.264 MediaCodec encoder that takes its input from a Surface, with the codec
 * work done on a dedicated looper thread. init() starts that thread and blocks until its handler
 * exists. start, stop, frameAvailable and changeEncodeParam post messages that the handler
 * dispatches to the handle* methods on that thread. Each frame message drains encoded output and
 * passes it, with SPS/PPS, to native code through JniHelper, then restarts the codec if the
 * requested bitrate or framerate differs from the applied one. Errors are counted in a 60-second
 * window: fewer than five restart the codec, and the fifth marks a fatal error.
 */
package com.vv51.vvlive.vvav.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.vv51.vvlive.vvav.AVLog;
import com.vv51.vvlive.vvav.AVTools;
import com.vv51.vvlive.vvav.JniHelper;
import com.vv51.vvlive.vvav.VVAVRecorderUploadInfo;
import com.vv51.vvlive.vvav.config.AVConfig;
import com.vv51.vvlive.vvav.config.VideoConfig;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

@TargetApi(18)
public class VideoSurfaceHardEncoder implements Runnable, IVideoEncoder {
    private static AVLog _log = new AVLog(VideoSurfaceHardEncoder.class.getName());
    /**
     * Set by the encoder thread in run() and read from caller threads, hence volatile. It is null
     * before init and after the looper exits, which is why the public methods return early on
     * null.
     */
    private volatile EncoderHandler mHandler;
    /**
     * Lock and monitor for the handoff between init() and run(); mReady and mRunning are changed
     * only while holding it.
     */
    private Object mReadyFence = new Object();
    private boolean mReady;
    private boolean mRunning = false;
    private Thread mEncodeThread = null;
    private MediaCodec mEncoder;
    private Surface mInputSurface;
    private MediaCodec.BufferInfo mBufferInfo;
    /**
     * The "old" values are what the running codec was configured with, updated only after a
     * successful restart; the "new" values are the requested ones, and any difference makes
     * checkRestartEncoder rebuild the codec.
     */
    private int m_iOldBitRate = 0;
    private int m_iNewBitRate = 0;
    private int m_iOldFramerate = 0;
    private int m_iNewFramerate = 0;
    /**
     * Direct buffer of spsSize bytes passed to native code with a copy of csd-0/csd-1; null means
     * the current codec session has not set it up yet.
     */
    ByteBuffer spsPPsBytes = null;
    int spsSize = 0;
    private long m_iBeginTimeStamp = 0;
    private VVAVRecorderUploadInfo mUploadInfo = null;
    /**
     * Stays false while ordinary errors are reported; becomes true once the fatal report is sent,
     * after which onError reports nothing more.
     */
    private boolean mbErrorReported = false;
    private String mErrorMsg = null;
    private int mExecpitonCount = 0;
    private long mExceptionOccurTime = 0; // ms
    /**
     * Once set, onError skips handleException, so no further restarts happen; it is cleared only
     * in init().
     */
    private boolean mFatalError = false;
    /**
     * True while stopping. internalStartEncoder clears it only if every step succeeded, so
     * restartEncoder reads it to tell whether the new codec came up.
     */
    private boolean mWantStop = false;

    private AVConfig m_avConfig = null;
    private VideoConfig m_videoConfig = null;

    /**
     * Seeds old and new bitrate and framerate with the same values so no restart is pending. A
     * null video config leaves them at 0, and a null _avConfig throws here.
     */
    public VideoSurfaceHardEncoder(AVConfig _avConfig) {
        m_avConfig = _avConfig;
        m_videoConfig = _avConfig.getVideoConfig();

        if (m_videoConfig != null) {
            m_iOldBitRate = m_videoConfig.getVideoBitrate();
            m_iNewBitRate = m_videoConfig.getVideoBitrate();
            m_iOldFramerate = m_videoConfig.getVideoFrameRate();
            m_iNewFramerate = m_videoConfig.getVideoFrameRate();
        }
    }

    /**
     * Does nothing while the thread is already running. Otherwise it clears the error flags,
     * starts the thread and waits on the fence until run() has published mHandler. Interrupts are
     * swallowed and the wait continues.
     */
    @Override
    public void init() {
        synchronized (mReadyFence) {
            if (mRunning) {
                _log.w("Encoder thread already running");
                return;
            }
            mRunning = true;

            mbErrorReported = false;
            mFatalError = false;
            mWantStop = false;

            mEncodeThread = new Thread(this, "VideoSurfaceHardEncoder");
            mEncodeThread.start();

            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    /**
     * Ignored if init() has not run. The actual codec setup happens on the encoder thread.
     */
    @Override
    public void start() {
        if (mHandler == null) {
            return;
        }

        mHandler.sendMessage(mHandler.obtainMessage(EncoderHandler.MSG_TYPE_START, m_avConfig));

    }

    /**
     * Pending frame messages are removed so no drain runs after stop. STOP and QUIT are then
     * handled in order, and join() blocks until run() returns. Calling this on the encoder thread
     * itself would block forever in join().
     */
    @Override
    public void stop() {
        if (mHandler == null) {
            return;
        }

        mHandler.removeMessages(EncoderHandler.MSG_TYPE_FRAME_AVAILABLE);
        mHandler.sendMessage(mHandler.obtainMessage(EncoderHandler.MSG_TYPE_STOP));
        mHandler.sendMessage(mHandler.obtainMessage(EncoderHandler.MSG_TYPE_QUIT));
        try {
            mEncodeThread.join();
        } catch (InterruptedException e) {

        }

    }

    /**
     * Copies the volatile handler into a local so a concurrent reset to null cannot fail between
     * the check and the use. Frame pixels arrive through the input Surface, so only the timestamp
     * is posted, boxed as a Long.
     */
    @Override
    public void frameAvailable(byte[] b, long timestamp) {
        EncoderHandler handler = mHandler;
        if (handler == null) {
            return;
        }

        handler.sendMessage(handler.obtainMessage(EncoderHandler.MSG_TYPE_FRAME_AVAILABLE, timestamp));
    }

    @Override
    public void changeEncodeParam(int bitRate, int framerate) {
        EncoderHandler handler = mHandler;
        if (handler == null) {
            return;
        }
        // Both values travel in arg1/arg2; the handler ignores non-positive ones.
        Message message = handler.obtainMessage();
        message.what = EncoderHandler.MSG_TYPE_CHANGE_ENCODE_PARAM;
        message.arg1 = bitRate;
        message.arg2 = framerate;
        handler.sendMessage(message);
    }

    @Override
    public void setUploadInfo(VVAVRecorderUploadInfo uploadInfo) {
        mUploadInfo = uploadInfo;
    }

    /**
     * Only drops references; it neither stops the codec nor the thread.
     */
    @Override
    public void release() {
        mEncodeThread = null;
        mHandler = null;
        mReadyFence = null;
        mEncoder = null;
        mInputSurface = null;
        mBufferInfo = null;
        spsPPsBytes = null;
        mUploadInfo = null;
    }

    /**
     * Hands the current input surface to native code again; it does nothing when no codec session
     * exists.
     */
    public void resetEncodeSurface() {
        if (mInputSurface != null) {
            JniHelper.nativeSetEncodeSurface(mInputSurface);
        }
    }

    @Override
    public void run() {
        // The Looper must exist before the Handler is created so the handler binds to this
        // thread's queue.
        Looper.prepare();
        initExecptionValue();

        synchronized (mReadyFence) {
            mHandler = new EncoderHandler(this);
            mReady = true;
            // Wakes init(), which is waiting on the same fence.
            mReadyFence.notify();
        }

        // Blocks here, dispatching messages, until handleQuit() quits the looper.
        Looper.loop();
        stopStoreFLV();
        _log.d("Encoder thread exiting");

        // Clears the flags after the looper exits so a later init() can start a new thread.
        synchronized (mReadyFence) {
            mReady = mRunning = false;
            mHandler = null;
        }
    }

    /**
     * The native callback and surface mode are configured before the codec starts, because
     * starting it hands the input surface to native code.
     */
    private void handleStartRecording() {
        mBufferInfo = new MediaCodec.BufferInfo();
        m_iBeginTimeStamp = System.currentTimeMillis();
        // prepare to encoding
        setEncodeCallback();

        setSurfaceEncode();

        internalStartEncoder();

        startStoreFLV();
    }

    /**
     * Errors from draining go to onError, which may restart the codec. checkRestartEncoder then
     * applies any pending bitrate or framerate change. The timestamp is not used here.
     */
    private void handleFrameAvailable(long timestamp) {

        try {
            drainEncoder(false);
        } catch (IllegalStateException ise) {
            onError(ise);
        } catch (Throwable th) {
            onError(th);
        }

        checkRestartEncoder();

        autoChangeBitrate();
    }

    private void handleStopRecording() {
        _log.d("handleStopRecording");
        // Clearing the SPS state afterwards makes the next session read csd-0/csd-1 from its new
        // codec.
        internalStopEncoder();
        spsPPsBytes = null;
        spsSize = 0;
    }

    /**
     * Only records the request; it takes effect on the next frame message. For example, (800, 0)
     * changes the bitrate and keeps the framerate.
     */
    private void handleChangeEncodeParam(int bitRate, int framerate) {
        if (bitRate > 0) {
            m_iNewBitRate = bitRate;
        }
        if (framerate > 0) {
            m_iNewFramerate = framerate;
        }

    }

    private void handleQuit() {
        _log.d("handlequit");
        Looper.myLooper().quit();
    }

    /**
     * Without end of stream, it waits at most six times for 10 ms when no output is ready; the
     * count is never reset, so that is about 60 ms per call in total. With end of stream it keeps
     * polling until the EOS flag appears.
     */
    public void drainEncoder(boolean endOfStream) {
        if (mEncoder == null) {
            _log.i("drainEncoder mEncoder is null, drop this frame");
            return;
        }
        if (endOfStream) {
            _log.i("sending EOS to encoder");
            mEncoder.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
        int timeoutUsec = 10000; // 10ms
        int count = 0;
        while (true) {
            int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, timeoutUsec);
            if (MediaCodec.INFO_TRY_AGAIN_LATER == encoderStatus) {
                // no output available yet
                if (endOfStream) {
                    _log.i("no output available, spinning to await EOS");
                } else {
                    count++;
                    // count runs 1..5 on continue; the sixth empty poll breaks out.
                    if (count <= 5) {
                        continue;
                    } else {
                        break;
                    }
                }
            } else if (MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == encoderStatus) {
                // The output buffer array can be replaced by the codec, so later indices must be
                // looked up in the fresh array.
                encoderOutputBuffers = mEncoder.getOutputBuffers();
            } else if (MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == encoderStatus) {
                MediaFormat newFormat = mEncoder.getOutputFormat();
                _log.i("encoder format changed format = " + newFormat);
            } else if (encoderStatus < 0) {
                _log.w("unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
            } else { // encoderStatus >= 0
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }

                // Codec-config buffers are not forwarded; SPS/PPS are taken from the output format
                // in onEncodedAnnexbFrame instead.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    _log.i("ignoring BUFFER_FLAG_CODEC_CONFIG");
                    mBufferInfo.size = 0;
                }

                if (mBufferInfo.size != 0) {
                    // adjust the ByteBuffer values to match BufferInfo
                    encodedData.position(mBufferInfo.offset);
                    encodedData.limit(mBufferInfo.offset + mBufferInfo.size);

                    onEncodedAnnexbFrame(encodedData, mBufferInfo);
                }

                // Every dequeued buffer is returned to the codec, including skipped or empty ones;
                // otherwise the codec runs out of output buffers.
                mEncoder.releaseOutputBuffer(encoderStatus, false);

                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        _log.w("reached end of stream unexpectedly");
                    } else {
                        _log.i("end of stream reached");
                    }
                    break; // out of while
                }
            }
        }
    }

    private void autoChangeBitrate() {

    }

    private void setEncodeCallback() {
        JniHelper.nativeSetEncodeCallback();
    }

    private void setSurfaceEncode() {
        JniHelper.nativeSetUseSurfaceEncode(true);
    }

    private boolean isSps(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        return NaluUtil.isSequeseHeader(bb, bi);
    }

    private boolean isKeyFrame(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        return NaluUtil.isKeyFrame(bb, bi);
    }

    /**
     * On the first frame of a session it builds the SPS/PPS state from the codec's output format.
     * Each frame is then sent natively with its key-frame flag and its presentation time in
     * milliseconds. If isSps rejects spsPPsBytes, the frame is dropped.
     */
    private void onEncodedAnnexbFrame(ByteBuffer bb, MediaCodec.BufferInfo bi) {
        if (spsPPsBytes == null) {
            MediaFormat mediaFormat = mEncoder.getOutputFormat();

            ByteBuffer spsBuffer = mediaFormat.getByteBuffer("csd-0");
            ByteBuffer ppsBuffer = mediaFormat.getByteBuffer("csd-1");
            // sps

            spsSize = spsBuffer.remaining() + ppsBuffer.remaining();
            spsPPsBytes = ByteBuffer.allocateDirect(spsSize);

            ByteBuffer native_spsPPsBytes = ByteBuffer.allocateDirect(spsSize);
            native_spsPPsBytes.put(spsBuffer);
            native_spsPPsBytes.put(ppsBuffer);
            // put() advanced the position to the end; rewinding lets the native side read from
            // byte 0.
            native_spsPPsBytes.position(0);
            JniHelper.nativeSetSPSPPS(spsPPsBytes, native_spsPPsBytes, spsSize);

            _log.i("onEncodedAnnexbFrame encode get spsBuffer sps size =0 " + spsSize);
        }

        if ((null == spsPPsBytes) || (!isSps(spsPPsBytes, bi))) {
            _log.e("onEncodedAnnexbFrame spsPPsBytes fail.");
            return;
        }

        boolean isKeyFrame = isKeyFrame(bb, bi);

        long lnowTimeStamp = System.currentTimeMillis();
        // Microseconds to milliseconds: 2,500,000 µs becomes 2500.
        long plts = bi.presentationTimeUs / 1000;
        long presentationTimeMs = (plts - m_iBeginTimeStamp) / 1000; // s

        if (null != mUploadInfo) {
            mUploadInfo.addEncodeFrames();
        }
        JniHelper.nativeSendH264Data(bb, bi.size, spsPPsBytes, spsSize, isKeyFrame, plts);
    }

    private void startStoreFLV() {

    }

    private void stopStoreFLV() {

    }

    /**
     * The bitrate setting is multiplied by 1000, so a value of 800 gives 800,000. The input
     * surface must be created after configure() and before start(), and is then given to native
     * code to render into. Any failure goes to onError, which may itself call restartEncoder.
     */
    private void internalStartEncoder() {
        try {
            _log.i("luohf_encoder starting surface mediacodec width=" + m_videoConfig.getVideoWidth() + " height="
                    + m_videoConfig.getVideoHeight());

            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                    m_videoConfig.getVideoHeight(), m_videoConfig.getVideoWidth());

            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, m_videoConfig.getVideoBitrate() * 1000);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, m_videoConfig.getVideoFrameRate());
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, m_videoConfig.getVideoGop());

            _log.i("format = " + mediaFormat);

            mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = mEncoder.createInputSurface();
            mEncoder.start();

            JniHelper.nativeSetEncodeSurface(mInputSurface);

            mWantStop = false;

            _log.i("started surface mediacodec");
        } catch (IllegalStateException ise) {
            onError(ise);

        } catch (IOException ioe) {
            onError(ioe);

        } catch (Throwable th) {
            onError(th);

        }
    }

    private void internalStopEncoder() {
        try {
            // finished recording
            mWantStop = true;

            // Detaching the surface from native code before sending end of stream stops new frames
            // from being rendered into the closing codec.
            JniHelper.nativeSetEncodeSurface(null);
            try {
                drainEncoder(true);
            } catch (Throwable th) {
                onError(th);
            }

            if (mEncoder != null) {
                _log.i("stopping video encoder");
                try {
                    mEncoder.stop();
                } catch (IllegalStateException ise) {
                    onError(ise);
                }
                // Release runs even when stop() threw, so the codec is always freed and nulled.
                mEncoder.release();
                mEncoder = null;
            }
            if (mInputSurface != null) {
                mInputSurface.release();
                mInputSurface = null;
            }

            _log.i("stopped video encoder");
        } catch (IllegalStateException ise) {
            onError(ise);

        } catch (Throwable th) {
            onError(th);

        }
    }

    /**
     * Example with a minimum of 300: old 800 and new 500 restarts at 500. New 200 with old 800
     * clamps to 300 and restarts. New 200 with old 300 only tells native code that no adjustment
     * happened; new stays 200, so this branch repeats on every frame. The old values change only
     * in notifyBitrateChanged, so a failed restart is retried on the next frame.
     */
    private void checkRestartEncoder() {
        if ((m_iNewFramerate != m_iOldFramerate) || (m_iNewBitRate != m_iOldBitRate)) {
            if (m_iNewBitRate >= m_videoConfig.getVideoMinBitrate()) {
                m_videoConfig.setVideoBitrate(m_iNewBitRate);
                m_videoConfig.setVideoFrameRate(m_iNewFramerate);
                _log.i(String.format(
                        "restartVideoEncoder : oldBitrate=%d, newBitrate=%d, oldFramerate=%d, newFramerate=%d",
                        m_iOldBitRate, m_iNewBitRate, m_iOldFramerate, m_iNewFramerate));
                if (restartEncoder()) {
                    notifyBitrateChanged();
                }
            } else {
                if (m_iOldBitRate > m_videoConfig.getVideoMinBitrate()) {
                    m_iNewBitRate = m_videoConfig.getVideoMinBitrate();
                    m_videoConfig.setVideoBitrate(m_iNewBitRate);
                    m_videoConfig.setVideoFrameRate(m_iNewFramerate);
                    _log.i(String.format(
                            "restartVideoEncoder : oldBitrate=%d, newBitrate=%d, oldFramerate=%d, newFramerate=%d",
                            m_iOldBitRate, m_iNewBitRate, m_iOldFramerate, m_iNewFramerate));
                    if (restartEncoder()) {
                        notifyBitrateChanged();
                    }
                } else {
                    JniHelper.nativeSetAdjustBitrate(false);
                }
            }
        }
    }

    private boolean restartEncoder() {
        boolean bres = false;
        try {
            internalStopEncoder();
            internalStartEncoder();
            // True only if internalStartEncoder ran to the end and cleared mWantStop.
            bres = !mWantStop;
        } catch (IllegalStateException ise) {
            onError(ise);
        } catch (Throwable th) {
            onError(th);
        }
        return bres;
    }

    private void notifyBitrateChanged() {
        // Making old equal to new clears the pending-change condition in checkRestartEncoder.
        m_iOldBitRate = m_iNewBitRate;
        m_iOldFramerate = m_iNewFramerate;

        JniHelper.nativeSetAdjustBitrate(true);
        AVTools.onEncodeCallback(20, m_iNewBitRate, m_iNewFramerate);
    }

    private void initExecptionValue() {
        mExecpitonCount = 0;
        mExceptionOccurTime = 0;
    }

    /**
     * Example: errors at 0, 10, 20 and 30 s reach counts 1–4 and each restarts the codec; a fifth
     * at 40 s sets the fatal flag. An error at 70 s after a window that began at 0 s starts a new
     * window with count 1 and does not restart.
     */
    private void handleException(Throwable th) {
        mExecpitonCount++;

        if (mExceptionOccurTime == 0) {
            mExceptionOccurTime = System.currentTimeMillis();
        }

        long now = System.currentTimeMillis();
        if (now - mExceptionOccurTime >= 60000) // 在60s后记录
        {
            mExceptionOccurTime = now;
            mExecpitonCount = 1;
            return;
        }

        if (mExecpitonCount < 5) // 60s 出错小于5次，重启编码
        {
            if (!mWantStop) {
                restartEncoder();
            }
        } else // 在60s 出错达到5次 标志为要停止采集
        {
            mFatalError = true;
        }
    }

    /**
     * Every error is logged and, until a fatal one, reported with the shorter call. The first
     * fatal error is reported with the extra code, and after that nothing more is reported.
     */
    private void onError(Throwable th) {
        mErrorMsg = Log.getStackTraceString(th);
        _log.e(mErrorMsg);

        if (!mFatalError) {
            handleException(th);
        }

        if (!mbErrorReported) {
            mbErrorReported = mFatalError;
            if (!mbErrorReported) {
                AVTools.onError(10, mErrorMsg);
            } else {
                AVTools.onError(10, 100, mErrorMsg);
            }
        }
    }

    /**
     * Holds the encoder only weakly, so queued messages do not keep it alive; once the encoder has
     * been collected, messages are dropped.
     */
    private static class EncoderHandler extends Handler {
        public static final int MSG_TYPE_START = 0;
        public static final int MSG_TYPE_STOP = 1;
        public static final int MSG_TYPE_FRAME_AVAILABLE = 2;
        public static final int MSG_TYPE_CHANGE_ENCODE_PARAM = 3;
        public static final int MSG_TYPE_QUIT = 4;

        private WeakReference<VideoSurfaceHardEncoder> mWeakEncoder;

        public EncoderHandler(VideoSurfaceHardEncoder encoder) {
            mWeakEncoder = new WeakReference<VideoSurfaceHardEncoder>(encoder);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            int what = inputMessage.what;

            VideoSurfaceHardEncoder encoder = mWeakEncoder.get();
            if (encoder == null) {
                _log.w("EncoderHandler.handleMessage: encoder is null");
                return;
            }

            switch (what) {
                case MSG_TYPE_START:
                    encoder.handleStartRecording();
                    break;
                case MSG_TYPE_STOP:
                    encoder.handleStopRecording();
                    break;
                case MSG_TYPE_FRAME_AVAILABLE:
                    // Unboxes the Long posted by frameAvailable.
                    long timestamp = (Long) (inputMessage.obj);
                    encoder.handleFrameAvailable(timestamp);
                    break;
                case MSG_TYPE_CHANGE_ENCODE_PARAM:
                    encoder.handleChangeEncodeParam(inputMessage.arg1, inputMessage.arg2);
                    break;
                case MSG_TYPE_QUIT:
                    encoder.handleQuit();
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }
}
