/*
 * Feeds H.264 packets from a shared direct buffer into a VVLiveCodecDecoder and returns decoded
 * frames and codec errors to native code. Every native call carries the pointer given to the
 * constructor. init must run before queueinput, because it allocates the buffer and registers its
 * address natively; stop stops the decoder and drops the buffer. queueinput ignores packets until
 * one whose NAL type is SPS arrives, then parses the parameter sets and starts the decoder, and it
 * restarts the decoder when resetSPSPPSIfNeeded reports true for a later SPS. Decoded output comes
 * back through mDecoderCallback.
 */
package com.vv51.vvlive.vvav.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.vv51.vvlive.vvav.AVLog;

import java.nio.ByteBuffer;

/**
 * @Description 硬解和h264 bytebuffer处理
 */
public class VideoHardDecoder {

    private final static AVLog _log = new AVLog(VideoHardDecoder.class.getName());
    /**
     * Capacity of the input buffer, 1920*1080*3 = 6,220,800 bytes. queueinput sets the limit to
     * size, so a size above this makes ByteBuffer.limit throw IllegalArgumentException.
     */
    private final static int H264_MAX_SIZE = 1920*1080*3;
    private final static String KEY_STRIDE       = "stride";
    private final static String KEY_SLICE_HEIGHT = "slice-height";

    /**
     * Opaque native handle passed back on every native call; transient keeps it out of Java
     * serialization.
     */
    private transient long nativeptr;

    // h264数据缓冲区
    private ByteBuffer mH264Buffer = null;

    private VVLiveCodecDecoder mDecoder;

    /**
     * Forwards codec errors to native code, turning a null message into an empty string before the
     * JNI call.
     */
    private CodecCallback mCodecCallback = new CodecCallback() {
        @Override
        public void onCodecError(int codec_type, int errcode, String errmsg) {
            _log.e("decode error: errcode "+errcode+" "+errmsg);

            if (null == errmsg) {
                errmsg = "";
            }

            nativeOnCodecError(errcode, errmsg,nativeptr);
        }
    };

    /**
     * mDecoderCallback is declared lower down but is a field initializer, so it is already set
     * when the constructor body hands it to the decoder.
     */
    public VideoHardDecoder(int width, int height,long ptr){
        nativeptr = ptr;
        mDecoder = new VVLiveCodecDecoder(width,height,mDecoderCallback);
        mDecoder.setCodecCallback(mCodecCallback);
    }

    public void init(){
        // 分配最大空间
        mH264Buffer = ByteBuffer.allocateDirect(H264_MAX_SIZE);
        // Native code keeps this buffer's address, and queueinput reads packets from this same
        // buffer, so it must stay allocated until stop.
        nativeCacheDirectBufferAddress(mH264Buffer,nativeptr);
        mH264Buffer.position(0);
    }

    public void stop(){
        if (mDecoder.isStarted()){
            mDecoder.stop();
        }

        // queueinput uses the buffer without a null check, so init has to run again before further
        // input.
        mH264Buffer = null;
    }

    /**
     * Returns false only when the decoder has no parameter sets yet and the packet is not an SPS.
     * Every other path returns true, even when nothing was pushed because size is 0 or the decoder
     * is not started.
     */
    public boolean queueinput(int size, long timestamp)
    {
        // Position 0 and limit size frame exactly this packet, and isSps's limit checks depend on
        // that.
        mH264Buffer.position(0);
        mH264Buffer.limit(size);
        if (!mDecoder.isValid()) {
            if (!isSps(mH264Buffer)) {
                _log.i(String.format("read %d h264 data, but not set sps pps, ignore", size));
                return false;
            } else {
                // The first SPS packet is taken to hold the parameter sets; earlier packets were
                // already dropped by the branch above.
                mDecoder.parseSPSPPS(mH264Buffer, size);
            }
        }

        // Starting only on an SPS packet makes the decoder's first input a parameter-set packet.
        if (mDecoder.isValid() && !mDecoder.isStarted()){
            if (isSps(mH264Buffer)){
                mDecoder.start();
            }
        }

        // 解码h264数据
        if (size > 0) {
            // begin analyze h264 bytebuffer data
            if(mDecoder.isStarted()) {
                if(isSps(mH264Buffer) && mDecoder.resetSPSPPSIfNeeded(mH264Buffer, size)){
                    if (mDecoder.isStarted()){
                        mDecoder.restart();
                    }
                }

                // Retries the push while it fails, blocking this thread, until it succeeds or the
                // decoder records a codec error; on an error the packet is dropped.
                while (!mDecoder.hasCodecError()) {
                    if (!mDecoder.push2decoder(mH264Buffer, size, timestamp) ) {
                        // 队列已满堵塞
                    }else{
                        break;
                    }
                }
            }
        }

        return true;
    }

    /**
     * If byte 2 is 0x01 the start code is 00 00 01 and the NAL header is byte 3, otherwise byte 4.
     * Example: 00 00 00 01 67 gives 0x67 & 0x1f = 7, an SPS. Packets too short to hold the NAL
     * header are not treated as an SPS.
     */
    private boolean isSps(ByteBuffer buf) {
        boolean flag = false;
        if (buf.limit() > 3 && buf.get(2) == 0x01)
            flag = ((buf.get(3) & 0x1f) == 7);
        else if (buf.limit() > 4)
            flag = ((buf.get(4) & 0x1f) == 7);
        return flag;
    }

    /**
     * Uses the same start-code rule as isSps, but checks for NAL type 5 (IDR slice). It reads byte
     * 4 when byte 2 is not 0x01, so that case needs at least five bytes.
     */
    private boolean isKeyFrame(ByteBuffer buf) {
        boolean flag = false;
        if (buf.get(2) == 0x01)
            flag = ((buf.get(3) & 0x1f) == 5);
        else
            flag = ((buf.get(4) & 0x1f) == 5);
        return flag;
    }

    @TargetApi(16)
    private int getDecodedWidth(MediaFormat format) {
        // Stride and slice-height are used first because decoded buffers can be padded beyond the
        // picture size. Width and height are the fallback when the key is missing or the value is
        // zero or negative.
        int width = format.containsKey(KEY_STRIDE) ? format.getInteger(KEY_STRIDE) : 0;

        if (width <= 0)
            width = format.getInteger(MediaFormat.KEY_WIDTH);

        return width;
    }

    @TargetApi(16)
    private int getDecodedHeight(MediaFormat format) {
        // Same fallback as getDecodedWidth: slice-height first, then the picture height.
        int height = format.containsKey(KEY_SLICE_HEIGHT) ? format.getInteger(KEY_SLICE_HEIGHT) : 0;

        if (height <= 0)
            height = format.getInteger(MediaFormat.KEY_HEIGHT);

        return height;
    }

    private native void nativeCacheDirectBufferAddress(ByteBuffer bytebuffer,long ptr);
    private native boolean nativeisVQueueFull(long ptr);
    private native void nativesetDecoderDelayCount(int count,long ptr);
    private native void nativePushYUVData(ByteBuffer bytebuffer,
                                          int len, long pst, int dataType,
                                          int estmPdlgWidth, int width, int height,
                                          int size,long ptr, int offset, int croptop, int cropleft);
    private native void nativeOnCodecError(int errcode, String errmsg,long ptr);


    private VVLiveCodecDecoder.IDecodeCallback mDecoderCallback = new VVLiveCodecDecoder.IDecodeCallback()
    {
        @Override
        @TargetApi(16)
        public void onDecodedFrame(ByteBuffer bb, MediaCodec.BufferInfo info, int dataType, int errcode, MediaFormat format, int msgtype) {
            // Sends the decoded buffer's offset and size from BufferInfo, the padded dimensions
            // and the decoder's crop offsets, so native code can locate the visible picture inside
            // the padded frame.
            nativePushYUVData(bb,
                    info.size, info.presentationTimeUs,dataType,
                    errcode, getDecodedWidth(format),getDecodedHeight(format),
                    msgtype,nativeptr,info.offset,mDecoder.getCroptop(),mDecoder.getCropleft());
        }

        @Override
        public boolean isVQueueFull() {
            // Lets the decoder ask native code whether its decoded-frame queue is full.
            return nativeisVQueueFull(nativeptr);
        }
    };
}
