/*
 * Runs the broadcaster side of a live stream. On creation it asks the server for an RTMP URL and
 * key for the dialog. If a group call already exists it starts pushing the stream at once.
 * Otherwise it joins or starts the call and waits for the call-started notification before
 * pushing. Foreground, background and phone-call notifications start and stop the push through a
 * single flag, and the presenter's heartbeat runs alongside it. The leave and error dialogs close
 * the stream on the presenter, report the outcome and finish the screen; destroy removes the
 * observers and releases the shared AV tools.
 */
package com.mirato.tg.live

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.vv51.base.stat.StatisticsUtil
import com.vv51.base.util.ViewUtil
import com.vv51.vvlive.vvav.AVTools
import com.vv51.vvlive.vvav.LivePushStreamInfo
import com.vv51.vvlive.vvav.VVAVRecorderUploadInfo
import com.vv51.vvlive.vvav.VVLiveAudioDelayBean
import com.draravio.kangaroo.logger.Logger

import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ApplicationLoader
import org.telegram.messenger.LocaleController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.NotificationCenterConstForLive
import org.telegram.messenger.voip.VoIPService
import org.telegram.status.TelephonyManagerUtil
import org.telegram.tgnet.ConnectionsManager
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.AlertDialog
import org.telegram.ui.ActionBar.Theme
import org.telegram.ui.Components.LayoutHelper
import org.telegram.ui.Components.voip.VoIPHelper
import org.telegram.ui.GroupCallActivity

class LiveAnchorFragment(bundle: Bundle) : LiveBaseFragment(bundle) {

    private val mLog = Logger.createOnlineDebugLogger(javaClass)
    /**
     * Shared AVTools instance: initAVTools configures it, and onFragmentDestroy stops pushing and
     * releases it with release(true).
     */
    private val mAvTools = AVTools.getInstance()

    /**
     * mUrl and mKey are set only by a successful RTMP reply. They are joined with no separator to
     * form the push target.
     */
    private var mUrl: String? = null
    private var mKey: String? = null
    /**
     * Keeps startPushStream idempotent, so repeated call-started or foreground notifications do
     * not start a second push while one is running.
     */
    private var mStartPush = false

    private var disPlayMeAs: TextView? = null

    /**
     * Both ids stay 0 until the RTMP reply succeeds, so any report sent before then carries 0 for
     * them.
     */
    private var mChatId = 0L
    private var mUserId = 0L

    /**
     * Created only inside the successful RTMP reply; every use goes through ?., so earlier events
     * leave the heartbeat and requests untouched.
     */
    private var mPresenter: LiveAnchorContract.Presenter? = null

    /**
     * Set while an error dialog is showing so that later errors do not stack a second dialog; only
     * that dialog's OK button clears it.
     */
    private var mShowError = false

    /**
     * Observers are registered before the RTMP request is sent, so the call-started notification
     * that follows startLiveStream has a listener.
     */
    override fun onFragmentCreate(): Boolean {
        addObserver()
        openLiveStream()
        return super.onFragmentCreate()
    }

    private fun addObserver() {
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenterConstForLive.didRealStartedCall)
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenterConstForLive.BECAME_FOREGROUND)
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenterConstForLive.BECAME_BACKGROUND)
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenterConstForLive.PHONE_CALL)
    }

    /**
     * Back shows the same confirm dialog as the close icon; its runnable only logs and is handed
     * to processOnLeave.
     */
    override fun onBackPressed(): Boolean {
        showLeaveDialog {
            mLog.i("onBackPressed")
        }
        return super.onBackPressed()
    }

    /**
     * Stops the heartbeat before stopping the push and releasing the AV tools, so no heartbeat
     * outlives the stream.
     */
    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        removeObserver()
        mPresenter?.stopLiveHeart()
        releaseAVTools()
    }

    private fun releaseAVTools() {
        mAvTools?.apply {
            stopPushStream()
            release(true)
        }
    }

    private fun removeObserver() {
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenterConstForLive.didRealStartedCall)
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenterConstForLive.BECAME_FOREGROUND)
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenterConstForLive.BECAME_BACKGROUND)
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenterConstForLive.PHONE_CALL)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        super.didReceivedNotification(id, account, *args)
        // Once the call has really started: send request 0 (closeLiveStream sends 1), hide the
        // display-as button now that a call exists, then push.
        if (id == NotificationCenterConstForLive.didRealStartedCall) {
            mPresenter?.sendHttpRequest(0)
            showDisplayMeAs()
            startPushStream()
        } else if (id == NotificationCenterConstForLive.BECAME_FOREGROUND) {
            startPushStream()
        } else if (id == NotificationCenterConstForLive.BECAME_BACKGROUND) {
            stopPushStream()
        } else if (id == NotificationCenterConstForLive.PHONE_CALL) {
            if (TelephonyManagerUtil.isPhoneExist()) {
                stopPushStream()
            } else {
                startPushStream()
            }
        }
    }

    /**
     * Does nothing until the RTMP URL has arrived or while a push is already running. The
     * heartbeat starts before the push, and the flag is set only after the push is requested.
     */
    private fun startPushStream() {
        mLog.i("startPushStream = $mUrl mStartPush = $mStartPush")
        if (mStartPush || mUrl == null) return
        mPresenter?.startLiveHeart()
        mAvTools.startPushStream("$mUrl$mKey")
        mStartPush = true
    }

    /**
     * Unconditional, and it clears the flag so the next foreground or call event can push again.
     */
    private fun stopPushStream() {
        mLog.i("stopPushStream")
        mAvTools.stopPushStream()
        mStartPush = false
    }

    override fun createView(context: Context): View {
        return super.createView(context).apply {
            // The close icon asks for confirmation instead of finishing at once.
            findViewById<ImageView>(R.id.close).setOnClickListener {
                showLeaveDialog {
                    mLog.i("showLeaveDialog")
                }
            }
        }
    }

    override fun initContent(frameLayout: FrameLayout) {
        super.initContent(frameLayout)
        // The AV preview is attached first, so the display-as overlay added afterwards sits above
        // it in the FrameLayout.
        initAVTools(frameLayout)
        initDisplayMeAsView(frameLayout)
    }

    /**
     * Full-size overlay holding the display-as button; tapping it calls startLiveStream again,
     * which lets the user join or start the call if none existed at first.
     */
    private fun initDisplayMeAsView(layout: FrameLayout) {
        val root = LayoutInflater.from(context)
                .inflate(R.layout.live_display_me_as, layout, false)
        layout.addView(root, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT.toFloat()))
        disPlayMeAs = root.findViewById(R.id.display_me_as)
        disPlayMeAs?.typeface = AndroidUtilities.getTypeface("fonts/rmedium.ttf")
        disPlayMeAs?.setTextColor(Theme.getColor(Theme.key_featuredStickers_buttonText))
        disPlayMeAs?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        disPlayMeAs?.background = Theme.AdaptiveRipple.filledRectByKey(Theme.key_featuredStickers_addButton, 4f)
        disPlayMeAs?.text = LocaleController.getString("VoipGroupDisplayAs", R.string.VoipGroupDisplayAs)
        showDisplayMeAs()
        disPlayMeAs?.setOnClickListener { startLiveStream() }
    }

    private fun showDisplayMeAs() {
        // The button is shown only while the chat has no group call; with chat id 0 it stays
        // visible.
        if (alreadyHasCall()) {
            disPlayMeAs?.visibility = View.GONE
        } else {
            disPlayMeAs?.visibility = View.VISIBLE
        }
    }

    /**
     * Parses the RTMP join result. Any result other than 1 shows the service-unavailable error
     * with that number as the code, and fastjson's getIntValue yields 0 for a missing field, which
     * also counts as a failure. A parse exception is only logged.
     */
    private fun showServiceDialog(s: String) {
        try {
            val json = JSON.parseObject(s)
            if (json != null) {
                val result = json.getIntValue("result")
                if (result != 1) {
                    showErrorDialog(result, LocaleController.getString("ServiceUnavailable", R.string.ServiceUnavailable))
                }
            }
        } catch (e: Exception) {
            mLog.e(e)
        }
    }

    /**
     * Configures the shared recorder before binding it to the activity and container and
     * installing the callback; called from initContent, so it runs when the content frame is
     * built.
     */
    private fun initAVTools(group: ViewGroup?) {
        mAvTools.init()
        mAvTools.setisMultiMaiAudio(false)
        mAvTools.setClipRatio(0f)
        mAvTools.setAudioSpeaker(false)
        /*编码参数*/
        mAvTools.setAudioEncodeParam(1, 44100, 64)
        mAvTools.setVideoEncodeParam(720, 1280, 20, 720, 1280, 20, 15, 1200, 500, 1)//视频编码参数
        mAvTools.setGPUBeautyFace(true)          // 是否开启GPU美颜
        mAvTools.setFrontCameraMirror(false)     // 是否开启前置摄像头镜像
        mAvTools.setAsyncBufferCount(5)
        mAvTools.setEchoThreshold(0.45)
        mAvTools.setHeadsetIn(false)             // 是否使用耳机
        mAvTools.setMediaCodecFrameRateMustEqualWithCamera(false)
        mAvTools.setUseOldFrameRateAPI(false)
        mAvTools.setDisableCameraFrameRateAPI(false) // 是否关闭帧率探测API
        mAvTools.setUseJavaAudioRecordAPI(false)
        mAvTools.setSurfaceZorder(false)
        mAvTools.setFullScreen(true)
        mAvTools.setMultiMaiRoom(true)
        mAvTools.setActivity(parentActivity, group)
        mAvTools.setEnableVideo(true)
        mAvTools.setEnableAudioEffect(false)
        mAvTools.setType(0)
        mAvTools.setCallback(m_avCallback)
    }

    override fun getLeftView(leftViewGroup: FrameLayout): View {
        return LayoutInflater.from(context).inflate(R.layout.live_anchor_action_bar, leftViewGroup, false)
                .apply {
                    findViewById<ImageView>(R.id.camera_button).setOnClickListener {
                        // Fast repeated taps are ignored on all three buttons.
                        if (ViewUtil.isFastDoubleClick(it)) return@setOnClickListener
                        if (mAvTools.isEnableVideo) {
                            mAvTools.switchCamera()
                        }
                    }

                    // The selected state mirrors the mute state: an unselected button becomes
                    // selected on tap and calls setRecordMute(true).
                    findViewById<ImageView>(R.id.mute_button).setOnClickListener {
                        if (ViewUtil.isFastDoubleClick(it)) return@setOnClickListener
                        val isSelected = findViewById<ImageView>(R.id.mute_button).isSelected
                        findViewById<ImageView>(R.id.mute_button).isSelected = !isSelected
                        mAvTools?.setRecordMute(!isSelected)
                    }

                    // A selected button means video is off: tapping a selected button deselects it
                    // and calls setEnableVideo(true); tapping an unselected one turns video off.
                    findViewById<ImageView>(R.id.video_button).setOnClickListener {
                        if (ViewUtil.isFastDoubleClick(it)) return@setOnClickListener
                        val isSelected = findViewById<ImageView>(R.id.video_button).isSelected
                        findViewById<ImageView>(R.id.video_button).isSelected = !isSelected
                        mAvTools.setEnableVideo(isSelected)
                        mAvTools.setPicturePath("")
                    }
                }
    }

    /**
     * Encoder errors end the session through the error dialog; every other callback only forwards
     * figures to statistics, except the join result, which is also checked.
     */
    private val m_avCallback: com.vv51.vvlive.vvav.AVTools.AVCallback = object : com.vv51.vvlive.vvav.AVTools.AVCallback {
        override fun onError(status: Int, code: Int, errormsg: String) {
            showErrorDialog(code, LocaleController.getString("InitializationFailed", R.string.InitializationFailed))
            StatisticsUtil.reportLiveEncodeError(status, code, errormsg)
        }

        // Flattens the upload counters into a JSON object under short keys for a single
        // encode-status report.
        override fun onGetAVUploadInfo(info: VVAVRecorderUploadInfo, uploadAudioDelayInfo: VVLiveAudioDelayBean) {
            val json = JSONObject()
            json["encodeframes"] = info.videoEncodeFrames
            json["encodeLostFrame"] = info.encodeLostFrame
            json["encodeAverageDelay"] = info.encodeAverageDelay
            json["audioFrameLost"] = info.audioFrameLost
            json["audioRecordNumAvg"] = info.audioRecordAvgNum
            json["ar_lost"] = info.audioRecordlost
            json["v_drawcnt"] = info.drawCount
            json["v_pswapavg"] = info.previewSwapAvg
            json["v_eswapavg"] = info.encodeSwapAvg
            json["ar_status"] = info.audioRecordStatus
            json["p_delaymax"] = info.previewdelayMax
            json["p_delayavg"] = info.previewdelayAvg

            StatisticsUtil.reportLiveEncodeStatus(json)
        }

        override fun onPushStreamInfo(info: LivePushStreamInfo) {
            val json = JSONObject()
            json["type"] = info.type
            json["msg"] = info.msg
            StatisticsUtil.reportLivePushStreamInfo(json)
        }

        override fun onMicRecordRestart(mode: Int, count: Int) {
            StatisticsUtil.reportLiveMicRestart(mode, count)
        }

        override fun onRtmpSendPacketInfo(packetInfo: String) {
            StatisticsUtil.reportMediaUpload(packetInfo)
        }

        // The join result is checked for failure first, then reported whatever its outcome.
        override fun onRtmpServoerJoinResult(rtmpJoinResult: String) {
            showServiceDialog(rtmpJoinResult)
            StatisticsUtil.reportConnectMediaResult(rtmpJoinResult)
        }
    }

    /**
     * Requests the RTMP URL without revoking the current key. The reply is handled on the UI
     * thread, and server errors come back as errors because of the fail-on-server-errors flag.
     */
    private fun openLiveStream() {
        val dialogId = arguments.getLong("dialog_id")
        val req = TLRPC.TL_phone_getGroupCallStreamRtmpUrl()
        req.peer = messagesController.getInputPeer(dialogId)
        req.revoke = false
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, { response, error -> AndroidUtilities.runOnUIThread {
            if (error == null) {
                val respond = response as TLRPC.TL_phone_groupCallStreamRtmpUrl
                mUrl = respond.url
                mKey = respond.key
                mChatId = arguments.getLong("chat_id")
                mUserId = arguments.getLong("user_id")

                mPresenter = LiveAnchorPresenter(mChatId)
                val hasCall = alreadyHasCall()
                mLog.i("openLiveStream url: ${respond.url} alreadyHasCall: $hasCall")
                // An existing call is resumed as "restart" and pushed straight away; otherwise
                // "start" begins the call and pushing waits for didRealStartedCall.
                if (hasCall) {
                    reportStat("restart")
                    startPushStream()
                } else {
                    reportStat("start")
                    startLiveStream()
                }
            } else {
                // On failure the ids and URL are still unset, so the error report carries 0 ids
                // and "null" for the URL.
                Toast.makeText(context, error.text + " code = " + error.code, Toast.LENGTH_LONG).show()
                reportError(error)
            }
        } }, ConnectionsManager.RequestFlagFailOnServerErrors)
    }

    private fun startLiveStream() {
        // A non-zero user id takes precedence and starts a private call, with id == 16 passed as
        // the flag. A chat id is used only when the user id is 0, and with both at 0 nothing
        // happens.
        AndroidUtilities.runOnUIThread {
            val chatId = arguments.getLong("chat_id")
            val userId = arguments.getLong("user_id")
            val id = arguments.getInt("id")
            val chat = messagesController.getChat(chatId)
            val userFull = messagesController.getUserFull(userId)
            if (userId != 0L) {
                val user = messagesController.getUser(userId)
                if (user != null) {
                    VoIPHelper.startCall(user, id == 16, userFull != null && userFull.video_calls_available, parentActivity, userFull, accountInstance)
                }
            } else if (chatId != 0L) {
                val call = messagesController.getGroupCall(chatId, false)
                // With no group call yet, the user gets the group-call alert instead of a direct
                // start and the method returns.
                if (call == null) {
                    VoIPHelper.showGroupCallAlert(this, chat, null, false, accountInstance)
                    return@runOnUIThread
                }
                VoIPHelper.startCall(chat, null, null, false, parentActivity, this, accountInstance)
            }
        }
    }

    private fun alreadyHasCall(): Boolean {
        val chatId = arguments.getLong("chat_id")
        // A chat id of 0 always counts as having no call.
        return chatId != 0L && messagesController.getGroupCall(chatId, false) != null
    }

    // 点击返回键 返回按钮
    private fun showLeaveDialog(runnable: Runnable) {
        // Without a running VoIP service the screen closes at once, with no dialog and no "end"
        // report; the heartbeat stops at destroy.
        if (VoIPService.getSharedInstance() == null) {
            mLog.w("VoIPService is null")
            finishFragment()
            return
        }
        // The service is read again after the null check; its group call and self id are passed to
        // processOnLeave when the end button is pressed.
        val service = VoIPService.getSharedInstance()
        val call = service.groupCall
        val selfUser = service.getSelfId()
        val builder = AlertDialog.Builder(context)
        builder.setTitle(LocaleController.getString("EndLiveStream", R.string.EndLiveStream))
        builder.setMessage(LocaleController.getString("DoYouEndLiveStream", R.string.DoYouEndLiveStream))
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        builder.setView(linearLayout)
        builder.setDialogButtonColorKey(Theme.key_voipgroup_listeningText)
        // Ending leaves the call first, then stops the heartbeat and sends request 1, reports
        // "end" and finishes.
        builder.setPositiveButton(LocaleController.getString("VoipGroupEnd", R.string.VoipGroupEnd)) { _: DialogInterface?, _: Int ->
            GroupCallActivity.processOnLeave(call, true, selfUser, runnable)
            closeLiveStream()
            reportStat("end")
            finishFragment()
        }
        // Cancel only records the choice; the stream keeps running.
        builder.setNegativeButton(LocaleController.getString("Cancel", org.telegram.messenger.R.string.Cancel)) { _: DialogInterface?, _: Int ->
            reportStat("cancel")
        }
        builder.create().show()
    }

    /**
     * Formats the localized template with the detail text and the code, in that order. The dialog
     * cannot be cancelled, so the only way out is OK, which closes the stream, reports "error" and
     * finishes.
     */
    private fun showErrorDialog(code: Int, detail: String) {
        if (mShowError) return
        mShowError = true
        val builder = AlertDialog.Builder(context)
        builder.setCheckFocusable(false)
        builder.setTitle(LocaleController.getString("FailedStart", R.string.FailedStart))
        val format = ApplicationLoader.applicationContext.getString(R.string.live_error_dialog)

        val message = String.format(format, detail, code)
        builder.setMessage(
                message
        )

        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        builder.setView(linearLayout)

        builder.setDialogButtonColorKey(Theme.key_voipgroup_listeningText)
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK)) { _, _ ->
            mShowError = false
            closeLiveStream()
            reportStat("error")
            finishFragment()
        }
        builder.create().apply {
            setCancelable(false)
            show()
        }
    }

    /**
     * Stops the heartbeat before sending request 1, the counterpart of the 0 sent when the call
     * started.
     */
    private fun closeLiveStream() {
        mPresenter?.stopLiveHeart()
        mPresenter?.sendHttpRequest(1)
    }

    private fun reportStat(state: String) {
        // String interpolation turns a null mUrl into "null", so reports sent before the RTMP
        // reply still carry a URL field.
        StatisticsUtil.reportAnchorLiveOperate(mChatId, mUserId, "$mUrl", state)
    }

    private fun reportError(error: TLRPC.TL_error) {
        StatisticsUtil.reportAnchorLiveError(mChatId, mUserId, "$mUrl", error.text, error.code)
    }

}
