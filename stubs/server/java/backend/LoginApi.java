package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's sign-in and account service (part of the backend stand-in): the hash key
 * that the user's messaging account confirms with the login bot, the login info that this turns
 * into (the user, registered on first login, and a token), the own profile, its update and the
 * account's deletion. Users and tokens live in the data file users.json; {@link #currentUser}
 * gives the other parts of the backend the user whose token a call carries (X-TOKEN).
 */
public class LoginApi {

    public static final String BOT_NAME = "login_bot";

    /** Also installs the upload service ({@link UploadApi}), which the login's avatar uses. */
    public static void install(BackendServer server) {
        UploadApi.install(server);
        server.handle("/app/api/getHashKey.htm", request -> hashKey(server, request));
        server.handle("/bot/start", request -> botStart(server, request));
        server.handle("/app/api/getLoginInfo.htm", request -> loginInfo(server, request));
        server.handle("/sodin/account/deleteAccount.htm", request -> deleteAccount(server, request));
        server.handle("/vsp/user/recordTgInfo.htm", request -> currentUser(server, request) == null
                ? fail(1002, "not logged in") : ok(new JsonObject()));
    }

    /** The user whose token the call carries, or null. */
    public static JsonObject currentUser(BackendServer server, BackendServer.Request request) throws Exception {
        return userOfToken(server, request.header("X-TOKEN"));
    }

    /** The user whose token this is, or null. */
    public static JsonObject userOfToken(BackendServer server, String token) throws Exception {
        JsonElement userId = token == null || token.isEmpty() ? null : store(server).getAsJsonObject("tokens").get(token);
        return userId == null ? null : user(server, userId.getAsString());
    }

    /** The stored user of this id, or null. */
    public static JsonObject user(BackendServer server, String userId) throws Exception {
        JsonElement user = userId == null ? null : store(server).getAsJsonObject("users").get(userId);
        return user == null ? null : user.getAsJsonObject();
    }

    static JsonObject store(BackendServer server) throws Exception {
        JsonObject store = server.load("users").getAsJsonObject();
        for (String name : new String[]{"users", "tokens", "hashKeys"}) {
            if (!store.has(name)) {
                store.add(name, new JsonObject());
            }
        }
        return store;
    }

    /** A new hash key for the messaging account uId, to be confirmed with the bot. */
    private static BackendServer.Response hashKey(BackendServer server, BackendServer.Request request) throws Exception {
        String uId = request.param("uId");
        if (uId == null || uId.isEmpty()) {
            return fail(1001, "uId is missing");
        }
        String hashKey = UUID.randomUUID().toString().replace("-", "");
        JsonObject pending = new JsonObject();
        pending.addProperty("uId", uId);
        synchronized (server) {
            store(server).getAsJsonObject("hashKeys").add(hashKey, pending);
            server.save("users");
        }
        JsonObject bot = new JsonObject();
        bot.addProperty("hashKey", hashKey);
        bot.addProperty("botName", BOT_NAME);
        return ok(bot);
    }

    /** The bot gets "/start hashKey" from a messaging account: the key is confirmed for it. */
    private static BackendServer.Response botStart(BackendServer server, BackendServer.Request request) throws Exception {
        synchronized (server) {
            JsonElement pending = store(server).getAsJsonObject("hashKeys").get(request.param("hashKey"));
            String from = request.param("userId");
            if (pending == null || !pending.getAsJsonObject().get("uId").getAsString().equals(from)) {
                return fail(1001, "unknown hash key");
            }
            pending.getAsJsonObject().addProperty("confirmed", true);
            pending.getAsJsonObject().addProperty("firstName", request.param("firstName"));
            server.save("users");
        }
        return ok(new JsonObject());
    }

    /** Once the key is confirmed: the account's user (registered now if new) and a new token. */
    private static BackendServer.Response loginInfo(BackendServer server, BackendServer.Request request) throws Exception {
        JsonObject result = new JsonObject();
        boolean newRegister = false;
        synchronized (server) {
            JsonObject store = store(server);
            JsonElement pending = request.param("hashKey") == null ? null
                    : store.getAsJsonObject("hashKeys").get(request.param("hashKey"));
            if (pending == null || !pending.getAsJsonObject().has("confirmed")) {
                return fail(1001, "not confirmed");
            }
            String uId = pending.getAsJsonObject().get("uId").getAsString();
            JsonObject user = null;
            for (Map.Entry<String, JsonElement> entry : store.getAsJsonObject("users").entrySet()) {
                JsonElement telegramId = entry.getValue().getAsJsonObject().get("telegramUserId");
                if (telegramId != null && telegramId.getAsString().equals(uId)) {
                    user = entry.getValue().getAsJsonObject();
                }
            }
            if (user == null) {
                newRegister = true;
                long userId = store.has("nextUserId") ? store.get("nextUserId").getAsLong() : 1001;
                store.addProperty("nextUserId", userId + 1);
                user = new JsonObject();
                user.addProperty("userId", userId);
                user.addProperty("telegramUserId", Long.parseLong(uId));
                JsonElement firstName = pending.getAsJsonObject().get("firstName");
                user.addProperty("nickName", firstName == null || firstName.isJsonNull() ? "user" + userId : firstName.getAsString());
                user.addProperty("uname", "user" + userId);
                user.addProperty("registerTime", System.currentTimeMillis());
                store.getAsJsonObject("users").add(String.valueOf(userId), user);
            }
            String token = UUID.randomUUID().toString();
            store.getAsJsonObject("tokens").addProperty(token, user.get("userId").getAsString());
            server.save("users");
            result.add("spaceUser", user);
            result.addProperty("authenCode", token);
        }
        JsonObject response = response(0, "", result);
        response.addProperty("newRegistFlag", newRegister);
        return BackendServer.Response.json(response);
    }

    /** Removes the caller's user and every token of it. */
    private static BackendServer.Response deleteAccount(BackendServer server, BackendServer.Request request) throws Exception {
        synchronized (server) {
            JsonObject user = currentUser(server, request);
            if (user == null) {
                return fail(1002, "not logged in");
            }
            String userId = user.get("userId").getAsString();
            JsonObject store = store(server);
            store.getAsJsonObject("users").remove(userId);
            store.getAsJsonObject("tokens").entrySet().removeIf(token -> token.getValue().getAsString().equals(userId));
            server.save("users");
        }
        return ok(new JsonObject());
    }

    /** The app's response: {retCode, toastMsg, retMsg, result}; 0 is success. */
    static JsonObject response(int retCode, String message, JsonElement result) {
        JsonObject response = new JsonObject();
        response.addProperty("retCode", retCode);
        response.addProperty("toastMsg", message);
        response.addProperty("retMsg", message);
        if (result != null) {
            response.add("result", result);
        }
        return response;
    }

    static BackendServer.Response ok(JsonElement result) {
        return BackendServer.Response.json(response(0, "", result));
    }

    static BackendServer.Response fail(int retCode, String message) {
        return BackendServer.Response.json(response(retCode, message, null));
    }
}
