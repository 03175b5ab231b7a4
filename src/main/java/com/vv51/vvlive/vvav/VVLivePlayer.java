/*
 * Wraps a native multi-mic live player from the "vvav" library, whose handle is kept in
 * m_nativePlayer. createPlayer makes the handle and release zeroes it, and the control methods
 * call into native code only while the handle is nonzero. Native code reports events through the
 * static postEventFromNative, which wraps them in a Message for an EventHandler on the creating
 * thread's looper; onPlayerEvent then dispatches them to IInfoListener or ISongListenter. Per-mic
 * renderers live in mRenderMap, and per-mic times in stuckStartTimes give stuck durations and
 * choose which mics getMicsVolumeDb reads. Native code also pulls server time through
 * jniGetServerTimestamp.
 */
package com.vv51.vvlive.vvav;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class VVLivePlayer {
	static {
		// Runs once when the class initialises, so the native methods are linked before any
		// instance can call them; if the library cannot be found, class loading fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("vvav");
	}
    private static AVLog log = new AVLog(VVLivePlayer.class.getName());

	/**
	 * Values of Message.what as passed in from native code; onPlayerEvent switches on them, and
	 * any other value is logged as unknown.
	 */
	private static final int KRP_MSG_ERROR 			        = 100;
	private static final int KRP_MSG_VIDEO_RENDER_START 	= 400;	
	private static final int KRP_MSG_SKIP 			        = 500;	
	private static final int KRP_MSG_INFO 			        = 800; 
	private static final int KRP_MSG_DELAY 			        = 900; 
	private static final int KRP_MSG_SONG_CURENT_POSTION    = 10001; 
	private static final int KRP_MSG_MANAGER_MIC_HAVE_VOICE = 20001;//主持人有声音
	private static final int KRP_MSG_MANAGER_MIC_NO_VOICE   = 20002;//主持人麦克风无声		
	private static final int KRP_MSG_VDECODE_DELAY_COUNT    = 20003;//视频多次延时

	/**
	 * Values of arg1 inside a KRP_MSG_INFO event that mark the start and end of a stall on one
	 * mic.
	 */
	private static final int KRP_INFO_STUCK_START 	        = 513; 
	private static final int KRP_INFO_STUCK_END 	        = 514; 
	/**
	 * Static, so one bean is shared by every player instance; each KRP_MSG_DELAY event fills it,
	 * passes it to the listener and clears it.
	 */
	private static VVLiveAudioDelayPlayerBean mUploadAudioDelayInfo = new VVLiveAudioDelayPlayerBean(); 
	
	private EventHandler mEventHandler;
	
	/**
	 * Maps mic index to a millisecond timestamp, written by enbaleMic and by each stuck-start
	 * event; its key set is also the list of mics that getMicsVolumeDb queries.
	 */
	private Map<Integer, Long> stuckStartTimes = new HashMap<Integer, Long>();
	
	/**
	 * Carries the mic index and optional extra text of one native event in Message.obj;
	 * onPlayerEvent treats any message without this type as an error.
	 */
	private static class External {
		
		public int micIndex;//麦克风小标
		
		public String external;
		@Override
		public String toString() {		
			StringBuilder p = new StringBuilder();
			p.append(" micIndex=");
			p.append(this.micIndex);
			if (this.external != null) {
				p.append(" external=");
				p.append(this.external);
			}
			return p.toString();
		}
	}
	
	/**
	 * Holds the player only weakly, so queued messages do not keep a discarded player alive.
	 */
	private static class EventHandler extends Handler {
		private final WeakReference<VVLivePlayer> mWeakPlayer;

		public EventHandler(VVLivePlayer mp, Looper looper) {
			super(looper);
			mWeakPlayer = new WeakReference<VVLivePlayer>(mp);
		}

		@Override
		public void handleMessage(Message msg) {
			VVLivePlayer player = mWeakPlayer.get();
			// Drops events once the player is collected or release has zeroed the handle, so no
			// listener call or native statistics read happens after release.
			if (player == null || player.m_nativePlayer == 0) {
				VVLivePlayer.log.w("KRoomPlayer went away with unhandled events");
				return;
			}

			player.onPlayerEvent(msg);
		}
	}	
	
	/**
	 * Native player pointer; 0 means no native player exists.
	 */
	private transient long m_nativePlayer = 0;
	private ISongListenter m_listener = null;	
	public interface ISongListenter
	{
		void onSongRefresh(int pts, int length, int micIndex);
	}
	
	public void setPlayerSongListener(ISongListenter listener)
	{
		m_listener = listener;
	}	
	
	public interface IInfoListener
	{		
		void onManagerNoVoice(int micIndex);
		void onGetVDelayCount(int micIndex, int delayCount);
		void onSkip(int micIndex);
		void onError(int what, int extra, int micIndex, String extraInfo);
		void onStuck(int micIndex, int duration);
		void onINFO(int what, int extra, int micIndex);
		void onPlayerStartRender(int micIndex);
		void onManagerHaveVoice(int micIndex);
		void audioDelay(VVLiveAudioDelayPlayerBean delayInfo);
		long getServerCurTime();
	}

	private IInfoListener mRoomPlayerInfoListener = null;
	public void setRoomPlayerInfoListener(IInfoListener listener) {
		mRoomPlayerInfoListener = listener;
	}	
	
	private Map<Integer, Float> videoTopClipRatio = new HashMap<Integer, Float>();	
	
	private Map<Integer, VVLiveJniRenderer> mRenderMap = new HashMap<Integer, VVLiveJniRenderer>();

	/******************************************************************************************************************************************/
    //下面是jni接口
	private native long nativeCreatPlayer(Object player);
	private native int nativePrepare(long natvieptr);
	private native void nativeStart(long natvieptr);
	private native void nativeMediaDataCallback(long natvieptr);
	private native void nativeStop(long natvieptr);
	private native void nativeRelease(long natvieptr);
	private native void nativeEnableMic(long natvieptr, int micIndex, int type);
	private native void nativeDisableMic(long natvieptr, int micIndex);
	private native void nativeEnableVideo(long natvieptr, int micIndex);
	private native void nativeDisableVideo(long natvieptr, int micIndex);
	private native void nativeStartSpeek(long nativeptr);
	private native void nativeStopSpeek(long nativeptr);
	private native void nativeSetRefHeadPic(long nativeptr, int micIndex, boolean bref);
	private native int nativeGetPktCount(long natvieptr, int micIndex, int type);
	private native int nativeGetFrmCount(long natvieptr, int micIndex, int type);	
	private native void nativeBindRender(long natvieptr, long dxrendptr, int micIndex);
	private native boolean nativeMute(long natvieptr, boolean bmute);
	private native void nativeSetChorus(long natvieptr, boolean bchorus);
	private native float nativeGetVolumeDb(long natvieptr, int micIndex);		
	
	public static native int[] nativeGetStatistic(long natvieptr, int micIndex);
	
	@SuppressWarnings("deprecation")
	public void createPlayer() {

		// Calling createPlayer again frees the previous native player before the handle is
		// replaced below.
		if (m_nativePlayer != 0) {
			nativeRelease(m_nativePlayer);
		}
		
		Looper looper;
		// Events are delivered on the calling thread when it has a looper, otherwise on the main
		// thread; with a null handler, postEventFromNative discards every event.
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}
		
		// Native code keeps this weak reference and passes it back as mediaplayer_ref in
		// postEventFromNative and jniGetServerTimestamp.
		m_nativePlayer = nativeCreatPlayer(new WeakReference<VVLivePlayer>(this));
	}
	
	
	/**
	 * Returns -1 when there is no native player; otherwise it returns the native prepare result
	 * unchanged.
	 */
	public int prepare() {
		if (m_nativePlayer == 0) {
			return -1;
		}
		
		return nativePrepare(m_nativePlayer);
	}
	
	public void start() {		
		if (m_nativePlayer != 0) {
			nativeStart(m_nativePlayer);
		}
	}
	
	public void bindMediaDataCallback() {
		if (m_nativePlayer != 0) {
			nativeMediaDataCallback(m_nativePlayer);
		}		
	}
	
	public void stop() {
		if (m_nativePlayer != 0) {
			nativeStop(m_nativePlayer);
		}		
	}
	
	public void release() {
		if (m_nativePlayer != 0) {
			nativeRelease(m_nativePlayer);
			// Zeroing the handle makes later calls no-ops and makes EventHandler discard events
			// still queued.
			m_nativePlayer = 0;
		}
	}
	
	public void SetChorus(boolean bChorus) {
		if (m_nativePlayer != 0) {
			nativeSetChorus(m_nativePlayer, bChorus);
		}
	}
	

	/**
	 * Reports false when there is no native player, the same value a failed native mute would
	 * give.
	 */
	public boolean mute(boolean bmute) {
		boolean ret = false; 
		if (m_nativePlayer != 0) {
			ret = nativeMute(m_nativePlayer, bmute);
		}
		
		return ret;
	}
	
	
	public void setClipRatio(float ratio, int micIndex){
		videoTopClipRatio.remove(micIndex);
		videoTopClipRatio.put(micIndex, ratio);
		VVLiveJniRenderer dxRenderer = mRenderMap.get(micIndex);
	}
	
	/**
	 * Gives 0 for a mic whose ratio was never set; for example, after setClipRatio(0.25f, 2),
	 * getClipRatio(2) returns 0.25 and getClipRatio(3) returns 0.
	 */
	public float getClipRatio(int micIndex) {
		if(videoTopClipRatio.get(micIndex) != null){
			return videoTopClipRatio.get(micIndex);
		}
		return 0;
	}	
	
	public void enbaleMic(int micIndex, final int type)
	{
		// The time is stored even with no native player, so the mic joins the key set read by
		// getMicsVolumeDb and has a baseline for a stuck end that arrives without a stuck start.
		stuckStartTimes.put(micIndex, System.currentTimeMillis());

		if (m_nativePlayer != 0) {
			nativeEnableMic(m_nativePlayer, micIndex, type);
		}
	}
	
	public void disableMic(int micIndex)
	{
		if (m_nativePlayer != 0) {
			nativeDisableMic(m_nativePlayer, micIndex);
		}
	}
	
	public void enableVideo(int micIndex)
	{
		if (m_nativePlayer != 0) {
			nativeEnableVideo(m_nativePlayer, micIndex);
		}
	}
	
	public void disableVideo(int micIndex)
	{
		if (m_nativePlayer != 0) {
			nativeDisableVideo(m_nativePlayer, micIndex);
		}
	}
	
	public void startSpeek()
	{
		if (m_nativePlayer != 0) {
			nativeStartSpeek(m_nativePlayer);
		}
	}
	
	public void stopSpeek()
	{
		if (m_nativePlayer != 0) {
			nativeStopSpeek(m_nativePlayer);
		}
	}
	
	/**
	 * Acts only on a renderer that bindRender created for this mic; an unknown mic does nothing.
	 */
	public void stopRender(int micIndex)
	{
		VVLiveJniRenderer dxRenderer;
		dxRenderer = mRenderMap.get(micIndex);
		if (dxRenderer != null) {
			dxRenderer.stopRenderer();
		}
	}
	
	/**
	 * Keeps one renderer per mic and creates and registers it on first use; each call then sets
	 * the surface id and restarts the renderer on the given holder.
	 */
	private void bindRender(SurfaceHolder holder, int micIndex, int surfaceId)
    {	
		
		VVLiveJniRenderer dxRenderer;
		dxRenderer = mRenderMap.get(micIndex);
		
		if (dxRenderer == null) {
			dxRenderer = new VVLiveJniRenderer(this, micIndex);
			dxRenderer.setRenderID(micIndex);
			mRenderMap.put(micIndex, dxRenderer); 
		}
		dxRenderer.setSurfaceViewID(surfaceId);
		restartRenderer(holder, dxRenderer);
		
    }
	
	public void BindNativeRender(long renderer, int micIndex)
	{
		if (m_nativePlayer != 0) {
			nativeBindRender(m_nativePlayer, renderer, micIndex);
		}		
	}
	
	public void BindRoomVideoView(ViewGroup view, int micIndex)
    {	
    }
	
	public void removeCallBack(int surfaceID)
    {
		return;
    }	
	
	public void switchRenderview(int surfaceID1, int surfaceID2)
    {

    };
    
	public void replaceRenderView(int currentID, int replaceID)
    {
		
    }
    
	/**
	 * The surface is set before stop and start so the restarted renderer draws onto the new
	 * surface; a null holder or renderer leaves everything unchanged.
	 */
	private void restartRenderer(SurfaceHolder holder, VVLiveJniRenderer dxRenderer)
    {	
    	if(holder == null || dxRenderer == null)return;
    	dxRenderer.setRenderSurface(holder.getSurface());
    	dxRenderer.stopRenderer();
    	dxRenderer.start();
    }
	

	private void onPlayerEvent(Message frameWorkMsg) {

		// Messages without an External payload reach the listener as onError with what -1, arg1 as
		// the extra code and arg2 in the mic index position.
		if (!(frameWorkMsg.obj instanceof External)) {
			log.w("onPlayerEvent error msg what" + frameWorkMsg.what + " arg1:" + frameWorkMsg.arg1
					+ " arg2:" + frameWorkMsg.arg2 + " " + frameWorkMsg.obj);
			if (this.mRoomPlayerInfoListener != null) {
				this.mRoomPlayerInfoListener.onError(-1, frameWorkMsg.arg1,
						frameWorkMsg.arg2, frameWorkMsg.obj.toString());
			}
			return;
		}
		External external = (External) frameWorkMsg.obj;

		// Some cases read the mic index from arg1 (voice, render start, skip, decode delay), while
		// error, info, delay and song position read it from the External payload.
		switch (frameWorkMsg.what) {
		case KRP_MSG_MANAGER_MIC_HAVE_VOICE:
			log.d("recv KRP_MSG_MANAGER_MIC_HAVE_VOICE: micindex = " + frameWorkMsg.arg1);
			if (this.mRoomPlayerInfoListener != null) {
				this.mRoomPlayerInfoListener.onManagerHaveVoice(frameWorkMsg.arg1);
			}
			break;
		case KRP_MSG_MANAGER_MIC_NO_VOICE:
			log.d("recv KRP_MSG_MANAGER_MIC_NO_VOICE micindex= " + frameWorkMsg.arg1);
			if (this.mRoomPlayerInfoListener != null) {
				this.mRoomPlayerInfoListener.onManagerNoVoice(frameWorkMsg.arg1);
			}
			break;
		case KRP_MSG_ERROR:
			log.e("recv KRP_MSG_ERROR arg1= " + frameWorkMsg.arg1 + " arg2=" + frameWorkMsg.arg2 + " external:" + external);
			if (this.mRoomPlayerInfoListener != null) {
				this.mRoomPlayerInfoListener.onError(frameWorkMsg.arg1, frameWorkMsg.arg2, external.micIndex, external.external);
			}
			break;

		case KRP_MSG_VIDEO_RENDER_START:
	        log.d("recv KRP_MSG_VIDEO_RENDER_START micindex= " + frameWorkMsg.arg1);
			if (this.mRoomPlayerInfoListener != null) {
				this.mRoomPlayerInfoListener.onPlayerStartRender(frameWorkMsg.arg1);
			}
			break;			
		case KRP_MSG_SKIP:
	        log.w("recv KRP_MSG_SKIP micindex= " + frameWorkMsg.arg1);
			if (this.mRoomPlayerInfoListener != null) {
				this.mRoomPlayerInfoListener.onSkip(frameWorkMsg.arg1);
			}
			break;					
		case KRP_MSG_INFO:
	        // A stuck start stores the current time for the mic. A stuck end subtracts the stored
	        // time, which comes from the last stuck start or else from enbaleMic: a start at 1000
	        // ms and an end at 3500 ms report 2500 to onStuck.
	        if (frameWorkMsg.arg1 == KRP_INFO_STUCK_START) {
				log.w("recv KRP_INFO_STUCK_START " + external);
				stuckStartTimes.put(external.micIndex, System.currentTimeMillis());
			} else if (frameWorkMsg.arg1 == KRP_INFO_STUCK_END) {
				Long startTime = stuckStartTimes.get(external.micIndex);
				int stuckDuration = (int) (System.currentTimeMillis() - startTime);
				log.w("recv KRP_INFO_STUCK_END " + external + " stuck_duration=" + stuckDuration);
				if (this.mRoomPlayerInfoListener != null) {
					this.mRoomPlayerInfoListener.onStuck(
							external.micIndex,
							stuckDuration);
				}
			}
			
			// Every info event, stuck start and end included, is also forwarded raw through
			// onINFO.
			if (this.mRoomPlayerInfoListener != null) {
				this.mRoomPlayerInfoListener.onINFO(
						frameWorkMsg.arg1, 
						frameWorkMsg.arg2,
						external.micIndex);
			}
			break;

		case KRP_MSG_DELAY:
			log.w("player KRP_REPORT_AUDIO_DELAY micindex= " + external.micIndex + " delay:" + frameWorkMsg.arg2);
			if(this.mRoomPlayerInfoListener != null)
			{
				//上报播放延时信息
				mUploadAudioDelayInfo.setNativeStatistic(m_nativePlayer, external.micIndex);
				this.mRoomPlayerInfoListener.audioDelay(mUploadAudioDelayInfo);				
				mUploadAudioDelayInfo.clear();
			}
			break;

		case KRP_MSG_VDECODE_DELAY_COUNT:
			log.w("recv KRP_MSG_VDECODE_DELAY_COUNT micindex= " + frameWorkMsg.arg1 + " count:" + frameWorkMsg.arg2);
			if (this.mRoomPlayerInfoListener != null) {
				this.mRoomPlayerInfoListener.onGetVDelayCount(frameWorkMsg.arg1, frameWorkMsg.arg2);
			}
			break;
			
		case KRP_MSG_SONG_CURENT_POSTION:
			if(m_listener != null)
			{
				// arg1 and arg2 map to the pts and length parameters of onSongRefresh.
				m_listener.onSongRefresh(frameWorkMsg.arg1, frameWorkMsg.arg2, external.micIndex);
			}
			break;
		default:
			log.e("Unknown message type " + frameWorkMsg.what);
			break;
		}
	}
	
    private static void postEventFromNative(Object mediaplayer_ref,
    	int what, int arg1, int arg2, int micIndex, String extraInfo) {

    	// Events are dropped silently when the reference is null, the player has been collected or
    	// no handler exists; otherwise they are queued so the listeners run on the handler's
    	// looper thread.
    	if (mediaplayer_ref == null)
    		return;

    	VVLivePlayer player = (VVLivePlayer) ((WeakReference<?>) mediaplayer_ref).get();
		if (player == null) {
			return;
		}

		if (player.mEventHandler != null) {
			External external = new External();
			external.micIndex = micIndex;
			external.external = extraInfo;
			Message m = new Message();

			m.what = what;
			m.arg1 = arg1;
			m.arg2 = arg2;
			m.obj = external;

			player.mEventHandler.sendMessage(m);
		}
	}
    
	/**
	 * The path reaches a renderer only once bindRender has created one for this mic; otherwise it
	 * is only logged.
	 */
	public void setHeadPicturePath(String path, int micIndex, boolean bResetRender) {
		VVLiveJniRenderer DxRenderer = mRenderMap.get(micIndex);
		if (DxRenderer != null) {
			DxRenderer.setHeadPicturePath(path, bResetRender);
		} else {
			log.i("micIndex = " + micIndex + " isNull render");
		}
	}
	
	public void setRefHeadPic(int micIndex, boolean bRef) {
		if (this.m_nativePlayer != 0) {
			this.nativeSetRefHeadPic(this.m_nativePlayer, micIndex, bRef);
		}
	}	
    
	
	/**
	 * Returns 0 when there is no native player, which cannot be told apart from a real count of
	 * zero.
	 */
	public int getPktCount(int micIndex, int type) {
		if (this.m_nativePlayer != 0) {
			return nativeGetPktCount(this.m_nativePlayer, micIndex, type);
		} else {
			return 0;
		}
	}
	
	public int getFrmCount(int micIndex, int type) {
		if (this.m_nativePlayer != 0) {
			return nativeGetFrmCount(this.m_nativePlayer, micIndex, type);
		} else {
			return 0;
		}
	}

	/**
	 * Reads a level only for mics present in stuckStartTimes, so mics never enabled are absent;
	 * with no native player the map is empty.
	 */
	public Map<Integer, Float> getMicsVolumeDb() {
		Map<Integer, Float> micDb = new HashMap<Integer, Float>();
		if (this.m_nativePlayer != 0) {
			for (int micIndex : stuckStartTimes.keySet()) {
				float dbValue = this.nativeGetVolumeDb(this.m_nativePlayer,
						micIndex);
				log.i("getMicsVolumeDb =" + dbValue + "  micIndex="
						+ micIndex);
				micDb.put(micIndex, dbValue);
			}
		}
		return micDb;
	}
	
	/**
	 * Uses the local clock when no info listener is set; otherwise the listener supplies the time.
	 */
	private long getServerCurTime() {
		if (this.mRoomPlayerInfoListener == null) {
			return System.currentTimeMillis();
		} else {
			return this.mRoomPlayerInfoListener.getServerCurTime();
		}
	}
	
	// native actively call java method
	private static long jniGetServerTimestamp(Object mediaplayer_ref) {
		// Native code calls this with the weak reference it was given; a null reference or a
		// collected player falls back to the local clock.
		if (mediaplayer_ref == null) {
			return System.currentTimeMillis();
		}

		VVLivePlayer player = (VVLivePlayer) ((WeakReference<?>) mediaplayer_ref)
				.get();
		if (player == null) {
			return System.currentTimeMillis();
		}

		return player.getServerCurTime();
	}
}
