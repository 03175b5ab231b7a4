package org.telegram.messenger;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.util.Consumer;

import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the messaging client's store of users (the client and its servers can't be had):
 * the users it has been given (putUser), found by id or by username; a username it doesn't know
 * resolves to 0, as an unknown one does; and the client's main settings (mainconfig).
 */
public class MessagesController {

    private static final MessagesController instance = new MessagesController();
    private final ConcurrentHashMap<Long, TLRPC.User> users = new ConcurrentHashMap<>();

    public final UserNameResolver userNameResolver = new UserNameResolver();

    public static MessagesController getInstance(int account) {
        return instance;
    }

    public void putUser(TLRPC.User user) {
        users.put(user.id, user);
    }

    public void putUsers(ArrayList<TLRPC.User> list, boolean fromCache) {
        for (TLRPC.User user : list) {
            putUser(user);
        }
    }

    public void putChats(ArrayList<TLRPC.Chat> chats, boolean fromCache) {
    }

    public static SharedPreferences getGlobalMainSettings() {
        return ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE);
    }

    public TLRPC.User getUser(long id) {
        return users.get(id);
    }

    public class UserNameResolver {
        /** Hands the id of the user with that username, or 0, to the callback on the main thread. */
        public void resolve(String username, Consumer<Long> callback) {
            long id = 0;
            for (TLRPC.User user : users.values()) {
                if (username != null && username.equalsIgnoreCase(user.username)) {
                    id = user.id;
                }
            }
            long found = id;
            AndroidUtilities.runOnUIThread(() -> callback.accept(found));
        }
    }
}
