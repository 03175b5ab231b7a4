package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The personal space's calls (com.mirato.tg.personal.PersonalSpaceApi) on the backend stand-in:
 * a user's space and posts, follow and unfollow, followers and following lists, removing a fan,
 * block, unblock and the blocked list, and profile edits. They answer from the stored users,
 * follows, blocks and posts, and store what the app changes.
 */
public class PersonalApi {

    /** The app's channel id; the header opens a chat only with users of this channel. */
    static final int ANDROID_CHANNEL_ID = 9;
    static final int NAME_MAX = 30;
    static final int USERNAME_MAX = 64;
    static final int BIO_MAX = 150;

    private final BackendServer server;

    PersonalApi(BackendServer server) {
        this.server = server;
    }

    public static void install(BackendServer server) {
        PersonalApi api = new PersonalApi(server);
        server.handle("/sodin/user/getSpaceUserByUserID.htm", locked(server, api::spaceUser));
        server.handle("/sodin/user/addFollow.htm", locked(server, request -> api.follow(request, true)));
        server.handle("/sodin/user/cancelFollow.htm", locked(server, request -> api.follow(request, false)));
        server.handle("/sodin/user/block.htm", locked(server, request -> api.block(request, true)));
        server.handle("/sodin/user/unblock.htm", locked(server, request -> api.block(request, false)));
        server.handle("/sodin/user/followers.htm", locked(server, request -> api.ownList(request, true)));
        server.handle("/sodin/user/following.htm", locked(server, request -> api.ownList(request, false)));
        server.handle("/sodin/user/getRelationListByUserID.htm", locked(server, api::relationList));
        server.handle("/sodin/user/remFollowers.htm", locked(server, api::removeFan));
        server.handle("/sodin/user/blacklist.htm", locked(server, api::blacklist));
        server.handle("/sodin/account/updateUser.htm", locked(server, api::updateUser));
        server.handle("/vsp/space/insPostList.htm", locked(server, api::postList));
        server.handle("/vsp/user/getTgInfo.htm", locked(server, api::tgInfo));
    }

    /** One call at a time on the stored state, as LoginApi does. */
    static BackendServer.Handler locked(BackendServer server, BackendServer.Handler handler) {
        return request -> {
            synchronized (server) {
                return handler.handle(request);
            }
        };
    }

    // ---- answers

    static BackendServer.Response ok(Object result) {
        JsonObject json = new JsonObject();
        json.addProperty("retCode", 1000);
        json.addProperty("retMsg", "success");
        json.add("result", result instanceof JsonElement ? (JsonElement) result : JsonParser.parseString(String.valueOf(result)));
        return BackendServer.Response.json(json);
    }

    static BackendServer.Response error(int code, String toast) {
        JsonObject json = new JsonObject();
        json.addProperty("retCode", code);
        json.addProperty("retMsg", toast);
        json.addProperty("toastMsg", toast);
        return BackendServer.Response.json(json);
    }

    // ---- the stored state

    /** The user the call's token belongs to (LoginApi's users), or null. */
    JsonObject me(BackendServer.Request request) throws Exception {
        return LoginApi.currentUser(server, request);
    }

    List<JsonObject> users() throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> user : LoginApi.store(server).getAsJsonObject("users").entrySet()) {
            list.add(user.getValue().getAsJsonObject());
        }
        return list;
    }

    JsonObject user(long userId) throws Exception {
        JsonObject user = LoginApi.user(server, String.valueOf(userId));
        JsonObject authors = home().getAsJsonObject("users");
        return user != null || authors == null || !authors.has(String.valueOf(userId)) ? user
                : authors.getAsJsonObject(String.valueOf(userId));
    }

    /** HomeApi's data (home.json): the posts, and "follows" (user id to the ids it follows). */
    JsonObject home() throws Exception {
        JsonObject home = server.load("home").getAsJsonObject();
        if (!home.has("posts")) {
            home.add("posts", new JsonArray());
        }
        if (!home.has("follows")) {
            home.add("follows", new JsonObject());
        }
        return home;
    }

    /** The ids a user follows (store "follows", in home.json) or blocks ("blocks", in personal.json), oldest first. */
    JsonArray targets(String store, long userId) throws Exception {
        JsonObject data = store.equals("follows") ? home() : server.load("personal").getAsJsonObject();
        if (!data.has(store)) {
            data.add(store, new JsonObject());
        }
        JsonObject map = data.getAsJsonObject(store);
        if (!map.has(String.valueOf(userId))) {
            map.add(String.valueOf(userId), new JsonArray());
        }
        return map.getAsJsonArray(String.valueOf(userId));
    }

    boolean has(String store, long from, long to) throws Exception {
        for (JsonElement id : targets(store, from)) {
            if (id.getAsLong() == to) {
                return true;
            }
        }
        return false;
    }

    void set(String store, long from, long to, boolean on) throws Exception {
        JsonArray ids = targets(store, from);
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (ids.get(i).getAsLong() == to) {
                ids.remove(i);
            }
        }
        if (on) {
            ids.add(to);
        }
        server.save(store.equals("follows") ? "home" : "personal");
    }

    /** Newest first: who follows (or blocks) userId (to = true), or whom userId follows (or blocks). */
    List<Long> ends(String store, long userId, boolean to) throws Exception {
        List<Long> ids = new ArrayList<>();
        if (to) {
            JsonObject data = store.equals("follows") ? home() : server.load("personal").getAsJsonObject();
            JsonObject map = data.has(store) ? data.getAsJsonObject(store) : new JsonObject();
            for (Map.Entry<String, JsonElement> entry : map.entrySet()) {
                if (has(store, Long.parseLong(entry.getKey()), userId)) {
                    ids.add(0, Long.parseLong(entry.getKey()));
                }
            }
        } else {
            for (JsonElement id : targets(store, userId)) {
                ids.add(0, id.getAsLong());
            }
        }
        return ids;
    }

    /** The follow relation of the viewer to a user: 0 none, 1 following, 2 mutual, 3 followed by. */
    int relation(long viewer, long userId) throws Exception {
        boolean following = has("follows", viewer, userId);
        boolean followedBy = has("follows", userId, viewer);
        return following && followedBy ? 2 : following ? 1 : followedBy ? 3 : 0;
    }

    /** The block relation: 0 none, 1 the viewer blocked the user, 2 the user blocked the viewer, 3 both. */
    int relationBlack(long viewer, long userId) throws Exception {
        return (has("blocks", viewer, userId) ? 1 : 0) + (has("blocks", userId, viewer) ? 2 : 0);
    }

    /** The user's posts of the type (0 for all) in home.json, newest first. */
    List<JsonObject> posts(long userId, int postType) throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : home().getAsJsonArray("posts")) {
            JsonObject post = element.getAsJsonObject();
            if (post.get("userId").getAsLong() == userId && (postType == 0 || post.get("postType").getAsInt() == postType)) {
                list.add(post);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject post) -> post.has("createTime") ? -post.get("createTime").getAsLong() : 0));
        return list;
    }

    static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static long toUserId(BackendServer.Request request) {
        String param = request.param("toUserID");
        if (param != null) {
            return Long.parseLong(param);
        }
        return JsonParser.parseString(request.text()).getAsJsonObject().get("toUserID").getAsLong();
    }

    // ---- the calls

    BackendServer.Response spaceUser(BackendServer.Request request) throws Exception {
        JsonObject me = me(request);
        long viewer = me == null ? 0 : me.get("userId").getAsLong();
        long userId = toUserId(request);
        JsonObject user = user(userId);
        JsonObject space = new JsonObject();
        space.addProperty("userId", userId);
        JsonObject result = new JsonObject();
        result.addProperty("isRegisterLivegram", user == null ? 0 : 1);
        if (user != null) {
            space = user.deepCopy();
            space.addProperty("postsNum", posts(userId, 0).size());
            space.addProperty("fansAmount", ends("follows", userId, true).size());
            space.addProperty("attentionAmount", ends("follows", userId, false).size());
            result.addProperty("relationType", relation(viewer, userId));
            result.addProperty("relationBlack", relationBlack(viewer, userId));
            result.addProperty("channelId", user.has("channelId") ? user.get("channelId").getAsInt() : ANDROID_CHANNEL_ID);
        }
        result.add("spaceUser", space);
        return ok(result);
    }

    BackendServer.Response follow(BackendServer.Request request, boolean follow) throws Exception {
        JsonObject me = me(request);
        if (me == null) {
            return error(1002, "Please log in");
        }
        long viewer = me.get("userId").getAsLong();
        long userId = toUserId(request);
        if (user(userId) == null || userId == viewer) {
            return error(1, "User not found");
        }
        if (follow && relationBlack(viewer, userId) != 0) {
            return error(2, "You can't follow this account");
        }
        set("follows", viewer, userId, follow);
        JsonObject result = new JsonObject();
        result.addProperty("relation", relation(viewer, userId));
        return ok(result);
    }

    BackendServer.Response block(BackendServer.Request request, boolean block) throws Exception {
        JsonObject me = me(request);
        if (me == null) {
            return error(1002, "Please log in");
        }
        long viewer = me.get("userId").getAsLong();
        long userId = toUserId(request);
        if (user(userId) == null || userId == viewer) {
            return error(1, "User not found");
        }
        set("blocks", viewer, userId, block);
        if (block) {
            set("follows", viewer, userId, false);
            set("follows", userId, viewer, false);
        }
        JsonObject result = new JsonObject();
        result.addProperty("relationBlack", relationBlack(viewer, userId));
        return ok(result);
    }

    /** A page of follow-list rows about the viewer, from position start. */
    JsonObject followPage(long viewer, List<Long> ids, int start, int size) throws Exception {
        JsonArray rows = new JsonArray();
        for (int i = start; i < Math.min(ids.size(), start + size); i++) {
            JsonObject user = user(ids.get(i));
            if (user == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("cursor", String.valueOf(i + 1));
            row.addProperty("relation", relation(viewer, ids.get(i)));
            row.addProperty("targetId", ids.get(i));
            row.addProperty("userId", ids.get(i));
            row.addProperty("uname", string(user, "uname"));
            row.addProperty("nickName", string(user, "nickName"));
            row.addProperty("photo1", string(user, "photo1"));
            row.addProperty("description", string(user, "description"));
            rows.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("hasMore", start + size < ids.size() ? 1 : 0);
        result.addProperty("totalCount", ids.size());
        result.add("resultList", rows);
        return result;
    }

    static int number(String value, int otherwise) {
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    BackendServer.Response ownList(BackendServer.Request request, boolean followers) throws Exception {
        JsonObject me = me(request);
        if (me == null) {
            return error(1002, "Please log in");
        }
        long viewer = me.get("userId").getAsLong();
        return ok(followPage(viewer, ends("follows", viewer, followers),
                number(request.param("cursor"), 0), number(request.param("viewNumber"), 15)));
    }

    BackendServer.Response relationList(BackendServer.Request request) throws Exception {
        JsonObject me = me(request);
        long viewer = me == null ? 0 : me.get("userId").getAsLong();
        long userId = toUserId(request);
        int size = number(request.param("viewNumber"), 15);
        int page = number(request.param("curPage"), 1);
        List<Long> ids = relationBlack(viewer, userId) >= 2 ? new ArrayList<>()
                : ends("follows", userId, "1".equals(request.param("type")));
        return ok(followPage(viewer, ids, (page - 1) * size, size));
    }

    BackendServer.Response removeFan(BackendServer.Request request) throws Exception {
        JsonObject me = me(request);
        if (me == null) {
            return error(1002, "Please log in");
        }
        set("follows", toUserId(request), me.get("userId").getAsLong(), false);
        return ok(new JsonObject());
    }

    BackendServer.Response blacklist(BackendServer.Request request) throws Exception {
        JsonObject me = me(request);
        if (me == null) {
            return error(1002, "Please log in");
        }
        List<Long> ids = ends("blocks", me.get("userId").getAsLong(), false);
        int size = number(request.param("viewNumber"), 100);
        int start = (number(request.param("curPage"), 1) - 1) * size;
        JsonArray rows = new JsonArray();
        for (int i = start; i < Math.min(ids.size(), start + size); i++) {
            JsonObject user = user(ids.get(i));
            if (user != null) {
                rows.add(profile(user));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("hasMore", start + size < ids.size() ? 1 : 0);
        result.add("resultList", rows);
        return ok(result);
    }

    /** The user's public profile, as the app's UserInfo reads it. */
    static JsonObject profile(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String name : new String[]{"userId", "nickName", "uname", "description", "photo1"}) {
            if (user.has(name)) {
                info.add(name, user.get(name));
            }
        }
        return info;
    }

    BackendServer.Response updateUser(BackendServer.Request request) throws Exception {
        JsonObject me = me(request);
        if (me == null) {
            return error(1002, "Please log in");
        }
        JsonObject changes = JsonParser.parseString(request.text()).getAsJsonObject();
        if (changes.has("nickName") && changes.get("nickName").getAsString().length() > NAME_MAX) {
            return error(3, "A name can have at most " + NAME_MAX + " characters");
        }
        if (changes.has("uname")) {
            String uname = changes.get("uname").getAsString();
            if (uname.isEmpty() || uname.length() > USERNAME_MAX || !uname.matches("[A-Za-z0-9_.]+")) {
                return error(4, "This username isn't allowed");
            }
            for (JsonObject user : users()) {
                if (user != me && uname.equalsIgnoreCase(string(user, "uname"))) {
                    return error(5, "This username is taken");
                }
            }
        }
        if (changes.has("description") && changes.get("description").getAsString().length() > BIO_MAX) {
            return error(6, "A bio can have at most " + BIO_MAX + " characters");
        }
        for (Map.Entry<String, JsonElement> field : changes.entrySet()) {
            if (!field.getKey().equals("userId") && !field.getKey().equals("reqSource")) {
                me.add(field.getKey(), field.getValue());
            }
        }
        server.save("users");
        return ok(me);
    }

    BackendServer.Response postList(BackendServer.Request request) throws Exception {
        JsonObject me = me(request);
        long viewer = me == null ? 0 : me.get("userId").getAsLong();
        long userId = Long.parseLong(request.param("otherUserId"));
        List<JsonObject> posts = relationBlack(viewer, userId) != 0 ? new ArrayList<>()
                : posts(userId, number(request.param("postType"), 0));
        int start = number(request.param("cursor"), 0);
        int size = 12;
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(posts.size(), start + size); i++) {
            JsonObject post = posts.get(i).deepCopy();
            post.addProperty("cursor", String.valueOf(i + 1));
            page.add(post);
        }
        JsonObject result = new JsonObject();
        result.add("insPostList", page);
        result.addProperty("hasMore", start + size < posts.size() ? 1 : 0);
        return ok(result);
    }

    /** The user's messaging-client identity, as the JSON text of a TL_user. */
    BackendServer.Response tgInfo(BackendServer.Request request) throws Exception {
        JsonObject user = user(Long.parseLong(request.param("userId")));
        if (user == null) {
            return error(1, "User not found");
        }
        JsonObject tgUser = new JsonObject();
        tgUser.addProperty("id", user.has("telegramUserId") ? user.get("telegramUserId").getAsLong() : 0);
        tgUser.addProperty("username", string(user, "tgUsername"));
        tgUser.addProperty("access_hash", 0);
        return ok(new JsonPrimitive(tgUser.toString()));
    }
}
