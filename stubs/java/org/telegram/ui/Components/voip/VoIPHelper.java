package org.telegram.ui.Components.voip;

import android.app.Activity;

import com.vv51.base.factory.ServiceProviderFactory;

import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.voip.VoIPService;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ILiveService;
import org.telegram.ui.TelegramActivity;

import java.util.Random;

/**
 * Stand-in for the client framework's VoIPHelper, which starts calls. A user's call starts at
 * once. A chat's call joins the chat's group call, or first makes one when asked to create it
 * (the calls this host makes are live streams pushed over RTMP); a viewer who can't manage the
 * chat's calls then gets the live audience view through the app's ILiveService, as the client
 * does when a live stream is opened.
 */
public class VoIPHelper {

    private static final Random random = new Random();

    public static void startCall(TLRPC.User user, boolean videoCall, boolean canVideoCall, Activity activity,
                                 TLRPC.UserFull userFull, AccountInstance accountInstance) {
        int account = accountInstance.getCurrentAccount();
        VoIPService.start(account, null, user, null, selfId(account));
    }

    public static void startCall(TLRPC.Chat chat, TLRPC.InputPeer peer, String hash, boolean createCall,
                                 Activity activity, BaseFragment fragment, AccountInstance accountInstance) {
        int account = accountInstance.getCurrentAccount();
        MessagesController controller = accountInstance.getMessagesController();
        ChatObject.Call call = controller.getGroupCall(chat.id, false);
        if (call == null) {
            if (!createCall) {
                return;
            }
            call = new ChatObject.Call();
            call.chatId = chat.id;
            call.call = new TLRPC.GroupCall();
            call.call.id = random.nextLong();
            call.call.rtmp_stream = true;
            controller.putGroupCall(chat.id, call);
        }
        VoIPService.start(account, chat, null, call, selfId(account));
        if (call.call.rtmp_stream && !ChatObject.canManageCalls(chat) && activity instanceof TelegramActivity) {
            ILiveService liveService = ServiceProviderFactory.get(ILiveService.class);
            if (liveService != null) {
                liveService.showAudienceView((TelegramActivity) activity, chat.id);
            }
        }
    }

    /**
     * Asks whether to start a group call in the chat, which has none yet.
     */
    public static void showGroupCallAlert(BaseFragment fragment, TLRPC.Chat chat, TLRPC.InputPeer peer,
                                          boolean recreate, AccountInstance accountInstance) {
        Activity activity = fragment.getParentActivity();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(chat.title)
                .setMessage("Start a live stream in this chat?")
                .setPositiveButton("Start", (dialog, which) ->
                        startCall(chat, peer, null, true, activity, fragment, accountInstance))
                .setNegativeButton("Cancel", null)
                .show();
    }

    private static long selfId(int account) {
        return org.telegram.messenger.UserConfig.getInstance(account).getClientUserId();
    }
}
