/*
 * Builds a full-screen live-stream page with no standard action bar, from one inflated layout with
 * three slots. The first is a content area that subclasses fill through initContent, with a hidden
 * progress spinner on top. The second is a custom top bar with close, chat-toggle and
 * audience-count controls. The third hosts a nested ActionBarLayout into which a LiveChatFragment
 * is pushed or cleared. Creation registers for group-call participant notifications and posts
 * stopAllHeavyOperations; destruction posts the matching start, leaves the VoIP call for viewers
 * who cannot manage it, and unregisters. Each participant notification re-reads the chat's cached
 * group call by the "chat_id" argument and passes it to updateGroupCall.
 */
package com.mirato.tg.live

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.draravio.kangaroo.logger.Logger
import org.telegram.messenger.AndroidUtilities
import org.telegram.messenger.ChatObject
import org.telegram.messenger.MessagesController
import org.telegram.messenger.NotificationCenter
import org.telegram.messenger.voip.VoIPService
import org.telegram.tgnet.TLRPC
import org.telegram.ui.ActionBar.ActionBar
import org.telegram.ui.ActionBar.ActionBarLayout
import org.telegram.ui.ActionBar.BackDrawable
import org.telegram.ui.ActionBar.BaseFragment
import org.telegram.ui.Components.LayoutHelper
import org.telegram.ui.Components.LayoutHelper.MATCH_PARENT
import org.telegram.ui.Components.LayoutHelper.WRAP_CONTENT
import org.telegram.ui.GroupCallActivity
import org.webrtc.RendererCommon

/**
 * Subclasses supply the video area through initContent and an optional left header view through
 * getLeftView; the renderer callbacks are only logged here.
 */
abstract class LiveBaseFragment(bundle: Bundle) : BaseFragment(bundle), RendererCommon.RendererEvents,
    NotificationCenter.NotificationCenterDelegate {

    /**
     * The logger is named after the runtime subclass, because javaClass resolves to the concrete
     * type.
     */
    protected val mLogger: Logger = Logger.createLogger(javaClass)
    /**
     * These three views are only created in createView; until then setAudienceCount,
     * showLoadingView and showChatDialogView find null and do nothing.
     */
    private var audienceCountTv: TextView? = null
    private var loadingView: View? = null
    private var chatDialogView: ActionBarLayout? = null

    override fun onFragmentCreate(): Boolean {
        // This is paired with removeObserver in onFragmentDestroy; before this runs,
        // didReceivedNotification gets no participant updates.
        accountInstance.notificationCenter.addObserver(
            this,
            NotificationCenter.applyGroupCallVisibleParticipants
        )
        // This is paired with the startAllHeavyOperations post in onFragmentDestroy, which carries
        // the same argument.
        NotificationCenter.getGlobalInstance().postNotificationName(
            NotificationCenter.stopAllHeavyOperations,
            2048
        )
        return true
    }

    override fun createView(context: Context): View {
        // The child slots are initialised before fragmentView is set to this root, so initContent
        // overrides cannot rely on fragmentView pointing at it yet.
        return LayoutInflater.from(context).inflate(R.layout.live_base_fragment, null).also { root ->
            root.setBackgroundColor(Color.BLACK)
            root.findViewById<FrameLayout>(R.id.live_content).also { liveContent ->
                initContent(liveContent)
                // The spinner is added after the subclass content so that it draws on top of it.
                initLoadingView(liveContent)
            }
            root.findViewById<FrameLayout>(R.id.live_action_bar).also {
                initActionBarView(it)
            }
            root.findViewById<FrameLayout>(R.id.live_chat_content).also {
                initChatDialogView(it)
            }
            fragmentView = root
            // The window flag stays set until clearScreenOn in onFragmentDestroy; it is a no-op
            // while no parent activity is attached.
            keepScreenOn()
        }
    }

    override fun onFragmentDestroy() {
        clearScreenOn()
        NotificationCenter.getGlobalInstance().postNotificationName(
            NotificationCenter.startAllHeavyOperations,
            2048
        )
        super.onFragmentDestroy()
        // Leaving is tied to destruction rather than to the close button, so any way this screen
        // is removed runs it; the callback only logs.
        onLeaveClick(context) {
            mLogger.i("onLeave")
        }
        accountInstance.notificationCenter.removeObserver(
            this,
            NotificationCenter.applyGroupCallVisibleParticipants
        )
    }

    /**
     * Returns at once when no VoIP service is running, so destroying the screen without an active
     * call does nothing here.
     */
    private fun onLeaveClick(context: Context?, runnable: Runnable) {
        val voip = VoIPService.getSharedInstance() ?: return
        var chat = voip.chat
        val call = voip.groupCall
        val myId = voip.selfId

        // Only viewers who cannot manage the call leave it here
        if (!ChatObject.canManageCalls(chat)) {
            GroupCallActivity.processOnLeave(call, false, myId, runnable)
        }
    }

    protected open fun initContent(liveContent: FrameLayout) {}

    /**
     * A centred spinner that starts GONE and is only shown through showLoadingView.
     */
    private fun initLoadingView(liveContent: FrameLayout) {
        ProgressBar(context).also {
            liveContent.addView(
                it,
                LayoutHelper.createFrame(
                    WRAP_CONTENT,
                    WRAP_CONTENT.toFloat(),
                    Gravity.CENTER,
                    0f,
                    0f,
                    0f,
                    0f
                )
            )
            it.visibility = View.GONE
            loadingView = it
        }
    }

    protected fun showLoadingView(show: Boolean) {
        loadingView?.let {
            it.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * The chat area starts INVISIBLE, and the stack listener mirrors the nested stack: it becomes
     * visible while a fragment is present and hides again once the stack empties.
     */
    private fun initChatDialogView(liveChatContent: FrameLayout) {
        LiveChatHeightExtendView(liveChatContent.context).also { parent ->
            parent.visibility = View.INVISIBLE
            val actionBarLayout = ActionBarLayout(context).also { layout ->
                layout.fragmentStack = ArrayList()
                layout.setFragmentStackChangedListener {
                    if (layout.fragmentStack.isEmpty()) {
                        parent.visibility = View.INVISIBLE
                    } else {
                        parent.visibility = View.VISIBLE
                    }
                }
                parent.setContentView(layout)
            }
            liveChatContent.addView(parent, LayoutHelper.createFrame(MATCH_PARENT, MATCH_PARENT.toFloat()))
            chatDialogView = actionBarLayout
        }
    }

    private fun initActionBarView(liveActionBar: FrameLayout) {
        // The bar is inflated with attachToRoot false and added below with a top margin equal to
        // the status-bar height in dp, because createFrame takes dp. For example, 72 px at density
        // 3 gives 24.
        LayoutInflater.from(context).inflate(R.layout.live_base_action_bar, liveActionBar, false).also { actionBar ->
            actionBar.findViewById<ImageView>(R.id.close).also { close ->
                val backDrawable = BackDrawable(true)
                close.setImageDrawable(backDrawable)
                close.setOnClickListener { finishFragment() }
            }
            actionBar.findViewById<ImageView>(R.id.chat_button).also { chatButton ->
                chatButton.setOnClickListener {
                    // The button's selected state flips on each tap, but showChatDialogView acts
                    // on the nested stack's contents rather than on this flag.
                    it.isSelected = !it.isSelected
                    showChatDialogView(it.isSelected)
                }
            }
            actionBar.findViewById<FrameLayout>(R.id.leftView).also { leftView ->
                initLeftView(leftView)
            }
            liveActionBar.addView(
                actionBar,
                LayoutHelper.createFrame(
                    MATCH_PARENT,
                    MATCH_PARENT.toFloat(),
                    Gravity.TOP,
                    0f,
                    AndroidUtilities.statusBarHeight / AndroidUtilities.density,
                    0f,
                    0f
                )
            )
            audienceCountTv = actionBar.findViewById(R.id.audience_count)
            // The count reads 0 until the first participant notification delivers a group call.
            setAudienceCount(0)
        }
    }

    private fun initLeftView(leftView: FrameLayout) {
        // The slot is made visible only when a subclass returns a view; otherwise it keeps the
        // visibility given by the layout.
        val leftViewContent = getLeftView(leftView) ?: return
        leftView.visibility = View.VISIBLE
        leftView.addView(leftViewContent, MATCH_PARENT, MATCH_PARENT)
    }

    protected open fun getLeftView(leftViewGroup: FrameLayout): View? {
        return null
    }

    /**
     * The show flag is only logged. A non-empty nested stack is cleared, and an empty one gets a
     * new LiveChatFragment built from this fragment's arguments, so each call toggles the panel.
     */
    protected fun showChatDialogView(show: Boolean) {
        val chatDialogView = chatDialogView ?: return
        mLogger.i("showChatDialogView $show $arguments")
        if (!chatDialogView.fragmentStack.isEmpty()) {
            chatDialogView.removeAllFragments()
        } else {
            // This anonymous subclass sizes and places its popups against this outer page's root
            // instead of the chat view.
            chatDialogView.presentFragment(object : LiveChatFragment(arguments) {
                override fun getPopTotalHeight(): Int {
                    if (this@LiveBaseFragment.fragmentView == null) {
                        return super.getPopTotalHeight()
                    }
                    return this@LiveBaseFragment.fragmentView.height
                }

                // The offset is clamped to the free space above the input bar. For example: outer
                // height 2000, input bar 150, so popHeight 1850; popup 600, so bgPend 1250;
                // anchor.top 900, chat top 100, header 480 at density 3, so the result is 520.
                // With anchor.top 300 it is 0, and with 1700 it is 1250.
                override fun getPopY(anchor: View, height: Int): Int {
                    val view = this@LiveBaseFragment.fragmentView ?: return super.getPopY(anchor, height)
                    val popHeight = view.height - chatActivityEnterView.height
                    if (popHeight <= 0) {
                        return super.getPopY(anchor, height)
                    }
                    if (height >= popHeight) {
                        return 0
                    }
                    // Unqualified fragmentView here is the chat fragment's own root, not the outer
                    // page's.
                    val bg = fragmentView
                            ?: return super.getPopY(anchor, height)
                    var bgPend = popHeight - height
                    val headerHeight = AndroidUtilities.dp(160f)
                    val bottomMargin = anchor.top + bg.top - headerHeight
                    return if (bottomMargin <= 0) {
                        0
                    } else if (bottomMargin <= bgPend) {
                        bottomMargin
                    } else {
                        bgPend
                    }
                }
            })
        }
    }

    /**
     * The default only refreshes the audience count, so overrides must call super to keep it
     * updated.
     */
    protected open fun updateGroupCall(call: TLRPC.GroupCall) {
        setAudienceCount(call.participants_count)
    }

    private fun setAudienceCount(count: Int) {
        audienceCountTv?.let {
            it.text = count.toString()
        }
    }

    /**
     * No standard action bar is built; the inflated custom bar replaces it.
     */
    override fun createActionBar(context: Context): ActionBar? {
        return null
    }

    /**
     * Swipe-back gestures are refused for this page.
     */
    override fun isSwipeBackEnabled(event: MotionEvent?): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onFirstFrameRendered() {
        mLogger.i("renderer onFirstFrameRendered")
    }

    override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
        mLogger.i("renderer onFrameResolutionChanged $videoWidth x $videoHeight , $rotation")
    }

    /**
     * The notification arguments are ignored; the call state is re-read from MessagesController
     * each time.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.applyGroupCallVisibleParticipants) {
            tryUpdateGroupCall()
        }
    }

    private fun tryUpdateGroupCall() {
        // Nothing happens while no group call is cached for the chat.
        val call = getGroupCall() ?: return
        updateGroupCall(call)
    }

    protected fun getGroupCall(): TLRPC.GroupCall? {
        return getChatCall()?.call ?: return null
    }

    protected fun getChatCall(): ChatObject.Call? {
        // The call comes from the current account's MessagesController for the chat-id argument;
        // the result is null when no call is cached.
        return MessagesController.getInstance(currentAccount).getGroupCall(getChatId(), false)
            ?: return null
    }

    protected fun getChatId(): Long {
        // This is 0 when the bundle has no "chat_id" entry.
        return arguments.getLong("chat_id", 0)
    }

    private fun keepScreenOn() {
        parentActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun clearScreenOn() {
        parentActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
