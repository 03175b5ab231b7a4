/*
 * Records microphone PCM with Android's AudioRecord and passes it to native code in 10 ms blocks
 * from a background thread; the effect setters go straight to JniHelper. The expected order is
 * prepare (start calls it itself when no recorder exists), then start, stop and release. start and
 * stop also start and stop the native slink around recording, and release frees it. The volatile
 * mbWantStop flag is the signal from the caller's thread to the read thread.
 */
package com.vv51.vvlive.vvav;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

public class AudioRecorder implements Runnable, IAudioRecorder {

	private AVLog	 log			= new AVLog(AudioRecorder.class.getName());
	private int      mBufferSize ; // bytes
	private int      mSampleRate ;
	private int      mFormat ;
	private int      mChannels ;
	private int      mMinBufferSize;

	private static int  AUDIO_FORMAT	= AudioFormat.ENCODING_PCM_16BIT;
	private static int  MIN_BUFFER_SIZE	= 2048;
 	private Thread   mReadThread 		= null;
 	private volatile boolean  mbWantStop			= false;
	ByteBuffer 		 mReadBuffer		= null;
	
	private AudioRecord mRecord;

	public AudioRecorder(int sampleRate, int channels, int format)
	{
		mSampleRate = sampleRate;
		mChannels   = channels;
		mFormat     = format;
	}
	
	public AudioRecorder(int sampleRate, int channels)
	{
		this(sampleRate, channels, AUDIO_FORMAT);
	}
	
	public boolean prepare()
	{
		mMinBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mChannels, mFormat);
		if(mMinBufferSize < MIN_BUFFER_SIZE) {
			mMinBufferSize = MIN_BUFFER_SIZE;
		}
				
		// The size is first raised to at least 2048, so a negative error code also becomes 2048.
		// It is then rounded up to a multiple of 2048 and doubled for 16-bit: 3840 becomes 4096,
		// then 8192.
		if (mMinBufferSize % MIN_BUFFER_SIZE != 0) {
			mMinBufferSize = mMinBufferSize + (MIN_BUFFER_SIZE - mMinBufferSize % MIN_BUFFER_SIZE);
		}
							
		int sampleRatio = 1 ; //sample size in bytes
		if(mChannels == AudioFormat.CHANNEL_IN_STEREO) {
			sampleRatio = 2;
		}
		if (mFormat == AudioFormat.ENCODING_PCM_16BIT) {
			mMinBufferSize *= 2;
			sampleRatio *= 2; //2 bytes per sample in 16 bit audio
		}
		
		// Bytes for 10 ms: 44100 Hz stereo 16-bit has 4 bytes per frame, giving 44100*4/100 =
		// 1764. Channel masks other than stereo and formats other than 16-bit each count as one
		// byte.
		mBufferSize = mSampleRate * sampleRatio / 100; // 10ms

		try {
			mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, mChannels, mFormat, mMinBufferSize );
		}
		catch (IllegalArgumentException e) {
			log.e("create AudioRecord got IllegalArgumentException");
			return false;
		}
		catch (Throwable e) {
			log.e("create AudioRecord got unknown error");
			return false;
		}

		// A recorder that fails to initialize is released and cleared, so the next start runs
		// prepare again.
		if(mRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			mRecord.release();
			mRecord = null;
			return false;
		}
		
		return true;
	}

	@Override
	public void start()
	{
		if	(mRecord == null) {
			if (prepare() == false) {
				return;
			}
		}

		log.i("startRecording");

		try {
		
			JniHelper.nativeStartSlink();
			mRecord.startRecording();
		}
		catch (IllegalStateException e) {
			log.e("start AudioRecord got IllegalStateException");
			return;
		}
		catch (Throwable e) {
			log.e("start AudioRecord got unknown error");
			return;
		}
		// Reset here because a previous stop left it true, which would make the new thread exit at
		// once.
		mbWantStop = false;
	 	mReadThread = new Thread(this);
	 	mReadThread.start();
	}

	public int read(ByteBuffer audioBuffer, int sizeInBytes) {
		if (mRecord == null || audioBuffer == null) {
			log.e("read ByteBuffer failed got null mRecord:" + mRecord + ",buffer:" + audioBuffer);
			return 0;
		}
		
		// The caller's capacity must hold one full 10 ms block. A short buffer, a null buffer or a
		// recorder that is not recording returns 0.
		if (sizeInBytes < mBufferSize) {
			log.e(String.format("read ByteBuffer failed, buffer doesn't enough, cap:%d,min:%d",
					sizeInBytes, mBufferSize));
			return 0;
		}
		
		if(mRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			log.e(String.format("read ByteBuffer failed, record doesn't in recording state, state:%d",
					mRecord.getRecordingState()));
			return 0;
		}
		audioBuffer.position(0);

		// Reads exactly one block from position 0, then rewinds so the consumer sees the data from
		// the start. AudioRecord.read with a ByteBuffer needs a direct buffer, which run
		// allocates.
		int nReadNum = mRecord.read(audioBuffer, mBufferSize);
		audioBuffer.position(0);

		return nReadNum;
	}

	@Override
	public void setVolume(float volume) {
		JniHelper.nativeRecordSetVolume(volume);
	}

	@Override
	public void setReverb(int type)
	{
		JniHelper.nativeRecordSetReverb(type);
	}

	@Override
    public void setEQ(int type)
    {
        JniHelper.nativeRecordSetEQ(type);
    }



	@Override
	public void enableAudioThrough(boolean enable) {
		JniHelper.nativeEnableAudioThrough(enable);
	}

	@Override
	public void setMute(boolean is_mute) {
		JniHelper.nativeRecordSetMute(is_mute);
	}

	@Override
	public void stop() {
		
		log.i("stopRecording");
	
		{
		 	// The read thread is joined before the recorder stops, so no read is in progress when
		 	// stop is called.
		 	if(mReadThread != null)
			{
				mbWantStop = true;
				try {
					mReadThread.join();
				} catch (InterruptedException e) {
					log.e(e.getMessage());
				}
				mReadThread = null ;
			}
		}
	
	    try {
    		// Exceptions here are logged and swallowed; mRecord is kept, so release is still
    		// needed to free it.
    		if (null != mRecord) {
    			mRecord.stop();
    			JniHelper.nativeStopSlink();
    		}
	    }
	    catch (IllegalStateException e) {
	    	log.e("stop AudioRecord got IllegalStateException");
	    	return;
	    }
	    catch (Throwable e) {
	    	log.e("stop AudioRecord got unknown error");
	    	return;
	    }

	}

	@Override
	public void release()
	{
		if	(mRecord != null) {
			mRecord.release();
			mRecord = null;
			JniHelper.nativeReleaseSlink();
		}
	}

	@Override
	public void setHeadsetIn(boolean is_plug) {
		JniHelper.nativeSetHeadsetIn(is_plug);
	}

	@Override
	public void setEchoThreshold(double threshold) {
		JniHelper.nativeSetEchoThreshold(threshold);
	}

	@Override
	public void run() {
		
	 	mReadBuffer = ByteBuffer.allocateDirect(mBufferSize);
	 	while (false == mbWantStop) {
			
			int nReadNum = read(mReadBuffer,mBufferSize);
			// Zero or negative counts, as when not recording, sleep one block length instead of
			// spinning.
			if (nReadNum > 0 && nReadNum <= mBufferSize) {
				JniHelper.onRecordPCMData(mReadBuffer, nReadNum);
			} else {
				try {
					Thread.sleep(10); // one 10ms block
				} catch (InterruptedException e) {
					log.e(e.getMessage());
				}
			}
			
		}
	 	mReadBuffer = null;
	}
}
