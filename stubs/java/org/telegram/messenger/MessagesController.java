package org.telegram.messenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import androidx.core.util.Consumer;

import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the client framework's MessagesController: the account's cache of chats, users and
 * the chats' group calls. The messaging server that fills it can't be had, so the host stand-ins
 * (and a start or test acting for the server) put what they know here, and a username it doesn't
 * know is asked of the messaging side of the backend stand-in; and the client's main settings
 * (mainconfig).
 */
public class MessagesController {

    private static final SparseArray<MessagesController> instances = new SparseArray<>();

    private final Map<Long, TLRPC.Chat> chats = new HashMap<>();
    private final Map<Long, TLRPC.User> users = new HashMap<>();
    private final Map<Long, TLRPC.UserFull> fullUsers = new HashMap<>();
    private final Map<Long, ChatObject.Call> groupCalls = new HashMap<>();

    public final UserNameResolver userNameResolver = new UserNameResolver();
    private int currentAccount;

    private MessagesController() {
    }

    public static synchronized MessagesController getInstance(int account) {
        MessagesController controller = instances.get(account);
        if (controller == null) {
            controller = new MessagesController();
            controller.currentAccount = account;
            instances.put(account, controller);
        }
        return controller;
    }

    public synchronized void putChat(TLRPC.Chat chat) {
        chats.put(chat.id, chat);
    }

    public void putUsers(ArrayList<TLRPC.User> list, boolean fromCache) {
        for (TLRPC.User user : list) {
            putUser(user);
        }
    }

    public void putChats(ArrayList<TLRPC.Chat> list, boolean fromCache) {
        for (TLRPC.Chat chat : list) {
            putChat(chat);
        }
    }

    public static SharedPreferences getGlobalMainSettings() {
        return ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE);
    }

    public synchronized void putUser(TLRPC.User user) {
        users.put(user.id, user);
    }

    public synchronized TLRPC.Chat getChat(Long id) {
        return chats.get(id);
    }

    public synchronized TLRPC.User getUser(Long id) {
        return users.get(id);
    }

    public synchronized TLRPC.UserFull getUserFull(long id) {
        return fullUsers.get(id);
    }

    /**
     * The group call running in the chat, or null. Loading from the server is not possible here.
     */
    public synchronized ChatObject.Call getGroupCall(long chatId, boolean load) {
        return groupCalls.get(chatId);
    }

    /**
     * Null: the chat's call ended.
     */
    public synchronized void putGroupCall(long chatId, ChatObject.Call call) {
        if (call == null) {
            groupCalls.remove(chatId);
        } else {
            groupCalls.put(chatId, call);
        }
    }

    /**
     * A dialog id is a user's id, or minus a chat's id.
     */
    public TLRPC.InputPeer getInputPeer(long dialogId) {
        TLRPC.InputPeer peer = new TLRPC.InputPeer();
        if (dialogId > 0) {
            peer.user_id = dialogId;
        } else if (ChatObject.isChannel(getChat(-dialogId))) {
            peer.channel_id = -dialogId;
        } else {
            peer.chat_id = -dialogId;
        }
        return peer;
    }

    public class UserNameResolver {
        /**
         * Hands the id of the user with that username, or 0 (an unknown one), to the callback on the
         * main thread. A user not known yet is asked of the messaging server, and kept.
         */
        public void resolve(String username, Consumer<Long> callback) {
            long id = 0;
            synchronized (MessagesController.this) {
                for (TLRPC.User user : users.values()) {
                    if (username != null && username.equalsIgnoreCase(user.username)) {
                        id = user.id;
                    }
                }
            }
            long found = id;
            if (found != 0 || username == null) {
                AndroidUtilities.runOnUIThread(() -> callback.accept(found));
                return;
            }
            TLRPC.TL_contacts_resolveUsername request = new TLRPC.TL_contacts_resolveUsername();
            request.username = username;
            ConnectionsManager.getInstance(currentAccount).sendRequest(request, (response, error) -> {
                long resolved = 0;
                if (response instanceof TLRPC.TL_contacts_resolvedPeer) {
                    putUsers(((TLRPC.TL_contacts_resolvedPeer) response).users, false);
                    resolved = ((TLRPC.TL_contacts_resolvedPeer) response).peer.user_id;
                }
                long answer = resolved;
                AndroidUtilities.runOnUIThread(() -> callback.accept(answer));
            });
        }
    }
}
