/*
 * Encodes audio to AAC with Android MediaCodec on a dedicated Looper thread, so all codec calls
 * happen on that thread in the order messages are posted. init starts the thread and blocks until
 * its Handler exists. start, stop and frameAvailable only post messages, and they do nothing while
 * the handler is null. The first encoder output is parsed as the AAC codec-specific header to get
 * object type, sample-rate index and channel count. Each later output is sent to native code with
 * those values and a millisecond timestamp. release posts stop and quit, joins the thread, then
 * clears the fields.
 */
package com.vv51.vvlive.vvav.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vv51.vvlive.vvav.AVLog;
import com.vv51.vvlive.vvav.JniHelper;
import com.vv51.vvlive.vvav.config.AVConfig;
import com.vv51.vvlive.vvav.config.AudioConfig;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 硬编码
 *
 * 编码线程封装
 */
public class AudioHardEncoder implements IAudioEncoder, Runnable {

    private AVLog _log = new AVLog(AudioHardEncoder.class.getName());
    /**
     * Guards mReady, mRunning and mHandler between the calling thread and the encoder thread; run
     * notifies it once the handler exists.
     */
    private Object mReadyFence = new Object();
    private boolean mReady;	// Is the worker thread's handler ready
    private boolean mRunning;	// Is the worker thread running
    private Handler mHandler = null;

    // 发消息到线程内部，然后进行编码的处理
    private Handler.Callback m_HandleCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MSG_START:
                    handleStartEncoding();
                    break;
                case MSG_STOP:
                    handleStopEncoding();
                    break;
                case MSG_QUIT:
                    handleQuit();
                    break;
                case MSG_DATA:
                    ByteBuffer bb = (ByteBuffer)msg.obj;
                    int len = msg.arg1;
                    // Treated as milliseconds: handleFrameAvailable multiplies it by 1000 for
                    // MediaCodec's microsecond presentation time.
                    int timestamp = msg.arg2;
                    handleFrameAvailable(bb,len,timestamp);
                    break;
                default:
                    break;
            }

            return false;
        }
    };
    private static final int MSG_START = 0X01;
    private static final int MSG_STOP = 0X02;
    private static final int MSG_QUIT= 0X03;
    private static final int MSG_DATA =0X04;

    private Thread m_encodeThread =null;

    // MediaCodec设计的API
    private MediaCodec m_audioEncoder = null;
    private MediaCodec.BufferInfo m_audioEncoderInfo = null;

    private int m_iAacObjectType;	// aac object type
    private int m_iSampleIndex;	// aac sample rate index
    private int m_iChannels;	// aac channel count
    /**
     * Stays false until parseAacConfig has read the first output buffer. run resets it on exit, so
     * a new thread parses the header again.
     */
    private boolean m_bGotConfiged = false;
    private boolean m_bUseHeAAC = true;	// 使用HE-AACv1

    // 缓存配置参数
    private AVConfig m_avConfig = null;
    private AudioConfig m_audioConfig = null;

    // 硬编码,AAC
    public AudioHardEncoder(AVConfig avConfig){
        m_avConfig = avConfig;
        m_audioConfig = m_avConfig.getAudioConfig();
        // An object type of exactly 1 selects the HE-AAC profile in handleStartEncoding; any other
        // value selects AAC-LC.
        m_bUseHeAAC = (m_audioConfig.getAacObjectType() == 1);
    }

    @Override
    public void init() {
        synchronized (mReadyFence) {
            if (mRunning) {
                _log.w("Encoder thread already running");
                return;
            }
            mRunning = true;
            m_encodeThread = new Thread(this, "AudioHardEncoder");
            m_encodeThread.start();
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
        }
    }

    @Override
    public void start() {
        if (null == mHandler)
            return;
        mHandler.sendEmptyMessage(MSG_START);
    }

    @Override
    public void stop() {
        if (null == mHandler)
            return;
        mHandler.sendEmptyMessage(MSG_STOP);
        mHandler.sendEmptyMessage(MSG_QUIT);
    }

    @Override
    public void frameAvailable(ByteBuffer bytebuffer, int size, int timestamp) {
        // Reading the field once keeps the null check and the send on the same handler even if run
        // clears mHandler meanwhile.
        Handler handler = mHandler;
        if (null == handler)
            return;
        Message msg = handler.obtainMessage(MSG_DATA);
        msg.obj=bytebuffer;
        msg.arg1 = size;
        msg.arg2 = timestamp;
        handler.sendMessage(msg);
    }

    @Override
    public void release() {
        // Let the worker thread stop the codec and exit before the fields are cleared.
        Handler handler = mHandler;
        if (null != handler) {
            handler.sendEmptyMessage(MSG_STOP);
            handler.sendEmptyMessage(MSG_QUIT);
        }
        Thread thread = m_encodeThread;
        // Loops because join can be interrupted. The thread ends once Looper.loop returns after
        // MSG_QUIT.
        while (null != thread && thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException ie) {
                // ignore
            }
        }
        mReadyFence = null;
        mHandler = null;
        m_encodeThread = null;
        m_audioEncoder = null;
        m_audioEncoderInfo = null;
        m_avConfig=null;
    }

    @Override
    public void run() {
        // 准备消息队列
        Looper.prepare();
        // 同步
        synchronized (mReadyFence) {
            mHandler = new Handler(m_HandleCallback);
            mReady = true;
            mReadyFence.notify();
        }


        // 启动消息循环队列
        Looper.loop();

        // MSG_QUIT到这里
        _log.d("Encoder thread exiting");
        // Resetting these flags after the loop ends lets a later init start a fresh thread.
        m_bGotConfiged = false;
        synchronized (mReadyFence) {
            mReady = mRunning = false;
            mHandler = null;
        }
    }

    @TargetApi(16) private void handleStartEncoding(){
        m_audioEncoderInfo = new MediaCodec.BufferInfo();
        try {
            // Android MediaCodec硬编
            m_audioEncoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
        } catch (IOException e) {
            _log.e(e.getMessage());
        }

        if (null == m_audioEncoder){
            _log.w("create audio encoder failed");
            return;
        }

        // 设置
        MediaFormat audioFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", m_audioConfig.getAudioSampleRate(), m_audioConfig.getAudioChannles());
        // The configured bitrate is multiplied by 1000 for KEY_BIT_RATE; for example, 64 becomes
        // 64000.
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE,m_audioConfig.getAudioBitrate()*1000);

        if (m_bUseHeAAC){
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,MediaCodecInfo.CodecProfileLevel.AACObjectHE);
        }else{
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,MediaCodecInfo.CodecProfileLevel.AACObjectLC);

        }
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT,m_audioConfig.getAudioChannles());
        audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE,0);

        m_audioEncoder.configure(audioFormat,null,null,MediaCodec.CONFIGURE_FLAG_ENCODE);
        m_audioEncoder.start();
    }

    @TargetApi(16) private void handleStopEncoding(){

        if (null != m_audioEncoder) {
            // 停止硬编
            _log.i("stop audio encoder");

            // The codec is released and the field set to null, so later data messages return early
            // at the null check.
            m_audioEncoder.stop();
            m_audioEncoder.release();
            m_audioEncoder=null;
        }
    }

    // 退出编码线程
    private void handleQuit(){
        Looper.myLooper().quit();
    }

    @TargetApi(16) private void handleFrameAvailable(ByteBuffer bb,int len,int timestamp){

        if (null == m_audioEncoder){
            _log.w("handleFrameAvailable audio encoder is null");
            return;
        }

        ByteBuffer[] inputB = m_audioEncoder.getInputBuffers();
        ByteBuffer[] outputB = m_audioEncoder.getOutputBuffers();
        // A timeout of -1 blocks the encoder thread until an input buffer is free.
        int bufferIndex = m_audioEncoder.dequeueInputBuffer(-1);
        if (bufferIndex >= 0){
            ByteBuffer buffer = inputB[bufferIndex];
            // put copies bb from its position to its limit, so bb must be positioned at the frame
            // start. The count queued to the codec is len.
            buffer.clear();
            // 数据填充
            buffer.put(bb);
            // queueInputBuffer
            m_audioEncoder.queueInputBuffer(bufferIndex,0,len,timestamp*1000L,0);
        }

        int outputIndex =0;
        // Drains every ready output without waiting (timeout 0). Any negative index, including
        // format or buffer-change notices, ends the drain until the next frame.
        do{
            // 获取编码器输出的数据
            outputIndex = m_audioEncoder.dequeueOutputBuffer(m_audioEncoderInfo,0);
            if (outputIndex < 0){
                break;
            }

            // 获得aac数据
            onEncodedAacFrame(outputB[outputIndex],m_audioEncoderInfo);
            m_audioEncoder.releaseOutputBuffer(outputIndex,false);

        }while (true);
    }

    @TargetApi(16) private void onEncodedAacFrame(ByteBuffer bb, MediaCodec.BufferInfo info){

        // The first output only feeds parseAacConfig and is not sent. Later outputs go out with
        // the presentation time divided by 1000 into milliseconds.
        if(m_bGotConfiged) {
            _log.i(String.format("audio encode get %d bytes, pos=%d, timestamp=%d", info.size, bb.position(), info.presentationTimeUs / 1000));
            JniHelper.nativeSendHardAACData(bb, info.size, info.presentationTimeUs / 1000, m_iAacObjectType, m_iSampleIndex, m_iChannels);
        } else {
            parseAacConfig(bb, info.size);
        }
    }


    private void parseAacConfig(ByteBuffer buf, int size) {
        // Fewer than two bytes cannot hold the 13 bits read below, so the flag stays false and the
        // next output is tried instead.
        if (size < 2)
            return;

        // Reads absolute indexes 0 and 1: 5 bits object type, 4 bits sample-rate index, then 4
        // bits channels. For example, 0x12 0x10 gives 0x12>>3 = 2, ((0x12&7)<<1)+(0x10>>7) = 4,
        // and (0x10&0x78)>>3 = 2.
        m_iAacObjectType = buf.get(0) >> 3;//前5位anObjectType
        m_iSampleIndex = ((buf.get(0) & 7) << 1) + ((buf.get(1) & 0xff) >> 7);//接下来4位sampleRate
        m_iChannels = (buf.get(1) & 0x78) >> 3;//接下来是4位channel的值
        _log.i(String.format("parseAacConfig : m_iAacObjectType=%d,m_iSampleIndex=%d,m_iChannels=%d",m_iAacObjectType,m_iSampleIndex,m_iChannels));
        m_bGotConfiged = true;
    }
}
