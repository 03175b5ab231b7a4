package org.telegram.tgnet;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;


import org.telegram.messenger.MessagesController;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the client framework's ConnectionsManager, the link to the messaging server, which
 * can't be had. It answers the requests the pages send later on the main thread, from its own
 * state:
 * the RTMP url of a peer's stream is the url of the setting tg.rtmp.url (default
 * rtmp://localhost/live/) with a stream key made once per peer, new on revoke; a full-user request
 * is answered from the users the client already knows (MessagesController). Any other request
 * gets the error 400 METHOD_UNSUPPORTED.
 */
public class ConnectionsManager {

    public static final int RequestFlagFailOnServerErrors = 2;

    private static final SparseArray<ConnectionsManager> instances = new SparseArray<>();

    private final Map<String, String> streamKeys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastRequestToken;
    private int account;

    public static synchronized ConnectionsManager getInstance(int account) {
        ConnectionsManager manager = instances.get(account);
        if (manager == null) {
            manager = new ConnectionsManager();
            manager.account = account;
            instances.put(account, manager);
        }
        return manager;
    }

    public int sendRequest(TLObject request, RequestDelegate onComplete) {
        return sendRequest(request, onComplete, 0);
    }

    public int sendRequest(TLObject request, RequestDelegate onComplete, int flags) {
        TLObject response = null;
        TLRPC.TL_error error = null;
        if (request instanceof TLRPC.TL_phone_getGroupCallStreamRtmpUrl) {
            response = streamUrl((TLRPC.TL_phone_getGroupCallStreamRtmpUrl) request);
        }
        if (request instanceof TLRPC.TL_users_getFullUser) {
            TLRPC.User user = MessagesController.getInstance(account).getUser(((TLRPC.TL_users_getFullUser) request).id.user_id);
            if (user != null) {
                TLRPC.TL_users_userFull full = new TLRPC.TL_users_userFull();
                full.users.add(user);
                response = full;
            }
        }
        if (response == null) {
            error = new TLRPC.TL_error();
            error.code = 400;
            error.text = "METHOD_UNSUPPORTED";
        }
        TLObject answer = response;
        TLRPC.TL_error failure = error;
        // the answer comes back later, as from the network
        new Handler(Looper.getMainLooper()).post(() -> onComplete.run(answer, failure));
        return ++lastRequestToken;
    }

    private synchronized TLObject streamUrl(TLRPC.TL_phone_getGroupCallStreamRtmpUrl request) {
        if (request.peer == null) {
            return null;
        }
        String peer = request.peer.user_id + ":" + request.peer.chat_id + ":" + request.peer.channel_id;
        String key = streamKeys.get(peer);
        if (key == null || request.revoke) {
            byte[] bytes = new byte[12];
            random.nextBytes(bytes);
            StringBuilder text = new StringBuilder();
            for (byte b : bytes) {
                text.append(String.format("%02x", b));
            }
            key = text.toString();
            streamKeys.put(peer, key);
        }
        TLRPC.TL_phone_groupCallStreamRtmpUrl url = new TLRPC.TL_phone_groupCallStreamRtmpUrl();
        url.url = System.getProperty("tg.rtmp.url", "rtmp://localhost/live/");
        url.key = key;
        return url;
    }
}
