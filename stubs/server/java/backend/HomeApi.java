package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for the backend's calls of the home pages (feeds, likes, comments, follows, deleting a
 * post), which can't be had. State lives in the data file home.json: "posts", "likes" (post id to the ids of its likers, in order), "comments" (in
 * order; a reply has the id of its comment as parentCommentId, and is sent with the id of the
 * comment it answers as objectId), "follows" (user id to the ids it
 * follows) and "nextId". A seeded post's "ageMinutes" becomes its createTime at the first load.
 * The users are LoginApi's; home.json's "users" (the seeded authors) join them at the first load.
 * The caller is the user of the X-TOKEN header ({@link #viewer}); reading works without one,
 * writing answers retCode 1002, and a post that is gone answers 1004.
 */
public class HomeApi {

    static final int FOLLOW_PAGE = 10;
    static final int RECOMMEND_PAGE = 10;
    static final int LIKE_PAGE = 20;
    /** Followed posts newer than this are "new"; older ones are offered as older posts. */
    static final long NEW_POST_MILLIS = 7L * 24 * 60 * 60 * 1000;
    static final int COMMENT_OF_POST = 1;

    private final BackendServer server;

    HomeApi(BackendServer server) {
        this.server = server;
    }

    public static void install(BackendServer server) {
        HomeApi api = new HomeApi(server);
        server.handle("/vsp/index/followInsPostList.htm", api::followPosts);
        server.handle("/vsp/recommend/insPostList.htm", api::recommendPosts);
        server.handle("/vsp/like/giveLike.htm", r -> api.like(r, true));
        server.handle("/vsp/like/cancelLikes.htm", r -> api.like(r, false));
        server.handle("/vsp/like/list.htm", api::likers);
        server.handle("/vsp/comment/list.htm", api::comments);
        server.handle("/vsp/comment/postComments.htm", api::postComment);
        server.handle("/vsp/ins/deleteInsPost.htm", api::deletePost);
    }

    /** Adds a post (given with userId, caption, postType, cover and insPostFileList) as the newest one. */
    public static synchronized JsonObject addPost(BackendServer server, JsonObject post) throws Exception {
        JsonObject home = new HomeApi(server).home();
        long id = nextId(home);
        post.addProperty("insPostId", id);
        post.addProperty("createTime", System.currentTimeMillis());
        for (JsonElement file : post.getAsJsonArray("insPostFileList")) {
            file.getAsJsonObject().addProperty("insPostId", id);
        }
        home.getAsJsonArray("posts").add(post);
        server.save("home");
        return post;
    }

    // ---- the calls

    synchronized BackendServer.Response followPosts(BackendServer.Request r) throws Exception {
        long me = viewer(r);
        JsonObject home = home();
        JsonArray follows = follows(home, me);
        long newSince = System.currentTimeMillis() - NEW_POST_MILLIS;
        boolean old = "1".equals(r.param("oldOrNot"));
        int type = intParam(r, "postType");
        List<JsonObject> followed = posts(home, p -> contains(follows, p.get("userId").getAsLong()) && ofType(p, type));
        List<JsonObject> list = new ArrayList<>();
        boolean olderExist = false;
        for (JsonObject post : followed) {
            boolean isNew = post.get("createTime").getAsLong() >= newSince;
            olderExist |= !isNew;
            if (isNew != old) {
                list.add(post);
            }
        }
        String cursor = r.param("cursor");
        if (cursor == null || cursor.isEmpty()) {
            // a feed read from its start hands out the recommendations from their start again
            home.add("recommended", new JsonObject());
        }
        JsonObject result = page(home, me, list, cursor, FOLLOW_PAGE);
        result.addProperty("displayOldPostsOrNot", !old && olderExist ? 1 : 0);
        return ok(result);
    }

    synchronized BackendServer.Response recommendPosts(BackendServer.Request r) throws Exception {
        long me = viewer(r);
        JsonObject home = home();
        int type = intParam(r, "postType");
        List<JsonObject> list = posts(home, p -> ofType(p, type));
        list.sort(Comparator.comparingLong((JsonObject p) -> -likeCount(home, p)));
        // each caller gets the next page of the list on each call
        String key = me + "/" + type;
        JsonObject served = home.has("recommended") ? home.getAsJsonObject("recommended") : new JsonObject();
        home.add("recommended", served);
        int from = served.has(key) ? served.get(key).getAsInt() : 0;
        int to = Math.min(list.size(), from + RECOMMEND_PAGE);
        served.addProperty(key, to);
        JsonArray page = new JsonArray();
        for (JsonObject post : list.subList(Math.min(from, to), to)) {
            page.add(postFor(home, me, post));
        }
        JsonObject result = new JsonObject();
        result.add("insPostList", page);
        result.addProperty("hasMore", to < list.size() ? 1 : 0);
        return ok(result);
    }

    synchronized BackendServer.Response like(BackendServer.Request r, boolean like) throws Exception {
        long me = viewer(r);
        if (me == 0) {
            return error(1002, "Please log in");
        }
        JsonObject home = home();
        JsonObject post = post(home, body(r).get("objectId").getAsLong());
        if (post == null) {
            return error(1004, "The post has been deleted");
        }
        JsonArray likers = likers(home, post);
        boolean liked = contains(likers, me);
        if (like && !liked) {
            likers.add(me);
        } else if (!like && liked) {
            remove(likers, me);
        }
        server.save("home");
        return ok(null);
    }

    synchronized BackendServer.Response likers(BackendServer.Request r) throws Exception {
        long me = viewer(r);
        JsonObject home = home();
        JsonObject post = post(home, Long.parseLong(r.param("objectId")));
        if (post == null) {
            return error(1004, "The post has been deleted");
        }
        JsonArray likers = likers(home, post);
        int from = parseCursor(r.param("cursor"));
        int to = Math.min(likers.size(), from + LIKE_PAGE);
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            long userId = likers.get(i).getAsLong();
            JsonObject praise = new JsonObject();
            praise.addProperty("cursor", String.valueOf(i + 1));
            praise.add("insPostId", post.get("insPostId"));
            praise.addProperty("userId", userId);
            praise.add("userInfo", userFor(home, me, userId));
            list.add(praise);
        }
        JsonObject result = new JsonObject();
        result.add("likeList", list);
        result.addProperty("hasMore", to < likers.size() ? 1 : 0);
        return ok(result);
    }

    synchronized BackendServer.Response comments(BackendServer.Request r) throws Exception {
        long me = viewer(r);
        JsonObject home = home();
        long objectId = Long.parseLong(r.param("objectId"));
        boolean ofPost = intParam(r, "commentType") == COMMENT_OF_POST;
        if (ofPost && post(home, objectId) == null) {
            return error(1004, "The post has been deleted");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : home.getAsJsonArray("comments")) {
            JsonObject comment = element.getAsJsonObject();
            boolean match = ofPost
                    ? comment.get("objectId").getAsLong() == objectId && comment.get("parentCommentId").getAsLong() == 0
                    : comment.get("parentCommentId").getAsLong() == objectId;
            if (match) {
                // a post's comments newest first, a comment's replies in the order they came
                list.add(ofPost ? 0 : list.size(), comment);
            }
        }
        int from = parseCursor(r.param("cursor"));
        int size = r.param("viewNumber") == null ? 20 : Integer.parseInt(r.param("viewNumber"));
        int to = Math.min(list.size(), from + size);
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject comment = commentFor(home, me, list.get(i));
            comment.addProperty("cursor", String.valueOf(i + 1));
            page.add(comment);
        }
        JsonObject result = new JsonObject();
        result.add("commentList", page);
        result.addProperty("hasMore", to < list.size() ? 1 : 0);
        return ok(result);
    }

    synchronized BackendServer.Response postComment(BackendServer.Request r) throws Exception {
        long me = viewer(r);
        if (me == 0) {
            return error(1002, "Please log in");
        }
        JsonObject home = home();
        JsonObject request = body(r);
        long postId = request.get("objectId").getAsLong();
        long parent = request.has("parentCommentId") ? request.get("parentCommentId").getAsLong() : 0;
        if (parent != 0) {
            // a reply names the comment it answers, which names the post
            JsonObject answered = comment(home, postId);
            postId = answered == null ? 0 : answered.get("objectId").getAsLong();
        }
        if (post(home, postId) == null) {
            return error(1004, "The post has been deleted");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", nextId(home));
        comment.addProperty("objectId", postId);
        comment.addProperty("parentCommentId", parent);
        comment.addProperty("userId", me);
        comment.addProperty("content", request.get("content").getAsString());
        comment.addProperty("createTime", System.currentTimeMillis());
        home.getAsJsonArray("comments").add(comment);
        server.save("home");
        JsonObject result = new JsonObject();
        result.add("insPostComment", commentFor(home, me, comment));
        return ok(result);
    }

    synchronized BackendServer.Response deletePost(BackendServer.Request r) throws Exception {
        long me = viewer(r);
        if (me == 0) {
            return error(1002, "Please log in");
        }
        JsonObject home = home();
        JsonObject post = post(home, body(r).get("insPostId").getAsLong());
        if (post == null) {
            return error(1004, "The post has been deleted");
        }
        if (post.get("userId").getAsLong() != me) {
            return error(1003, "Only the author can delete a post");
        }
        remove(home.getAsJsonArray("posts"), post);
        home.getAsJsonObject("likes").remove(post.get("insPostId").getAsString());
        JsonArray comments = home.getAsJsonArray("comments");
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).getAsJsonObject().get("objectId").equals(post.get("insPostId"))) {
                comments.remove(i);
            }
        }
        server.save("home");
        return ok(null);
    }

    // ---- the data

    /** The user of the call's X-TOKEN header, 0 for nobody. */
    long viewer(BackendServer.Request r) throws Exception {
        JsonObject user = LoginApi.currentUser(server, r);
        return user == null ? 0 : user.get("userId").getAsLong();
    }

    JsonObject home() throws Exception {
        JsonObject home = server.load("home").getAsJsonObject();
        for (String list : new String[]{"posts", "comments"}) {
            if (!home.has(list)) {
                home.add(list, new JsonArray());
            }
        }
        if (home.has("users")) {
            JsonObject users = LoginApi.store(server).getAsJsonObject("users");
            for (java.util.Map.Entry<String, JsonElement> author : home.remove("users").getAsJsonObject().entrySet()) {
                if (!users.has(author.getKey())) {
                    users.add(author.getKey(), author.getValue());
                }
            }
            server.save("users");
            server.save("home");
        }
        for (String map : new String[]{"likes", "follows"}) {
            if (!home.has(map)) {
                home.add(map, new JsonObject());
            }
        }
        long now = System.currentTimeMillis();
        for (JsonElement element : home.getAsJsonArray("posts")) {
            JsonObject post = element.getAsJsonObject();
            if (post.has("ageMinutes")) {
                post.addProperty("createTime", now - post.remove("ageMinutes").getAsLong() * 60_000);
            }
        }
        return home;
    }

    static long nextId(JsonObject home) {
        long id = home.has("nextId") ? home.get("nextId").getAsLong() : 1000;
        home.addProperty("nextId", id + 1);
        return id;
    }

    /** The posts that pass, newest first. */
    static List<JsonObject> posts(JsonObject home, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : home.getAsJsonArray("posts")) {
            if (filter.test(element.getAsJsonObject())) {
                list.add(element.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparing(HomeApi::cursorOf).reversed());
        return list;
    }

    static JsonObject post(JsonObject home, long id) {
        for (JsonElement element : home.getAsJsonArray("posts")) {
            if (element.getAsJsonObject().get("insPostId").getAsLong() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject comment(JsonObject home, long id) {
        for (JsonElement element : home.getAsJsonArray("comments")) {
            if (element.getAsJsonObject().get("commentId").getAsLong() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean ofType(JsonObject post, int type) {
        return type == 0 || post.get("postType").getAsInt() == type;
    }

    /** A page of the posts (newest first) older than the cursor, the "createTime-insPostId" of the last one handed out. */
    JsonObject page(JsonObject home, long me, List<JsonObject> list, String cursor, int size) throws Exception {
        List<JsonObject> after = new ArrayList<>();
        for (JsonObject post : list) {
            if (cursor == null || cursor.isEmpty() || cursorOf(post).compareTo(cursor) < 0) {
                after.add(post);
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject post : after.subList(0, Math.min(size, after.size()))) {
            page.add(postFor(home, me, post));
        }
        JsonObject result = new JsonObject();
        result.add("insPostList", page);
        result.addProperty("hasMore", after.size() > size ? 1 : 0);
        return result;
    }

    static String cursorOf(JsonObject post) {
        return String.format("%015d-%012d", post.get("createTime").getAsLong(), post.get("insPostId").getAsLong());
    }

    /** A post as the user me sees it. */
    JsonObject postFor(JsonObject home, long me, JsonObject post) throws Exception {
        JsonObject shown = post.deepCopy();
        long id = post.get("insPostId").getAsLong();
        JsonArray likers = likers(home, post);
        int comments = 0;
        for (JsonElement comment : home.getAsJsonArray("comments")) {
            if (comment.getAsJsonObject().get("objectId").getAsLong() == id) {
                comments++;
            }
        }
        long initComments = post.has("initCommentCount") ? post.get("initCommentCount").getAsLong() : 0;
        shown.addProperty("likeCount", likeCount(home, post));
        shown.addProperty("commentCount", initComments + comments);
        shown.addProperty("likeOrNot", contains(likers, me) ? 1 : 0);
        shown.addProperty("cursor", cursorOf(post));
        shown.add("userInfo", userFor(home, me, post.get("userId").getAsLong()));
        return shown;
    }

    /** The likes of the post: those it came with (initLikeCount) and those of the users here. */
    static long likeCount(JsonObject home, JsonObject post) {
        return (post.has("initLikeCount") ? post.get("initLikeCount").getAsLong() : 0) + likers(home, post).size();
    }

    JsonObject commentFor(JsonObject home, long me, JsonObject comment) throws Exception {
        JsonObject shown = comment.deepCopy();
        int replies = 0;
        for (JsonElement other : home.getAsJsonArray("comments")) {
            if (other.getAsJsonObject().get("parentCommentId").equals(comment.get("commentId"))) {
                replies++;
            }
        }
        shown.addProperty("replyCount", replies);
        shown.add("userInfo", userFor(home, me, comment.get("userId").getAsLong()));
        return shown;
    }

    /** The user with the relation of the user me to them: 1 followed, 2 both ways, 3 a fan of me. */
    JsonObject userFor(JsonObject home, long me, long userId) throws Exception {
        JsonObject stored = LoginApi.user(server, String.valueOf(userId));
        JsonObject user = stored == null ? new JsonObject() : stored.deepCopy();
        user.addProperty("userId", userId);
        boolean iFollow = me != 0 && contains(follows(home, me), userId);
        boolean followsMe = me != 0 && contains(follows(home, userId), me);
        user.addProperty("relation", iFollow ? (followsMe ? 2 : 1) : (followsMe ? 3 : 0));
        return user;
    }

    static JsonArray follows(JsonObject home, long userId) {
        JsonObject follows = home.getAsJsonObject("follows");
        String key = String.valueOf(userId);
        if (!follows.has(key)) {
            follows.add(key, new JsonArray());
        }
        return follows.getAsJsonArray(key);
    }

    static JsonArray likers(JsonObject home, JsonObject post) {
        JsonObject likes = home.getAsJsonObject("likes");
        String key = post.get("insPostId").getAsString();
        if (!likes.has(key)) {
            likes.add(key, new JsonArray());
        }
        return likes.getAsJsonArray(key);
    }

    static boolean contains(JsonArray array, long value) {
        for (JsonElement element : array) {
            if (element.getAsLong() == value) {
                return true;
            }
        }
        return false;
    }

    static void remove(JsonArray array, Object value) {
        for (int i = array.size() - 1; i >= 0; i--) {
            JsonElement element = array.get(i);
            if (value instanceof Long ? element.getAsLong() == (Long) value : element.equals(value)) {
                array.remove(i);
            }
        }
    }

    static int parseCursor(String cursor) {
        return cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
    }

    static int intParam(BackendServer.Request r, String name) {
        String value = r.param(name);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    static JsonObject body(BackendServer.Request r) {
        return JsonParser.parseString(r.text()).getAsJsonObject();
    }

    static BackendServer.Response ok(JsonElement result) {
        JsonObject response = new JsonObject();
        response.addProperty("retCode", 1000);
        response.addProperty("retMsg", "ok");
        response.add("result", result != null ? result : new JsonObject());
        return BackendServer.Response.json(response);
    }

    static BackendServer.Response error(int code, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("retCode", code);
        response.addProperty("retMsg", message);
        response.addProperty("toastMsg", message);
        return BackendServer.Response.json(response);
    }
}
