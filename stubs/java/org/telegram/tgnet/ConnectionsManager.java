/*
 * Stands in for the native network layer: three request types go as JSON over HTTPS on a worker
 * thread, the rest are answered from local state on the main thread, and only those HTTPS calls
 * change the connection state.
 */
package org.telegram.tgnet;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the client framework's ConnectionsManager, the link to the messaging server, which
 * can't be had. It answers the requests the pages send later on the main thread, from its own
 * state:
 * the RTMP url of a peer's stream is the url of the setting tg.rtmp.url (default
 * rtmp://localhost/live/) with a stream key made once per peer, new on revoke; a full-user request
 * is answered from the users the client already knows (MessagesController); the sign-in, privacy
 * and username requests (QR login, account.setPrivacy, contacts.resolveUsername) go to the
 * messaging side of the backend stand-in
 * (/tg/<request> at live.api.domain, as JSON: "_" names the object, then its fields), from this
 * client's session. Any other request gets the error 400 METHOD_UNSUPPORTED.
 * The link counts as connected until a request fails to reach the backend; it is then connecting
 * (through the proxy, with one enabled in mainconfig) until one gets through, and each change is
 * posted as didUpdateConnectionState on the account's NotificationCenter.
 */
public class ConnectionsManager {

    public static final int RequestFlagFailOnServerErrors = 2;

    public static final int ConnectionStateConnecting = 1;
    public static final int ConnectionStateConnected = 3;
    public static final int ConnectionStateConnectingToProxy = 4;

    /** The datacenter each account's connection was moved to. */
    public static final int[] datacenters = {1};

    private static final SparseArray<ConnectionsManager> instances = new SparseArray<>();
    private final String session = UUID.randomUUID().toString();

    private final Map<String, String> streamKeys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastRequestToken;
    private int account;
    private volatile int connectionState = ConnectionStateConnected;

    public static synchronized ConnectionsManager getInstance(int account) {
        ConnectionsManager manager = instances.get(account);
        if (manager == null) {
            manager = new ConnectionsManager();
            manager.account = account;
            instances.put(account, manager);
        }
        return manager;
    }

    public int getConnectionState() {
        return connectionState;
    }

    private void setConnectionState(int state) {
        if (connectionState != state) {
            connectionState = state;
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance(account)
                    .postNotificationName(NotificationCenter.didUpdateConnectionState));
        }
    }

    /**
     * Only records the id in the shared array, whatever the account; nothing moves a connection,
     * unlike the real client's native call.
     */
    public static void native_moveToDatacenter(int account, int datacenterId) {
        datacenters[0] = datacenterId;
    }

    /**
     * The flags, connection type and datacenter are ignored, and the time passed on is this
     * device's clock when the answer is delivered.
     */
    public int sendRequest(TLObject request, RequestDelegateTimestamp onComplete, int flags, int connectionType, int datacenterId) {
        return sendRequest(request, (response, error) -> onComplete.run(response, error, System.currentTimeMillis()));
    }

    public int sendRequest(TLObject request, RequestDelegate onComplete) {
        return sendRequest(request, onComplete, 0);
    }

    /**
     * Flags are ignored here too; backend-bound requests answer on a worker thread, the others on
     * the main thread.
     */
    public int sendRequest(TLObject request, RequestDelegate onComplete, int flags) {
        if (request instanceof TLRPC.TL_auth_exportLoginToken
                || request instanceof TLRPC.TL_account_setPrivacy || request instanceof TLRPC.TL_contacts_resolveUsername) {
            new Thread(() -> {
                TLObject answer = call(request);
                if (answer instanceof TLRPC.TL_error) {
                    onComplete.run(null, (TLRPC.TL_error) answer);
                } else {
                    onComplete.run(answer, null);
                }
            }, "sendRequest").start();
            return ++lastRequestToken;
        }
        TLObject response = null;
        TLRPC.TL_error error = null;
        if (request instanceof TLRPC.TL_phone_getGroupCallStreamRtmpUrl) {
            response = streamUrl((TLRPC.TL_phone_getGroupCallStreamRtmpUrl) request);
        }
        // Only a user already in MessagesController is answered, with just that user in the list
        // and no full profile; an unknown id gets the 400 error.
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
            // The key is made here, not by a server: 12 random bytes at two hex digits each give a
            // 24-character key.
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

    /** Sends the request to the backend stand-in and reads its answer; a failed call is an error. */
    private TLObject call(TLObject request) {
        try {
            String name = request.getClass().getSimpleName();
            HttpURLConnection connection = (HttpURLConnection) new URL("https://" + System.getProperty("live.api.domain") + "/tg/" + name).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-Session", session);
            connection.setRequestProperty("X-User", String.valueOf(UserConfig.getInstance(account).getClientUserId()));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(encode(request).toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                setConnectionState(ConnectionStateConnected);
                return (TLObject) decode(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)), TLObject.class);
            }
        } catch (Exception e) {
            Log.e("ConnectionsManager", "request failed", e);
            setConnectionState(MessagesController.getGlobalMainSettings().getBoolean("proxy_enabled", false)
                    ? ConnectionStateConnectingToProxy : ConnectionStateConnecting);
            TLRPC.TL_error error = new TLRPC.TL_error();
            error.code = -1000;
            error.text = "NETWORK_ERROR";
            return error;
        }
    }

    /**
     * Public non-static, non-null fields follow the "_" class name, lists become arrays and byte
     * arrays Base64 text, so a TL_contacts_resolveUsername with username "demo" is sent as
     * {"_":"TL_contacts_resolveUsername","username":"demo"}.
     */
    static JsonElement encode(Object value) throws IllegalAccessException {
        if (value instanceof TLObject) {
            JsonObject json = new JsonObject();
            json.addProperty("_", value.getClass().getSimpleName());
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.get(value) != null) {
                    json.add(field.getName(), encode(field.get(value)));
                }
            }
            return json;
        } else if (value instanceof List) {
            JsonArray array = new JsonArray();
            for (Object item : (List<?>) value) {
                array.add(encode(item));
            }
            return array;
        } else if (value instanceof byte[]) {
            return new com.google.gson.JsonPrimitive(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
        }
        return new com.google.gson.Gson().toJsonTree(value);
    }

    /**
     * Any object with "_" is built as the TLRPC nested class of that name, whatever type the field
     * declares; list elements take the field's generic type argument.
     */
    static Object decode(JsonElement json, Class<?> type) throws Exception {
        if (json.isJsonObject() && json.getAsJsonObject().has("_")) {
            JsonObject object = json.getAsJsonObject();
            Object value = Class.forName(TLRPC.class.getName() + "$" + object.get("_").getAsString()).getConstructor().newInstance();
            for (Field field : value.getClass().getFields()) {
                JsonElement item = object.get(field.getName());
                if (item == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (item.isJsonArray()) {
                    Class<?> element = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                    ArrayList<Object> list = new ArrayList<>();
                    for (JsonElement each : item.getAsJsonArray()) {
                        list.add(decode(each, element));
                    }
                    field.set(value, list);
                } else {
                    field.set(value, decode(item, field.getType()));
                }
            }
            return value;
        } else if (type == byte[].class) {
            return Base64.decode(json.getAsString(), Base64.NO_WRAP);
        }
        return new com.google.gson.Gson().fromJson(json, type);
    }
}
