/*
 * Wraps an Android MediaCodec H.264 decoder that decodes NAL packets into raw frames handed to a
 * consumer callback. A packet that begins with SPS is split into cached SPS and PPS buffers by
 * parseSPSPPS or resetSPSPPSIfNeeded. start() needs both buffers: it picks the first AVC decoder
 * and a color format, then configures the codec with them as codec-specific data. push2decoder
 * then queues one packet per call and drains ready output to IDecodeCallback, and a format change
 * supplies the crop-based frame size. Any failure sets mbHasCodecError, which makes push2decoder
 * refuse input, and reports a code through CodecCallback; a failed push also triggers up to three
 * restarts.
 */
package com.vv51.vvlive.vvav.decoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.vv51.vvlive.vvav.AVLog;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 直播间硬解码类
 * 
 */
@TargetApi(16)
public class VVLiveCodecDecoder {

	private static final AVLog _log = new AVLog(VideoHardDecoder.class.getName());

	// PPS和SPS缓存buffer
	private ByteBuffer mSPSBuffer = null; // SPS
	/**
	 * Both cached buffers keep their leading start code: SPS runs from byte 0 up to the next start
	 * code, and PPS runs from that start code to the following one or to the packet end.
	 */
	private ByteBuffer mPPSBuffer = null; // PPS
	private int mSPSLength = 0; // 头SPS的长度
	private int mPPSLength = 0; // 头PPS的长度

	private MediaCodec vdecoder; // 数据解码器
	/**
	 * Applies only to waiting for a free input slot; output is polled with a zero timeout.
	 */
	private int TIMEOUT_IN_US = 10000; // 10ms
	/**
	 * Set only when the codec reports an output format change; until then decoded frames are
	 * dropped and the consumer's queue is treated as full.
	 */
	private MediaFormat mDecodedMediaFormat = null; // 包含crop参数的格式信息
	/**
	 * Notified on every exit path of start(), whether it succeeded or failed, so a thread waiting
	 * on it is woken either way.
	 */
	private Object mStartLock = new Object(); // 开始锁
	private boolean mbStarted = false; // 标识是否已经开始
	/**
	 * Set by onError and cleared only by start() once headers are present; while it is set,
	 * push2decoder returns false at once.
	 */
	private boolean mbHasCodecError = false; // 是否出现错误
	private String mErrMsg = ""; // 错误消息缓存
	private IDecodeCallback mCallback = null; // 回调接口
	private CodecCallback mCodecCallback = null; // 错误回调接口

	// H264硬件解码的CodecInfo
	private MediaCodecInfo vmci;
	// H264硬件解码结果信息
	private MediaCodec.BufferInfo vebi;

	// 正常通过的颜色格式列表
	private static int[] S_surportColorFormats = new int[7];

	static {
		// Order is preference: chooseVideoDecoder() takes the earliest entry here that the codec
		// lists, whatever order the codec lists them in.
		S_surportColorFormats[0] = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
		S_surportColorFormats[1] = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
		S_surportColorFormats[2] = 2141391872;
		S_surportColorFormats[3] = 2141391876;
		S_surportColorFormats[4] = 2141391875;
		S_surportColorFormats[5] = 2130706688;
		S_surportColorFormats[6] = 2130706433;
	}

	/**
	 * Derived from the crop keys in resetVideoParam and passed to the consumer with each frame;
	 * they stay 0 until a format change supplies crop values.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	private int color_formate;

	/**
	 * Set once an error restart has run, so later push failures report code 7 instead of 3.
	 */
	private boolean isErrorReStart = false;

	private int errorReStartCount = 0; // 错误重启数量

	/**
	 * Used only to build the configure format; the real output size comes from the decoder's crop
	 * values.
	 */
	private int mconfigVideoWidth;
	private int mConfigVideoHeight;

	/**
	 * 硬解码回调接口
	 * 
	 */
	public static interface IDecodeCallback {
		/**
		 * 硬解码回调函数
		 * 
		 * @param buffer
		 * @param info
		 * @param decodeWidth
		 * @param decodeHeight
		 * @param outputFmt
		 * @param ndkFormat
		 * @return void
		 */
		void onDecodedFrame(ByteBuffer buffer, MediaCodec.BufferInfo info, int decodeWidth, int decodeHeight, MediaFormat outputFmt, int ndkFormat);

		/**
		 * 队列是否已满
		 * 
		 * @return boolean true表示已经满了，false表示没有满
		 */
		boolean isVQueueFull();
	}

	/**
	 * 构造函数
	 * 
	 */
	VVLiveCodecDecoder(int configVideoWidth, int configVideoHeight, IDecodeCallback callback) {
		// Does not start the codec: headers must be parsed and start() called before push2decoder.
		mconfigVideoWidth = configVideoWidth;
		mConfigVideoHeight = configVideoHeight;
		this.mCallback = callback;
	}

	/**
	 * 设置codec错误回调
	 * 
	 * @param callback
	 * @return void
	 */
	public void setCodecCallback(CodecCallback callback) {
		mCodecCallback = callback;
	}

	/**
	 * 判断SPS和PPS是否有效
	 * 
	 * @return boolean
	 */
	public boolean isValid() {
		// Both are set together by the parse methods and cleared by stop().
		return (mSPSBuffer != null && mPPSBuffer != null);
	}

	/**
	 * 判断是否已经开始
	 * 
	 * @return boolean
	 */
	public boolean isStarted() {
		return mbStarted;
	}

	/**
	 * 判断是否含有codec的错误
	 * 
	 * @return boolean
	 */
	public boolean hasCodecError() {
		return mbHasCodecError;
	}

	/**
	 * 保存SPS，PPS
	 * 
	 * @param nalpack
	 * @param nalLength
	 * @return void
	 */
	public void parseSPSPPS(ByteBuffer nalpack, int nalLength) {
		// 保存视频头
		if (!isSps(nalpack)) {
			return;
		}
		// The search starts at offset 4 to skip the packet's own leading start code. Example: 00
		// 00 00 01 67 … with the next 00 00 00 01 68 at index 14 gives header1_0StartPos = 14.
		int header1_0StartPos = parseNALUStart(nalpack, 4, nalLength); // 只查2个00，快一些
		// No second start code means no PPS can be found; the previously cached headers are left
		// as they were.
		if (header1_0StartPos < 0) {
			// 异常的解析头数据
			_log.i(String.format("parseSPSPPS failed(%x,%x,%x,%x,%x)", nalpack.get(0), nalpack.get(1), nalpack.get(2), nalpack.get(3), nalpack.get(4)));
			return;
		} else {
			// With the example above, SPS is bytes 0–13, so its length is 14 including its own
			// start code.
			mSPSLength = header1_0StartPos; // sps的结尾不需要00
			nalpack.position(0);
			byte[] sps = new byte[mSPSLength];
			nalpack.get(sps, 0, mSPSLength);
			mSPSBuffer = ByteBuffer.wrap(sps);

			// The search for a third start code begins 4 bytes past the PPS start code. If none is
			// found, PPS runs to nalLength; for example, nalLength 22 and PPS start 14 give
			// ppsLength 8.
			int header2_0StartPos = parseNALUStart(nalpack, header1_0StartPos + 4, nalLength); // 只查2个00，快一些
			if (header2_0StartPos < 0) {
				mPPSLength = nalLength - header1_0StartPos;
			} else {
				mPPSLength = header2_0StartPos - header1_0StartPos;
			}
			// The relative bulk get reads from the current position, so it must point at the PPS
			// start code.
			nalpack.position(header1_0StartPos);
			byte[] pps = new byte[mPPSLength];
			nalpack.get(pps, 0, mPPSLength);
			mPPSBuffer = ByteBuffer.wrap(pps);
			nalpack.position(0); // 保证不影响外层对buffer指针的下一步使用

			_log.i(String.format("parseSPSPPSForMic1:spsLength:%d(%x,%x,%x,%x,%x),ppsLength:%d(%x,%x,%x,%x,%x)", mSPSLength, mSPSBuffer.get(0), mSPSBuffer.get(1),
					mSPSBuffer.get(2), mSPSBuffer.get(3), mSPSBuffer.get(4), mPPSLength, mPPSBuffer.get(0), mPPSBuffer.get(1), mPPSBuffer.get(2), mPPSBuffer.get(3),
					mPPSBuffer.get(4)));
			return;
		}
	}

	/**
	 * 保存SPS，PPS
	 * 
	 * @param nalpack
	 * @param nalLength
	 * @return boolean
	 */
	public boolean resetSPSPPSIfNeeded(ByteBuffer nalpack, int nalLength) {
		// 保存视频头
		if (!isSps(nalpack)) {
			return false;
		}
		// Same split as parseSPSPPS, but into locals, so the cache is replaced only when the
		// content actually differs.
		int header1_0StartPos = parseNALUStart(nalpack, 4, nalLength); // 只查2个00，快一些
		if (header1_0StartPos < 0) {
			// 异常的解析头数据
			_log.i(String.format("parseSPSPPS failed(%x,%x,%x,%x,%x)", nalpack.get(0), nalpack.get(1), nalpack.get(2), nalpack.get(3), nalpack.get(4)));
			return false;
		}

		int spsLength = header1_0StartPos; // sps的结尾不需要00
		int header2_0StartPos = parseNALUStart(nalpack, header1_0StartPos + 4, nalLength); // 只查2个00，快一些
		int ppsLength = 0;
		if (header2_0StartPos < 0) {
			ppsLength = nalLength - header1_0StartPos;
		} else {
			ppsLength = header2_0StartPos - header1_0StartPos;
		}

		// 判定是否有变化的逻辑
		if (isSPSPPSChanged(nalpack, 0, spsLength, header1_0StartPos, ppsLength)) {
			// A difference in either length or any byte counts as a change; with nothing cached
			// both lengths are 0, so the first SPS always counts as changed.
			_log.i(String.format("spspps changed sps:(%d to %d),pps:(%d to %d)", mSPSLength, spsLength, mPPSLength, ppsLength));
			// 保存新的
			nalpack.position(0);
			byte[] sps = new byte[spsLength];
			nalpack.get(sps, 0, spsLength);
			mSPSBuffer = ByteBuffer.wrap(sps);
			mSPSLength = spsLength;

			// 由于地址是header1_0StartPos，直接保存即可
			byte[] pps = new byte[ppsLength];
			nalpack.position(header1_0StartPos);
			nalpack.get(pps, 0, ppsLength);
			mPPSBuffer = ByteBuffer.wrap(pps);
			mPPSLength = ppsLength;
			nalpack.position(0); // 保证不影响外层对buffer指针的下一步使用
			// This only updates the cache; the running codec keeps its old codec-specific data
			// until start() or restart() configures it again.
			return true;
		} else {
			// 保持不变的逻辑
			return false;
		}
	}

	/**
	 * 重新开启硬解码器
	 * 
	 * @return void
	 */
	public void restart() {
		// Unlike stop(), this keeps the cached SPS/PPS so start() can reconfigure with them.
		this.internalStop();
		this.start();
	}

	public void errorRestart() {
		// Counts 0, 1 and 2 pass, which allows three restarts; the fourth call returns without
		// doing anything.
		if (errorReStartCount > 2) { // 重启3次后不再重启
			return;
		}
		this.internalStop();
		this.start();
		// Set even if start() just failed, since the flag only marks that a restart was attempted.
		isErrorReStart = true;
		errorReStartCount++;
	}

	/**
	 * 开启硬解码器
	 * 
	 * @return void
	 */
	public void start() {
		// Cleared first so that any failed start leaves isStarted() false.
		mbStarted = false;
		// Without headers the codec cannot be configured, but waiters on mStartLock are still
		// woken.
		if (mSPSBuffer == null || mPPSBuffer == null) {
			_log.w("not set sps or pps, start decoder failed");
			synchronized (mStartLock) {
				mStartLock.notifyAll();
			}
			return;
		}

		// 初始化
		mbHasCodecError = false;

		// H264硬件解码
		try {
			// A return of 0 means no acceptable color format was found; mErrMsg already holds the
			// supported-format list built by the chooser.
			if ((color_formate = chooseVideoDecoder()) == 0) {
				_log.e(mErrMsg);
				this.notifyStart();
				this.onError(6);
				return;
			}
		} catch (IllegalStateException e) {
			mErrMsg = "chooseVideoDecoder got IllegalStateException." + e.getMessage();
			_log.e(mErrMsg);
			this.notifyStart();
			this.onError(6);
			return;
		} catch (Throwable e) {
			mErrMsg = "chooseVideoDecoder got unknown error." + e.getMessage();
			_log.e(mErrMsg);
			this.notifyStart();
			this.onError(6);
			return;
		}
		try {
			// vmci was set by chooseVideoDecoder() just above.
			vdecoder = MediaCodec.createByCodecName(vmci.getName());
		} catch (IOException e) {
			mErrMsg = "create vdecoder failed." + e.getMessage();
			_log.e(mErrMsg);
			this.notifyStart();
			this.onError(1);
			return;
		} catch (Throwable e) {
			mErrMsg = "create vdecoder failed got unknown error:" + e.getMessage();
			_log.e(mErrMsg);
			this.notifyStart();
			this.onError(1);
			return;
		}
		try {
			vebi = new MediaCodec.BufferInfo();
			MediaFormat mediaFormat = null;
			mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mconfigVideoWidth, mConfigVideoHeight);
			mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, color_formate);
			// csd-0 and csd-1 are the MediaFormat keys that carry the H.264 SPS and PPS to the
			// decoder.
			mediaFormat.setByteBuffer("csd-0", mSPSBuffer);
			mediaFormat.setByteBuffer("csd-1", mPPSBuffer);

			_log.i(String.format("vdecoder %s, color=%d,w:%d,h:%d,fmt;%s", vmci.getName(), color_formate, mconfigVideoWidth, mConfigVideoHeight, mediaFormat.toString()));
			_log.i("configuring decoder...");
			vdecoder.configure(mediaFormat, null, null, 0);
			_log.i("starting decoder...");
			vdecoder.start();
			mbStarted = true;
			_log.i("start decoder success");
		} catch (IllegalStateException e) {
			mErrMsg = "start avc vdecoder failed, got IllegalStateException: " + e.getMessage();
			_log.e(mErrMsg);
			// Releasing and nulling the codec here means a later internalStop() skips it instead
			// of stopping a codec that never started.
			decoderErrorRelease();
			this.onError(2);
			return;
		} catch (IllegalArgumentException e) {
			mErrMsg = "start avc vdecoder failed, got IllegalArgumentException: " + e.getMessage();
			_log.e(mErrMsg);
			decoderErrorRelease();
			this.onError(2);
			return;
		} catch (Throwable e) {
			mErrMsg = "start avc vdecoder got unknown error:" + e.getMessage();
			_log.e(mErrMsg);
			decoderErrorRelease();
			this.onError(2);
		} finally {
			// Runs on success and on every configure/start failure, so waiters are woken in all
			// cases.
			this.notifyStart();
		}
	}

	private void decoderErrorRelease() {
		if (vdecoder != null) {
			vdecoder.release();
			vdecoder = null;
		}
	}

	/**
	 * 停止硬解码器
	 * 
	 * @return void
	 */
	public void stop() {
		// Also drops the headers, so a later start() fails until new SPS/PPS are parsed.
		this.internalStop();
		mbStarted = false;
		mSPSBuffer = null;
		mPPSBuffer = null;
		mSPSLength = 0;
		mPPSLength = 0;
	}

	/**
	 * 执行start唤醒解码线程开始执行硬解码
	 * 
	 * @return void
	 */
	private void notifyStart() {
		synchronized (mStartLock) {
			mStartLock.notifyAll();
		}
	}

	/**
	 * H264硬解码
	 * 
	 * @param nalpack
	 * @param nalLength
	 * @param usTimeStamp
	 * @return boolean
	 */
	public boolean push2decoder(ByteBuffer nalpack, int nalLength, long usTimeStamp) {

		if (mbHasCodecError) {
			return false;
		}

		try {
			ByteBuffer[] vinputBuffers = vdecoder.getInputBuffers();
			ByteBuffer[] voutputBuffers = vdecoder.getOutputBuffers();

			// Waits up to 10 ms for a free input slot. If none is free, the packet is not queued
			// and false is returned, but ready output is still drained.
			int vecInputIdx = vdecoder.dequeueInputBuffer(TIMEOUT_IN_US);
			boolean vec_ret = false;
			if (vecInputIdx >= 0) {
				ByteBuffer _naldata = vinputBuffers[vecInputIdx];
				_naldata.clear();
				// Copies nalpack from its current position up to its limit, while the size queued
				// is nalLength.
				_naldata.put(nalpack);
				vdecoder.queueInputBuffer(vecInputIdx, 0, nalLength, usTimeStamp, 0);
				vec_ret = true;
			} else {
				vec_ret = false;
			}

			int vdecOuputIdx = -1;
			do {

				// Non-blocking poll; the loop ends on the first negative index, such as "try again
				// later" or a format change.
				vdecOuputIdx = vdecoder.dequeueOutputBuffer(vebi, 0);
				if (vdecOuputIdx >= 0) {
					ByteBuffer decodedBuffer = voutputBuffers[vdecOuputIdx];
					onDecodedVideoFrame(decodedBuffer, vebi);
					// call releaseOutputBuffer to release ByteBuffer
					vdecoder.releaseOutputBuffer(vdecOuputIdx, false);
					// Stops draining when the consumer is full and leaves the remaining output in
					// the codec for the next call. Before any format change this is always true,
					// so at most one buffer is released per call.
					if (isVQueueFull()) {
						return vec_ret;
					}
				}
			} while (vdecOuputIdx >= 0);
			// 输出格式变化时更新视频参数和颜色格式
			if (vdecOuputIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				// Reached only when draining ended on a format change; other negative codes are
				// ignored, and the output buffer array is fetched again on the next call.
				mDecodedMediaFormat = vdecoder.getOutputFormat();
				_log.i("decoder foramt changed : " + mDecodedMediaFormat);
				resetVideoParam();
				// From here on, the decoder-reported format is what reaches the consumer as
				// ndkFormat.
				color_formate = mDecodedMediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
			}
			return vec_ret;

		} catch (IllegalStateException e) {
			// The code is 3 for a failure before any error restart and 7 after one.
			mErrMsg = "push2decoder failed, got IllegalStateException:" + e.getMessage() + "  errorReStartCount=[" + errorReStartCount + "]";
			_log.e(mErrMsg);
			if (isErrorReStart) {
				this.onError(7);
			} else {
				this.onError(3);
			}
			// 出错后尝试重启解码器
			this.errorRestart();
			return false;
		} catch (Throwable e) {
			mErrMsg = "push2decoder got unknown error:" + e.getMessage() + "  errorReStartCount=[" + errorReStartCount + "]";
			_log.e("push2decoder got unknown error");
			if (isErrorReStart) {
				this.onError(7);
			} else {
				this.onError(3);
			}
			this.errorRestart();
			return false;
		}
	}

	/**
	 * 获取Crop left
	 * 
	 * @return int
	 */
	public int getCropleft() {
		// Requires a format change to have been seen first, since mDecodedMediaFormat stays null
		// until then.
		if (mDecodedMediaFormat.containsKey("crop-left")) {
			return mDecodedMediaFormat.getInteger("crop-left");
		}

		return 0;
	}

	/**
	 * 获取Crop top
	 * 
	 * @return int
	 */
	public int getCroptop() {
		if (mDecodedMediaFormat.containsKey("crop-top")) {
			return mDecodedMediaFormat.getInteger("crop-top");
		}

		return 0;
	}

	/**
	 * 重新设定视频参数
	 * 
	 * @return void
	 */
	private void resetVideoParam() {
		if (mDecodedMediaFormat == null) {
			return;
		}
		if (mDecodedMediaFormat.containsKey("crop-left") && mDecodedMediaFormat.containsKey("crop-right")) {
			// Crop bounds are inclusive: crop-left 0 and crop-right 1279 give a width of 1280. If
			// either key is missing, the previous width is kept.
			mVideoWidth = mDecodedMediaFormat.getInteger("crop-right") + 1 - mDecodedMediaFormat.getInteger("crop-left");
		}
		if (mDecodedMediaFormat.containsKey("crop-top") && mDecodedMediaFormat.containsKey("crop-bottom")) {
			// For example, crop-top 0 and crop-bottom 719 give a height of 720.
			mVideoHeight = mDecodedMediaFormat.getInteger("crop-bottom") + 1 - mDecodedMediaFormat.getInteger("crop-top");
		}
		_log.i(String.format("nativeGetVideoParam mVideoWidth:%d,mVideoHeight:%d", mVideoWidth, mVideoHeight));
	}

	/**
	 * H264传递解码帧
	 * 
	 * @param decodedData
	 * @param videoExtractInfo
	 * @return void
	 */
	private void onDecodedVideoFrame(ByteBuffer decodedData, MediaCodec.BufferInfo videoExtractInfo) {
		// Frames decoded before the first format change are dropped here.
		if (mDecodedMediaFormat != null && mCallback != null) {
			mCallback.onDecodedFrame(decodedData, videoExtractInfo, mVideoWidth, mVideoHeight, mDecodedMediaFormat, color_formate);
		}
	}

	/**
	 * 判断视频队列是否已满
	 * 
	 * @return boolean
	 */
	private boolean isVQueueFull() {
		if (mDecodedMediaFormat != null && mCallback != null) {
			return mCallback.isVQueueFull();
		}
		// Returning true when there is no format or callback stops the drain loop after one
		// buffer.
		return true;
	}

	/**
	 * 停止并释放解码器
	 * 
	 * @return void
	 */
	private void internalStop() {
		// Errors from stop() or release() are reported with code 4; release() still runs if stop()
		// throws.
		try {
			if (vdecoder != null) {
				_log.i("stopping vdecoder");
				try {
					vdecoder.stop();
				} finally {
					vdecoder.release();
					// This is nulled only when release succeeds.
					vdecoder = null;
				}
			}
		} catch (IllegalStateException e) {
			mErrMsg = "stop avc vdecoder failed, got IllegalStateException:" + e.getMessage();
			_log.e(mErrMsg);
			this.onError(4);
		} catch (Throwable e) {
			mErrMsg = "stop avc vdecoder got unknown error:" + e.getMessage();
			_log.e(mErrMsg);
			this.onError(4);
		}
	}

	/**
	 * 选择硬件解码器
	 * 
	 * @param mimeType
	 * @param def
	 * @return MediaCodecInfo
	 */
	@TargetApi(16)
	private MediaCodecInfo chooseVideoDecoder(String mimeType, MediaCodecInfo def) {
		// Takes the first non-encoder codec that lists AVC. A non-null mimeType is matched as a
		// substring of the codec name, and def is returned if nothing matches.
		MediaCodecInfo result = null;
		// find the preferred decoder
		int mediaCodecInfoCount = MediaCodecList.getCodecCount();
		// The outer loop ends as soon as result is set; the inner break only ends the scan of
		// types.
		for (int i = 0; i < mediaCodecInfoCount && result == null; i++) {
			MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
			if (mediaCodecInfo.isEncoder()) {
				continue;
			}
			String[] types = mediaCodecInfo.getSupportedTypes();
			for (int j = 0; j < types.length; j++) {
				if (types[j].equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
					if (mimeType == null) {
						result = mediaCodecInfo;
						break;
					}
					if (mediaCodecInfo.getName().contains(mimeType)) {
						result = mediaCodecInfo;
						break;
					}
				}
			}
		}
		if (result == null) {
			result = def;
		}
		return result;
	}

	/**
	 * 选择硬件解码器
	 * 
	 * @return int
	 */
	@TargetApi(16)
	private int chooseVideoDecoder() {
		// With no AVC decoder present vmci is null, and the call below throws into start()'s
		// Throwable handler, which reports code 6.
		vmci = chooseVideoDecoder(null, null);

		int colorFormat = 0;
		MediaCodecInfo.CodecCapabilities vcc = vmci.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
		// The outer loop walks the preference list, so its order decides: if the codec lists
		// SemiPlanar before Planar, Planar (index 0) still wins.
		for (int i = 0; i < S_surportColorFormats.length; ++i) {
			int isurportformat = S_surportColorFormats[i];
			for (int j = 0; j < vcc.colorFormats.length; ++j) {
				int cf = vcc.colorFormats[j];
				if (isurportformat == cf) {
					colorFormat = cf;
					break;
				}
			}
			if (colorFormat != 0) {
				break;
			}
		}

		// if none of the preferred color formats is supported, fall back to format 25
		if (colorFormat == 0) {
			for (int j = 0; j < vcc.colorFormats.length; ++j) {
				if (25 == vcc.colorFormats[j]) {
					colorFormat = vcc.colorFormats[j];
					break;
				}
			}
		}

		if (colorFormat == 0) {
			// collect the supported color formats into the error message
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < vcc.colorFormats.length; ++j) {
				int cf = vcc.colorFormats[j];
				sb.append(String.format("vdecoder %s supports color fomart 0x%x(%d)\n", vmci.getName(), cf, cf));
				_log.e(String.format("vdecoder %s supports color fomart 0x%x(%d)", vmci.getName(), cf, cf));
			}
			mErrMsg = sb.toString();
		}

		// Only logs the supported profiles and levels; the choice does not depend on them.
		for (int i = 0; i < vcc.profileLevels.length; ++i) {
			MediaCodecInfo.CodecProfileLevel pl = vcc.profileLevels[i];
			_log.i(String.format("vdecoder %s support profile %d, level %d", vmci.getName(), pl.profile, pl.level));
		}

		_log.i(String.format("vdecoder %s choose color format 0x%x(%d)", vmci.getName(), colorFormat, colorFormat));
		return colorFormat;
	}

	/**
	 * Byte 2 equal to 1 means a 3-byte start code; otherwise a 4-byte one is assumed. The low 5
	 * bits of the NAL header give the type, and 7 is SPS: for 00 00 00 01 67, 0x67 & 0x1F = 7.
	 */
	private boolean isSps(ByteBuffer nalBuf) {
		if (nalBuf.get(2) == 1) {
			int nalType = nalBuf.get(3) & 0x1F;
			return (nalType == 7);
		} else {
			int nalType = nalBuf.get(4) & 0x1f;
			return (nalType == 7);
		}
	}

	/**
	 * Returns the index of the first 00 00 01 or 00 00 00 01 at or after offset, or -1. Because
	 * pos stays below length-3, the last three bytes never start a match.
	 */
	public int parseNALUStart(ByteBuffer vbuf, int offset, int length) {
		int ret = -1;
		int pos = offset;
		while (pos < length - 3) {
			if (vbuf.get(pos) == 0 && vbuf.get(pos + 1) == 0) {
				if (vbuf.get(pos + 2) == 1) {
					ret = pos;
					break;
				} else if (vbuf.get(pos + 2) == 0) {
					if (vbuf.get(pos + 3) == 1) {
						ret = pos;
						break;
					}
				}
			}
			pos++;
		}
		return ret;
	}

	/**
	 * Uses absolute gets, so the caller's buffer position is not moved. Lengths are checked first
	 * so the byte loops stay within the cached buffers.
	 */
	private boolean isSPSPPSChanged(ByteBuffer startMarkBuffer, int spsStartPos, int spsLength, int ppsStartPos, int ppsLength) {
		if (mSPSLength != spsLength || mPPSLength != ppsLength) {
			return true;
		}

		for (int i = 0; i < mSPSLength; ++i) {
			if (startMarkBuffer.get(spsStartPos + i) != mSPSBuffer.get(i)) {
				return true;
			}
		}

		for (int i = 0; i < mPPSLength; ++i) {
			if (startMarkBuffer.get(ppsStartPos + i) != mPPSBuffer.get(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The flag is set before the callback runs, so the callback already sees hasCodecError() as
	 * true. iCoder is always 0. Codes used: 1 create, 2 configure/start, 3 push, 4 stop, 6 decoder
	 * or color choice, 7 push after an error restart.
	 */
	private void onError(int errCode) {
		mbHasCodecError = true;
		if (mCodecCallback != null) {
			mCodecCallback.onCodecError(0, errCode, mErrMsg);
		}
	}
}
