package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

/**
 * Stand-in for the messaging servers' side of the client's sign-in and privacy (part of the
 * backend stand-in), called by the client's ConnectionsManager stand-in as /tg/<request> with the
 * request as JSON ("_" names the object) and the client's session (X-Session) and user (X-User):
 * the QR login tokens, which a signed-in device accepts (/tg/TL_auth_acceptLoginToken, with its
 * user), each user's privacy rules, and who has a username (the users' tgUsername, users.json).
 * State in tg.json.
 */
public class TgApi {

    private static final SecureRandom random = new SecureRandom();

    public static void install(BackendServer server) {
        server.handle("/tg/TL_auth_exportLoginToken", request -> exportLoginToken(server, request));
        server.handle("/tg/TL_auth_acceptLoginToken", request -> acceptLoginToken(server, request));
        server.handle("/tg/TL_account_setPrivacy", request -> setPrivacy(server, request));
        server.handle("/tg/TL_contacts_resolveUsername", request -> resolveUsername(server, request));
    }

    static JsonObject store(BackendServer server) throws Exception {
        JsonObject store = server.load("tg").getAsJsonObject();
        for (String name : new String[]{"sessions", "tokens", "privacy"}) {
            if (!store.has(name)) {
                store.add(name, new JsonObject());
            }
        }
        return store;
    }

    /**
     * The session's token once a device has accepted it signs the session in; until then each call
     * gives the session a new token (the old one no longer counts).
     */
    private static synchronized BackendServer.Response exportLoginToken(BackendServer server, BackendServer.Request request) throws Exception {
        JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
        if (!body.has("api_id") || !body.has("api_hash")) {
            return error(400, "API_ID_INVALID");
        }
        JsonObject store = store(server);
        String session = request.header("X-Session");
        JsonElement old = store.getAsJsonObject("sessions").get(session);
        JsonElement accepted = old == null ? null : store.getAsJsonObject("tokens").remove(old.getAsString());
        JsonObject answer = new JsonObject();
        if (accepted != null && accepted.isJsonObject()) {
            store.getAsJsonObject("sessions").remove(session);
            JsonObject authorization = new JsonObject();
            authorization.addProperty("_", "TL_auth_authorization");
            authorization.add("user", accepted);
            answer.addProperty("_", "TL_auth_loginTokenSuccess");
            answer.add("authorization", authorization);
        } else {
            byte[] bytes = new byte[32];
            random.nextBytes(bytes);
            String token = Base64.getEncoder().encodeToString(bytes);
            store.getAsJsonObject("sessions").addProperty(session, token);
            store.getAsJsonObject("tokens").addProperty(token, "");
            answer.addProperty("_", "TL_auth_loginToken");
            answer.addProperty("expires", System.currentTimeMillis() / 1000 + 30);
            answer.addProperty("token", token);
        }
        server.save("tg");
        return BackendServer.Response.json(answer);
    }

    /** A signed-in device scans a token: {"token": base64, "user": the device's user}. */
    private static synchronized BackendServer.Response acceptLoginToken(BackendServer server, BackendServer.Request request) throws Exception {
        JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
        JsonObject tokens = store(server).getAsJsonObject("tokens");
        String token = body.has("token") ? body.get("token").getAsString() : "";
        if (!tokens.has(token) || !body.has("user")) {
            return error(400, "AUTH_TOKEN_INVALID");
        }
        JsonObject user = body.getAsJsonObject("user");
        user.addProperty("_", "TL_user");
        tokens.add(token, user);
        server.save("tg");
        JsonObject answer = new JsonObject();
        answer.addProperty("_", "TL_authorization");
        return BackendServer.Response.json(answer);
    }

    /** Stores the user's rules for the key; answers with them as privacy values. */
    private static synchronized BackendServer.Response setPrivacy(BackendServer server, BackendServer.Request request) throws Exception {
        JsonObject body = JsonParser.parseString(request.text()).getAsJsonObject();
        String user = request.header("X-User");
        if (user == null || "0".equals(user)) {
            return error(401, "AUTH_KEY_UNREGISTERED");
        }
        JsonArray rules = new JsonArray();
        for (JsonElement rule : body.getAsJsonArray("rules")) {
            JsonObject value = new JsonObject();
            value.addProperty("_", rule.getAsJsonObject().get("_").getAsString().replace("TL_inputPrivacyValue", "TL_privacyValue"));
            rules.add(value);
        }
        JsonObject privacy = store(server).getAsJsonObject("privacy");
        if (!privacy.has(user)) {
            privacy.add(user, new JsonObject());
        }
        privacy.getAsJsonObject(user).add(body.getAsJsonObject("key").get("_").getAsString(), rules);
        server.save("tg");
        JsonObject answer = new JsonObject();
        answer.addProperty("_", "TL_account_privacyRules");
        answer.add("rules", rules);
        answer.add("chats", new JsonArray());
        answer.add("users", new JsonArray());
        return BackendServer.Response.json(answer);
    }

    /** The user (users.json) whose messaging username (tgUsername) it is, as a TL_user with his id and name. */
    private static BackendServer.Response resolveUsername(BackendServer server, BackendServer.Request request) throws Exception {
        String username = JsonParser.parseString(request.text()).getAsJsonObject().get("username").getAsString();
        synchronized (server) {
            for (Map.Entry<String, JsonElement> entry : LoginApi.store(server).getAsJsonObject("users").entrySet()) {
                JsonObject user = entry.getValue().getAsJsonObject();
                if (user.has("tgUsername") && user.get("tgUsername").getAsString().equalsIgnoreCase(username)) {
                    JsonObject tgUser = new JsonObject();
                    tgUser.addProperty("_", "TL_user");
                    tgUser.add("id", user.get("telegramUserId"));
                    tgUser.add("first_name", user.get("nickName"));
                    tgUser.add("username", user.get("tgUsername"));
                    JsonObject peer = new JsonObject();
                    peer.add("user_id", user.get("telegramUserId"));
                    JsonArray users = new JsonArray();
                    users.add(tgUser);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("_", "TL_contacts_resolvedPeer");
                    answer.add("peer", peer);
                    answer.add("users", users);
                    return BackendServer.Response.json(answer);
                }
            }
        }
        return error(400, "USERNAME_NOT_OCCUPIED");
    }

    private static BackendServer.Response error(int code, String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("_", "TL_error");
        answer.addProperty("code", code);
        answer.addProperty("text", text);
        return BackendServer.Response.json(answer);
    }
}
