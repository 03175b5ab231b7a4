/*
 * Encodes raw I420 video frames to H.264 with an Android MediaCodec hardware encoder on a
 * dedicated thread that runs a Looper. init starts that thread and blocks until its Handler
 * exists. After that, start, stop, frameAvailable and changeEncodeParam only post messages (0
 * start, 1 stop, 2 frame, 3 parameters, 4 quit), which the thread handles in order. Frames travel
 * through a queue backed by a small pool of reusable byte arrays, are converted to the encoder's
 * color format and pushed in, and every ready output buffer is passed to native code as SPS/PPS or
 * frame data. Requested bitrate and frame rate changes are applied by restarting the codec after a
 * frame is pushed.
 */
package com.vv51.vvlive.vvav.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.vv51.vvlive.vvav.AVLog;
import com.vv51.vvlive.vvav.AVTools;
import com.vv51.vvlive.vvav.JniHelper;
import com.vv51.vvlive.vvav.VVAVRecorderUploadInfo;
import com.vv51.vvlive.vvav.config.AVConfig;
import com.vv51.vvlive.vvav.config.VideoConfig;
import com.vv51.vvlive.vvav.yunce.YunceLog;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VideoHardEncoder implements Runnable, IVideoEncoder {
    private AVLog _log = new AVLog(VideoHardEncoder.class.getName());

    private YunceLog yunceLog = null;

    /**
     * Both flags are read and written under mReadyFence. mRunning blocks a second init while the
     * thread lives, and mReady tells init that the Handler has been created.
     */
    private boolean mRunning;

    private Object mReadyFence = new Object();

    private boolean mReady;

    /**
     * Created on the encoder thread in run and cleared there on exit; while it is null, the public
     * methods drop their requests.
     */
    private Handler mHandler = null;

    private Thread mEncodeThread = null;

    private byte[] m_ecColorBytes = null;

    /**
     * vcolor is the color format picked from vmci's capabilities, and it decides the conversion
     * done in handleFrameAvailable.
     */
    private MediaCodec vencoder;
    private MediaCodecInfo vmci;
    private MediaCodec.BufferInfo vebi;
    private int vcolor;

    /**
     * Set only after configure and start both succeed. Until then handleFrameAvailable ignores
     * frames, so a failed start leaves queued frames unencoded.
     */
    private boolean m_bEncoderStarted = false;

    /**
     * In each Old/New pair, Old is the value the codec runs with and New is the latest request;
     * push2encoder restarts the codec while the two differ.
     */
    private int m_iOldBitRate = 0;
    private int m_iNewBitRate = 0;

    private int m_iOldFramerate = 0;
    private int m_iNewFramerate = 0;

    /**
     * Per-frame counter used only in a log line, reset to 1 at each start.
     */
    private int m_iYuvFrameIndex = 0;

    /**
     * A queued frame: the I420 bytes and the caller's timestamp, which push2encoder multiplies by
     * 1000 for the codec's microsecond clock.
     */
    private class VideoDataStru {
        public VideoDataStru(byte[] data, long timestamp) {
            this.data = data;
            this.timestamp = timestamp;
        }
        public byte[] data;
        public long timestamp;
        public boolean pooled;
    }

    private long m_iBeginTimeStamp = 0;

    private VVAVRecorderUploadInfo m_uploadInfo = null;

    /**
     * Filled by frameAvailable on the caller's thread and drained by the encoder thread, hence the
     * concurrent queue. It stays null until the first start, so frames that arrive earlier are
     * discarded.
     */
    private ConcurrentLinkedQueue<VideoDataStru> m_yuvFrames = null;
    private Object poolLock = new Object();
    private List<byte[]> m_byteArrayPool = null;
    /**
     * Number of preallocated frame buffers, equal to the queue limit of 10 in frameAvailable, so a
     * full queue of pooled frames leaves the pool empty.
     */
    private static final int kPool = 10;

    private AVConfig m_avConfig = null;
    private VideoConfig m_videoConfig = null;

    // 仅允许回调一次
    private boolean mbErrorReported = false;
    private String mErrorMsg = null;

    /**
     * Copies the initial bitrate and frame rate into both Old and New, so no restart is pending,
     * and sizes pool buffers as one I420 frame at the output size. Without a video config these
     * all stay zero.
     */
    public VideoHardEncoder(AVConfig config) {
        m_avConfig = config;

        m_videoConfig = m_avConfig.getVideoConfig();
        if (m_videoConfig != null) {
            m_iOldBitRate = m_videoConfig.getVideoBitrate();
            m_iNewBitRate = m_videoConfig.getVideoBitrate();

            m_iOldFramerate = m_videoConfig.getVideoFrameRate();
            m_iNewFramerate = m_videoConfig.getVideoFrameRate();

            int iCaptureWidth = m_videoConfig.getCaptureWidth();
            int iCaptureHeight = m_videoConfig.getCaptureHeight();

            // I420 holds a full-size Y plane plus quarter-size U and V planes, so 640x360 gives
            // 230400 + 2 x 57600 = 345600 bytes.
            m_iYuvDataSize = m_videoConfig.getVideoWidth() * m_videoConfig.getVideoHeight() * 3 / 2;
        }
    }

    @Override
    public void init() {
        // Waits on mReadyFence until run has built the Handler and set mReady. Interrupts are
        // swallowed and the wait repeats, so init returns only once the thread is ready; a second
        // call while running only logs.
        synchronized (mReadyFence) {
            if (mRunning) {
                _log.w("Encoder thread already running");
                return;
            }
            mRunning = true;
            mbErrorReported = false;
            mEncodeThread = new Thread(this, "VideoHardEncoder");
            mEncodeThread.start();
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

    @Override
    public void start() {
        if (mHandler == null) {
            return;
        }
        // The thread reads its dimensions and rates from m_videoConfig, not from the message
        // object.
        Message message = mHandler.obtainMessage(0, m_avConfig);
        mHandler.sendMessage(message);
    }

    @Override
    public void stop() {
        if (mHandler == null) {
            return;
        }
        // Stop is queued before quit, and both come after any frame messages already posted, so
        // those are handled first and the codec is released before the Looper exits. join then
        // waits for run's cleanup.
        mHandler.sendEmptyMessage(1);
        mHandler.sendEmptyMessage(4);
        try {
            mEncodeThread.join();
        }
        catch (InterruptedException e) {
        }
    }

    @Override
    public void frameAvailable(byte[] data, long timestamp) {
        // Runs on the caller's thread and returns at once until a start has created the queue.
        if (m_yuvFrames == null) {
            return;
        }

        boolean skip = false;

        // The caller's array is copied into a pooled buffer only if the lengths match. Otherwise
        // the caller's own array is queued. A pooled buffer leaves the pool and goes back once its
        // frame has been converted or dropped.
        byte[] curData = getCurDataArray();
        if (curData != null && curData.length == data.length) {
            long time1 = System.currentTimeMillis();
            System.arraycopy(data, 0, curData, 0, data.length);
            long time2 = System.currentTimeMillis();

            data = curData;
        } else if (curData != null) {
            recycleDataArray(curData);
        }

        // At ten queued frames, tryRemoveOneFrame drops one and it is counted as lost. No message
        // is posted for the new frame, so when a frame was removed, the count of pending frame
        // messages keeps matching the queue length.
        if (m_yuvFrames.size() >= 10) {
            tryRemoveOneFrame();
            handleUploadInfo(0, 1);
            skip = true;
        }
        VideoDataStru frame = new VideoDataStru(data, timestamp);
        // True only when the copy into a pooled buffer happened, so a caller's own array is never
        // put into the pool.
        frame.pooled = curData != null && data == curData;
        m_yuvFrames.add(frame);

        // Holding mReadyFence keeps run's exit from clearing mHandler between the null check and
        // the send.
        synchronized (mReadyFence) {
            if (mHandler != null && !skip) {
                Message message = mHandler.obtainMessage(2);
                mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void changeEncodeParam(int iBitrate, int iFrameRate) {
        // Only forwards the values. The encoder thread records them and applies them after the
        // next pushed frame.
        if (mHandler == null) {
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = 3;
        message.arg1 = iBitrate;
        message.arg2 = iFrameRate;
        mHandler.sendMessage(message);
    }

    @Override
    public void setUploadInfo(VVAVRecorderUploadInfo uploadInfo) {
        m_uploadInfo = uploadInfo;
    }

    @Override
    public void release() {
        // Drops references without stopping anything, so it belongs after stop has returned. init
        // and frameAvailable lock mReadyFence, which this sets to null.
        mEncodeThread = null;
        mReadyFence = null;
        mHandler = null;
        vencoder = null;
        vmci = null;
        vebi = null;
        m_ecColorBytes = null;
        m_yuvFrames = null;

        spsPPsBytes = null;
        m_uploadInfo = null;
        m_byteArrayPool = null;
        poolLock = null;
        yunceLog = null;
        m_avConfig = null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private int chooseVideoEncoder() {
        // Uses the first AVC encoder found. Only formats from COLOR_FormatYUV420Planar up to
        // COLOR_FormatYUV420SemiPlanar are eligible, and the largest wins: a codec listing planar
        // and semi-planar gets semi-planar, and frames are then converted to NV12. With no
        // eligible format it returns 0.
        vmci = chooseVideoEncoder(null, null);

        int matchedColorFormat = 0;
        MediaCodecInfo.CodecCapabilities cc = vmci.getCapabilitiesForType("video/avc");
        for (int i = 0; i < cc.colorFormats.length; i++) {
            int cf = cc.colorFormats[i];
            _log.i(String.format("vencoder %s supports color fomart 0x%x(%d)", vmci.getName(), cf, cf));

            // choose YUV for h.264, prefer the bigger one.
            if (cf >= cc.COLOR_FormatYUV420Planar && cf <= cc.COLOR_FormatYUV420SemiPlanar) {
                if (cf > matchedColorFormat) {
                    matchedColorFormat = cf;
                }
            }
        }

        for (int i = 0; i < cc.profileLevels.length; i++) {
            MediaCodecInfo.CodecProfileLevel pl = cc.profileLevels[i];
            _log.i(String.format("vencoder %s support profile %d, level %d", vmci.getName(), pl.profile, pl.level));
        }

        _log.i(String.format("vencoder %s choose color format 0x%x(%d)", vmci.getName(), matchedColorFormat, matchedColorFormat));
        return matchedColorFormat;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private MediaCodecInfo chooseVideoEncoder(String name, MediaCodecInfo def) {
        // Returns the first encoder that supports video/avc (compared case-insensitively) and,
        // when name is given, whose codec name contains it. If none qualifies it returns def; with
        // name null, the first AVC encoder in list order wins.
        MediaCodecInfo ret = def;

        int nbCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < nbCodecs; i++) {
            MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);
            if (!mci.isEncoder()) {
                continue;
            }

            String[] types = mci.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                String type = types[j];
                if (!type.equalsIgnoreCase("video/avc")) {
                    continue;
                }

                if (name == null) {
                    return mci;
                }

                if (mci.getName().contains(name)) {
                    return mci;
                }
            }
        }

        return ret;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void restartEncoder() {

        // Replaces the running codec with a new instance of the same named codec, configured from
        // m_videoConfig, which push2encoder has already updated. On success Old catches up with
        // New, native code is told the change took effect, and code 20 is reported. If creation
        // fails, vencoder stays null and later frames stop at handleFrameAvailable's null check.
        try {
            if (vencoder != null) {
                _log.i("stop vencoder");
                try {
                    vencoder.stop();
                } finally {
                    vencoder.release();
                    vencoder = null;
                }
            }

            try {
                vencoder = MediaCodec.createByCodecName(vmci.getName());
            } catch (IOException e) {
                yunceLog.i(String.format("vvlive_yunce_encode_test : changeBitrateFramerate, oldBitrate=%d, newBitrate=%d, oldFramerate=%d, newBitrate=%d, success=%d",
                        m_iOldBitRate,
                        m_iNewBitRate,
                        m_iOldFramerate,
                        m_iNewFramerate,
                        0));

                onError(e);
                return;
            }
            vebi = new MediaCodec.BufferInfo();

            // setup the vencoder.
            int vbitrate = m_videoConfig.getVideoBitrate() * 1000; // bps = kbps * 1000
            int vfps = m_videoConfig.getVideoFrameRate();
            int height = m_videoConfig.getVideoHeight();
            int width = m_videoConfig.getVideoWidth();
            int vgop = m_videoConfig.getVideoGop();
            MediaFormat vformat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            // setup params
            vformat.setInteger(MediaFormat.KEY_COLOR_FORMAT, vcolor);
            vformat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
            vformat.setInteger(MediaFormat.KEY_BIT_RATE, vbitrate);
            vformat.setInteger(MediaFormat.KEY_FRAME_RATE, vfps);
            vformat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, vgop);
            _log.i(String.format("vencoder %s, color=%d, bitrate=%d, fps=%d, gop=%d, size=%dx%d",
                    vmci.getName(), vcolor, m_videoConfig.getVideoBitrate(), vfps, vgop, width, height));
            vencoder.configure(vformat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            vencoder.start();

            yunceLog.i(String.format("vvlive_yunce_encode_test : changeBitrateFramerate, oldBitrate=%d, newBitrate=%d, oldFramerate=%d, newBitrate=%d, success=%d",
                    m_iOldBitRate,
                    m_iNewBitRate,
                    m_iOldFramerate,
                    m_iNewFramerate,
                    1));

            // Without this, push2encoder would still see a pending change and restart again after
            // every frame.
            m_iOldBitRate = m_iNewBitRate;
            m_iOldFramerate = m_iNewFramerate;
            notifyChangedBitrate(true);

            AVTools.onEncodeCallback(20, m_iNewBitRate, m_iNewFramerate);
        } catch(IllegalStateException e) {
            onError(e);
        } catch (Throwable e) {
            onError(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void handleStartRecording(int framewidth, int frameheight, int videobitrate, int videofps, int videogop) {
        // Runs on the encoder thread. The queue and pool are built first, so frameAvailable starts
        // queueing, and then the codec is chosen, created, configured and started. Any failure
        // goes through onError and leaves m_bEncoderStarted false.
        setEncodeCallback();
        setSurfaceEncode();

        initQueue();

        m_iYuvFrameIndex = 1;
        m_iBeginTimeStamp = System.currentTimeMillis();

        try {
            vcolor = chooseVideoEncoder();
        } catch(IllegalStateException e) {
            onError(e);
            return;
        } catch (Throwable e) {
            onError(e);
            return;
        }

        try {
            vencoder = MediaCodec.createByCodecName(vmci.getName());
        } catch (IOException e) {
            yunceLog.i(String.format("vvlive_yunce_encode_test : createMediaCodec failed, mobile=%s, android=%s, cpu=%s, %s",
                    android.os.Build.MODEL,
                    android.os.Build.VERSION.RELEASE,
                    android.os.Build.HARDWARE,
                    android.os.Build.CPU_ABI));

            onError(e);
            return;
        } catch (Throwable e) {
            onError(e);
            return;
        }

        try {
            // setup the vencoder.
            vebi = new MediaCodec.BufferInfo();
            int vbitrate = videobitrate * 1000; // bps = kbps * 1000
            int vfps = videofps;
            int height = frameheight;
            int width = framewidth;
            int vgop = videogop;
            MediaFormat vformat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            // setup params
            vformat.setInteger(MediaFormat.KEY_COLOR_FORMAT, vcolor);
            vformat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
            vformat.setInteger(MediaFormat.KEY_BIT_RATE, vbitrate);
            vformat.setInteger(MediaFormat.KEY_FRAME_RATE, vfps);
            vformat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, vgop);
            _log.i(String.format("vencoder %s, color=%d, bitrate=%d, fps=%d, gop=%d, size=%dx%d",
                    vmci.getName(), vcolor, videobitrate, vfps, vgop, width, height));
            vencoder.configure(vformat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            _log.i("start avc vencoder");
            vencoder.start();
        } catch(IllegalStateException e) {
            onError(e);
            return;
        } catch (Throwable e) {
            onError(e);
            return;
        }

        // Reached only when every step above succeeded.
        m_bEncoderStarted = true;
        startStoreFLV();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void handleStopRecording() {
        // release runs in finally, so the codec is freed and marked not started even if stop
        // throws. The queue is left as it is, and later frame messages return at the null check.
        try {
            if (vencoder != null) {
                _log.i("stop video encoder");
                try {
                    vencoder.stop();
                } finally {
                    vencoder.release();
                    vencoder = null;
                    m_bEncoderStarted = false;
                }
            }
        } catch(IllegalStateException e) {
            onError(e);
        } catch (Throwable e) {
            onError(e);
        }
    }

    private void handleChangeEncodeParam(int iBitrate, int iFrameRate) {
        // Non-positive values leave that setting unchanged, so (0, 15) changes only the frame
        // rate.
        if (iBitrate > 0) {
            m_iNewBitRate = iBitrate;
        }

        if (iFrameRate > 0) {
            m_iNewFramerate = iFrameRate;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void push2encoder(byte[] ecColorBytes, long timestamp) {
        // Copies one converted frame into an input buffer, waiting without limit for one to free
        // up. It then drains every ready output buffer without waiting, so output lags input by
        // whatever the codec still holds.
        try {
            ByteBuffer[] inBuffers = vencoder.getInputBuffers();
            ByteBuffer[] outBuffers = vencoder.getOutputBuffers();
            int ibuffid = vencoder.dequeueInputBuffer(-1);

            if (ibuffid >= 0) {
                ByteBuffer bb = inBuffers[ibuffid];
                ((Buffer) bb).clear();
                bb.put(ecColorBytes, 0, ecColorBytes.length);
                // Multiplying by 1000 gives the microseconds MediaCodec expects;
                // onEncodedAnnexbFrame divides by 1000 on the way out, so 1500 becomes 1500000 and
                // then 1500 again.
                long ts = timestamp * 1000;
                vencoder.queueInputBuffer(ibuffid, 0, ecColorBytes.length, ts, 0);
            }

            // vencoder.dequeueOutputBuffer
            for (; ; ) {
                int ret = vencoder.dequeueOutputBuffer(vebi, 0);
                if (ret >= 0) {
                    ByteBuffer oubuf = outBuffers[ret];
                    onEncodedAnnexbFrame(oubuf, vebi);

                    vencoder.releaseOutputBuffer(ret, false);
                    continue;
                }
                // Any negative code, including the try-again, format-changed and buffers-changed
                // notices, ends the drain for this frame.
                if (ret < 0) {
                    break;
                }
            }
            autoChangeBitrate(); //自适应码率
        } catch(IllegalStateException e) {
            onError(e);
            return;
        } catch (Throwable e) {
            onError(e);
            return;
        }

        // Reached only if the push did not throw. Example with a minimum of 300: at 500, a request
        // for 800 restarts at 800, and a request for 200 is clamped to 300 and restarts. Once at
        // 300, another request for 200 only tells native code the change was refused, and it does
        // so after every frame until a request at or above 300 arrives.
        if (m_iOldBitRate != m_iNewBitRate || m_iOldFramerate != m_iNewFramerate) {
            // 重启编码，码率不低于最小码率
            if (m_iNewBitRate >= m_videoConfig.getVideoMinBitrate()) {
                m_videoConfig.setVideoBitrate(m_iNewBitRate);
                m_videoConfig.setVideoFrameRate(m_iNewFramerate);
                _log.i(String.format("restartVideoEncoder : oldBitrate=%d, newBitrate=%d, oldFramerate=%d, newFramerate=%d",
                        m_iOldBitRate, m_iNewBitRate, m_iOldFramerate, m_iNewFramerate));
                restartEncoder();
            } else if (m_iOldBitRate > m_videoConfig.getVideoMinBitrate()) {
                m_iNewBitRate = m_videoConfig.getVideoMinBitrate();
                m_videoConfig.setVideoBitrate(m_iNewBitRate);
                m_videoConfig.setVideoFrameRate(m_iNewFramerate);
                _log.i(String.format("restartVideoEncoder : oldBitrate=%d, newBitrate=%d, oldFramerate=%d, newFramerate=%d",
                        m_iOldBitRate, m_iNewBitRate, m_iOldFramerate, m_iNewFramerate));
                restartEncoder();
            } else {
                notifyChangedBitrate(false);
            }
        }
    }

    private void handleFrameAvailable() {
        // Each frame message takes one frame from the queue, in order. While the codec is missing
        // or not started, it returns before polling, so the frame stays queued.
        if (vencoder == null) {
            _log.i("handleFrameAvailable video encoder is null, return");
            return;
        }

        if (!m_bEncoderStarted) {
            _log.i("handleFrameAvailable, avc video encoder not start");
            return;
        }

        VideoDataStru data = m_yuvFrames.poll();
        if (data == null || data.data == null) {
            _log.i("got null data");
            return;
        }

        byte[] rawData = data.data;
        long timestamp = data.timestamp;

        if (m_ecColorBytes == null) {
            // Allocated once at the output frame size and reused for every frame. rawData must not
            // be longer than this buffer, since it is copied in whole.
            m_ecColorBytes = new byte[m_videoConfig.getVideoHeight() * m_videoConfig.getVideoWidth() * 3 / 2];
        }

        boolean bReverse = (m_avConfig.getPreviewConfig().isFrontCamera() && m_avConfig.getPreviewConfig().isFrontCameraNeedReverse());
        boolean bMirror = (m_avConfig.getPreviewConfig().isFrontCamera() && m_videoConfig.isMirror());

        long time1 = System.currentTimeMillis();

        // convert the I420 frame to the encoder's color format
        if (vcolor == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            // Planar and packed planar take the I420 bytes unchanged; for semi-planar, native code
            // interleaves U and V into NV12.
            System.arraycopy(rawData, 0, m_ecColorBytes, 0, rawData.length);
        } else if (vcolor == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar) {
            System.arraycopy(rawData, 0, m_ecColorBytes, 0, rawData.length);
        } else if (vcolor == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            JniHelper.nativeI420toNV12(m_ecColorBytes, rawData , m_videoConfig.getVideoWidth(), m_videoConfig.getVideoHeight());
        }
        // The pooled buffer goes back only after conversion, because m_ecColorBytes now holds the
        // data that is pushed.
        if (data.pooled) {
            recycleDataArray(rawData);
        }

        yunceLog.i(String.format("vvlive_yunce_encode_test : push2encode, frameIndex=%d",
                m_iYuvFrameIndex++));
        push2encoder(m_ecColorBytes, timestamp);
    }

    private void handleUploadInfo(int type, int delay) {
        // Type 0 counts a dropped frame and ignores delay; type 1 records the encode delay in
        // milliseconds and counts an encoded frame.
        if (m_uploadInfo == null) {
            return;
        }
        switch (type) {
            case 0: {
                m_uploadInfo.addEncodeLostFrame();
            }
            break;
            case 1: {
                m_uploadInfo.setDelay(delay);
                m_uploadInfo.addEncodeFrames();
            }
            break;
        }
    }

    private void initQueue() {
        // Replaces both the queue and the pool on each start. Frames left in the old queue are
        // discarded, and the pool is refilled with kPool new buffers of m_iYuvDataSize bytes.
        if (m_yuvFrames != null) {
            m_yuvFrames.clear();
        }
        m_yuvFrames = new ConcurrentLinkedQueue<VideoDataStru>();

        synchronized (poolLock) {

            if (m_byteArrayPool != null) {
                m_byteArrayPool.clear();
            }

            m_byteArrayPool = new ArrayList<>();
            for (int i = 0; i < kPool; i++) {
                byte[] data = new byte[m_iYuvDataSize];
                m_byteArrayPool.add(data);
            }
        }
    }

    /**
     * Size of each pooled buffer; frames of any other length bypass the pool.
     */
    private int m_iYuvDataSize;

    /**
     * Returns null before initQueue has run. After the encoder thread exits, the pool is empty, so
     * this also yields null, as it does while every pooled buffer is in use.
     */
    private byte[] getCurDataArray() {
        byte[] ret = null;

        synchronized (poolLock) {
            if (m_byteArrayPool == null) {
                return ret;
            }

            if (m_byteArrayPool.isEmpty()) {
                return ret;
            }

            // Takes from the end, so the most recently returned buffer is reused first and removal
            // is constant time.
            ret = m_byteArrayPool.remove(m_byteArrayPool.size() - 1);
        }

        return ret;
    }

    private void recycleDataArray(byte[] data) {
        synchronized (poolLock) {
            if (m_byteArrayPool != null) {
                m_byteArrayPool.add(data);
            }
        }
    }

    private void tryRemoveOneFrame() {
        // Drops the frame whose timestamp gap to its predecessor is the smallest non-negative gap
        // below 10000, thinning where frames are densest. Example: timestamps 100, 133, 140, 173
        // give gaps 33, 7, 33, so 140 is removed. The first frame is never chosen, and if no gap
        // qualifies, nothing is removed.
        long minDelay = 10000;
        VideoDataStru minNode = null;
        long last = 0;
        for (VideoDataStru data : m_yuvFrames) {
            if (data == null) {
                continue;
            }

            if (0 == last) {
                last = data.timestamp;
                continue;
            }

            long cur = data.timestamp;
            long delay = cur - last;
            if (delay < minDelay && delay >= 0) {
                minDelay = delay;
                minNode = data;
            }

            last = cur;
        }

        if (minNode != null) {
            _log.i(String.format("remove frame timestamp=%d, minusTimestamp=%d", minNode.timestamp, minDelay));
            // The buffer is recycled only if this call actually removed the frame, since the
            // encoder thread may have polled it meanwhile.
            if (m_yuvFrames.remove(minNode) && minNode.pooled) {
                recycleDataArray(minNode.data);
            }
        }
    }

    // encoded sps and pps, storage the sps and pps frame
    ByteBuffer spsPPsBytes = null;
    /**
     * Set from the latest SPS/PPS output and passed with every later frame to nativeSendH264Data.
     */
    int spsSize = 0;

    private boolean isSps(ByteBuffer bb, MediaCodec.BufferInfo vebi) {
        return NaluUtil.isSequeseHeader(bb, vebi);
    }

    private boolean isKeyFrame(ByteBuffer bb, MediaCodec.BufferInfo vebi) {
        return NaluUtil.isKeyFrame(bb, vebi);
    }

    private void setEncodeCallback() {
        JniHelper.nativeSetEncodeCallback();
    }

    private void setSurfaceEncode() {
        JniHelper.nativeSetUseSurfaceEncode(false);
    }

    private void autoChangeBitrate() {
    }

    private void notifyChangedBitrate(boolean bChanged) {
        // Receives true after a successful restart and false when a request below the minimum is
        // refused.
        JniHelper.nativeSetAdjustBitrate(bChanged);
    }

    private void startStoreFLV() {
    }

    private void stopStoreFLV() {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void onEncodedAnnexbFrame(ByteBuffer bb, MediaCodec.BufferInfo vebi) {
        // For a sequence header, as NaluUtil detects it, the stored SPS/PPS is replaced by a new
        // direct buffer of the output's size, filled through nativeSetSPSPPS. Every other output
        // goes to nativeSendH264Data with the current SPS/PPS, its key-frame flag and a
        // millisecond timestamp.
        if (isSps(bb, vebi)) {
            spsSize = vebi.size;
            spsPPsBytes = ByteBuffer.allocateDirect(spsSize);
            JniHelper.nativeSetSPSPPS(spsPPsBytes, bb, spsSize);
            _log.d("encode got sps size=" + vebi.size);
        } else {
            boolean bKeyFrame = isKeyFrame(bb, vebi);
            long currTimeStamp = System.currentTimeMillis();

            long ts = vebi.presentationTimeUs / 1000;

            // This difference is the encode delay only when frame timestamps are wall-clock
            // milliseconds; it is reported through handleUploadInfo.
            long delay1 = currTimeStamp - ts;  //编码延迟
            long delay2 = (ts - m_iBeginTimeStamp) / 1000; //时间戳与录制开始时间差

            handleUploadInfo(1, (int) delay1);
            JniHelper.nativeSendH264Data(bb, vebi.size, spsPPsBytes, spsSize, bKeyFrame, ts);
        }
    }

    private void handleQuit() {
        // Runs on the encoder thread, so myLooper is the encoder's Looper. Quitting it makes
        // Looper.loop in run return, and messages queued behind this one are dropped.
        _log.i("hanle quit");
        Looper.myLooper().quit();
    }

    // message codes: 0 start, 1 stop, 2 frame available, 3 change encode param, 4 quit
    private Handler.Callback m_HandleCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Level 16 is the JELLY_BEAN level the codec methods target. Below it, the
                    // error goes straight to AVTools.onError, bypassing onError's once-only flag.
                    if (Build.VERSION.SDK_INT >= 16) {
                        handleStartRecording(m_videoConfig.getVideoWidth(), m_videoConfig.getVideoHeight(),
                                m_videoConfig.getVideoBitrate(), m_videoConfig.getVideoFrameRate(),
                                m_videoConfig.getVideoGop());
                    } else {
                        yunceLog.i(String.format("vvlive_yunce_encode_test : createMediaCodec failed, mobile=%s, android=%s, cpu=%s, %s",
                                android.os.Build.MODEL,
                                android.os.Build.VERSION.RELEASE,
                                android.os.Build.HARDWARE,
                                android.os.Build.CPU_ABI));

                        mErrorMsg = "api level is too low";
                        AVTools.onError(10, mErrorMsg);
                    }
                    break;
                case 2:
                    handleFrameAvailable();
                    break;
                case 1:
                    handleStopRecording();
                    break;
                case 4:
                    handleQuit();
                    break;
                case 3:
                    handleChangeEncodeParam(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    };

    @Override
    public void run() {
        // Prepares the Looper, publishes the Handler under mReadyFence and wakes init, then
        // processes messages until quit.
        Looper.prepare();

        synchronized (mReadyFence) {
            mHandler = new Handler(m_HandleCallback);
            yunceLog = new YunceLog();
            m_bEncoderStarted = false;

            mReady = true;
            mReadyFence.notify();
        }

        Looper.loop();

        // After quit, the flags are reset so init can start a new thread, and the queue and pool
        // are emptied. frameAvailable may still queue frames afterwards, but it posts no message
        // for them.
        yunceLog.flush();
        stopStoreFLV();
        _log.d("Encoder thread exiting");
        synchronized (mReadyFence) {
            mRunning = false;
            mReady = false;
            mHandler = null;
            yunceLog = null;
            if (m_yuvFrames != null) {
                m_yuvFrames.clear();
            }
            synchronized (poolLock) {
                if (m_byteArrayPool != null) {
                    m_byteArrayPool.clear();
                }
            }
        }
    }

    private void onError(Throwable e) {
        // Every error's stack trace is logged, but only the first error after each init is
        // reported to AVTools with code 10, because init resets mbErrorReported.
        mErrorMsg = android.util.Log.getStackTraceString(e);
        _log.e(mErrorMsg);

        if (mbErrorReported) {
            return;
        }
        mbErrorReported = true;

        AVTools.onError(10, mErrorMsg);
    }
}
