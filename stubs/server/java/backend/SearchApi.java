package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * The backend's search calls (stand-in, see BackendServer): post and account search over the posts
 * and users the backend stores (HomeApi's home.json, LoginApi's users.json), the recommended posts, the channel/group search and the discover
 * lists over its channel and group list (data/search_groups.json), and the rating prompt's calls
 * (data/grade.json). The channel/group, discover and rating calls come as HttpComm's encrypted
 * GETs: the parameter is RC4'd under a key that the AES-KEY header carries, RSA-encrypted for the
 * key pair of stubs/native/toolkit_keys.h.
 */
public class SearchApi {

    static final String GROUPS = "search_groups";
    static final String GRADE = "grade";

    private final BackendServer server;

    private SearchApi(BackendServer server) {
        this.server = server;
    }

    public static void install(BackendServer server) {
        SearchApi api = new SearchApi(server);
        server.handle("/sodin/search/userInfoList.htm", api::userInfoList);
        server.handle("/sodin/search/searchPostList.htm", api::searchPostList);
        server.handle("/vsp/recommend/searchInsPostList.htm", api::searchInsPostList);
        server.handle("/app/search/es.htm", api::searchGroups);
        server.handle("/service/search/recommend.htm", api::discover);
        server.handle("/service/score/recordLogin.htm", api::recordLogin);
        server.handle("/service/score/recordScore.htm", api::recordScore);
        server.handle("/service/score/getConfig.htm", api::gradeConfig);
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("retCode", 1000);
        rsp.add("result", result);
        return rsp;
    }

    private static JsonObject data(String field, JsonArray list) {
        JsonObject data = new JsonObject();
        data.add(field, list);
        return data;
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean contains(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private JsonArray list(String name, String field) throws IOException {
        JsonElement list = server.load(name).getAsJsonObject().get(field);
        return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
    }

    /** Page curPage (from 1) of the matching items, size items a page. */
    private static JsonArray page(Iterable<? extends JsonElement> items, Predicate<JsonObject> match, int curPage, int size) {
        JsonArray page = new JsonArray();
        int skip = (Math.max(curPage, 1) - 1) * size;
        for (JsonElement item : items) {
            if (match.test(item.getAsJsonObject()) && skip-- <= 0 && page.size() < size) {
                page.add(item.deepCopy());
            }
        }
        return page;
    }

    private static String keyword(BackendServer.Request request) {
        return request.param("keyWord") == null ? "" : request.param("keyWord").trim();
    }

    /** The users the backend knows (users.json, which the posts' authors of home.json join). */
    private BackendServer.Response userInfoList(BackendServer.Request request) throws Exception {
        synchronized (server) {
            String keyword = keyword(request);
            new HomeApi(server).home();
            JsonArray found = new JsonArray();
            if (!keyword.isEmpty()) {
                List<JsonObject> all = new ArrayList<>();
                LoginApi.store(server).getAsJsonObject("users").entrySet().forEach(user -> all.add(user.getValue().getAsJsonObject()));
                found = page(all, user -> contains(text(user, "nickName"), keyword) || contains(text(user, "uname"), keyword),
                        number(request.param("curPage"), 1), number(request.param("viewNumber"), 50));
            }
            return BackendServer.Response.json(ok(data("list", found)));
        }
    }

    /** Posts whose caption or author's name holds the keyword, newest first. */
    private BackendServer.Response searchPostList(BackendServer.Request request) throws Exception {
        synchronized (server) {
            String keyword = keyword(request);
            int postType = number(request.param("postType"), 0);
            HomeApi api = new HomeApi(server);
            JsonObject home = api.home();
            long me = api.viewer(request);
            JsonArray found = new JsonArray();
            if (!keyword.isEmpty()) {
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject post : HomeApi.posts(home, post -> HomeApi.ofType(post, postType))) {
                    shown.add(api.postFor(home, me, post));
                }
                found = page(shown, post -> contains(text(post, "caption"), keyword)
                                || contains(text(post.getAsJsonObject("userInfo"), "nickName"), keyword),
                        number(request.param("curPage"), 1), number(request.param("viewNumber"), 50));
            }
            return BackendServer.Response.json(ok(data("list", found)));
        }
    }

    /** The posts of the type, newest first, a page of 20 after the cursor of the last one handed out. */
    private BackendServer.Response searchInsPostList(BackendServer.Request request) throws Exception {
        synchronized (server) {
            int postType = number(request.param("postType"), 0);
            HomeApi api = new HomeApi(server);
            JsonObject home = api.home();
            return BackendServer.Response.json(ok(api.page(home, api.viewer(request),
                    HomeApi.posts(home, post -> HomeApi.ofType(post, postType)), request.param("cursor"), 20)));
        }
    }

    /** The decrypted parameter JSON of HttpComm's encrypted GET. */
    JsonObject parameter(BackendServer.Request request) throws Exception {
        if (request.param("parameter") == null) {
            return new JsonObject();
        }
        return JsonParser.parseString(BackendServer.decrypt(request)).getAsJsonObject();
    }

    /** Indices of the characters of text that belong to a match of keyword. */
    private static JsonArray highlight(String text, String keyword) {
        JsonArray indices = new JsonArray();
        String lower = text.toLowerCase(Locale.ROOT);
        String word = keyword.toLowerCase(Locale.ROOT);
        for (int at = lower.indexOf(word); at >= 0 && !word.isEmpty(); at = lower.indexOf(word, at + word.length())) {
            for (int i = at; i < at + word.length(); i++) {
                indices.add(i);
            }
        }
        return indices;
    }

    /** searchType 0 all, 1 channels (type 0), 2 groups (type 1). */
    private static boolean ofSearchType(JsonObject group, int searchType) {
        return searchType == 0 || group.get("type").getAsInt() == searchType - 1;
    }

    private BackendServer.Response searchGroups(BackendServer.Request request) throws Exception {
        JsonObject p = parameter(request);
        String keyword = text(p, "searchWord").trim();
        int searchType = p.has("searchType") ? p.get("searchType").getAsInt() : 0;
        JsonArray found = new JsonArray();
        if (!keyword.isEmpty()) {
            found = page(list(GROUPS, "groups"), group -> ofSearchType(group, searchType)
                            && (contains(text(group, "name"), keyword) || contains(text(group, "tgName"), keyword)
                            || contains(text(group, "brief"), keyword)),
                    p.has("curPage") ? p.get("curPage").getAsInt() : 1, p.has("pageSize") ? p.get("pageSize").getAsInt() : 20);
            for (JsonElement item : found) {
                JsonObject group = item.getAsJsonObject();
                group.add("nameHighlight", highlight(text(group, "name"), keyword));
                group.add("tgNameHighlight", highlight(text(group, "tgName"), keyword));
                group.add("briefHighlight", highlight(text(group, "brief"), keyword));
            }
        }
        return BackendServer.Response.json(ok(found));
    }

    /** The discover lists: searchType 0 recommends the marked ones, 1 channels, 2 groups; most members first. */
    private BackendServer.Response discover(BackendServer.Request request) throws Exception {
        JsonObject p = parameter(request);
        int searchType = p.has("searchType") ? p.get("searchType").getAsInt() : 0;
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement item : list(GROUPS, "groups")) {
            JsonObject group = item.getAsJsonObject();
            if (searchType == 0 ? group.get("mark").getAsInt() == 1 : ofSearchType(group, searchType)) {
                sorted.add(group);
            }
        }
        sorted.sort((a, b) -> Long.compare(b.get("number").getAsLong(), a.get("number").getAsLong()));
        JsonArray all = new JsonArray();
        sorted.forEach(all::add);
        return BackendServer.Response.json(ok(page(all, group -> true,
                p.has("curPage") ? p.get("curPage").getAsInt() : 1, p.has("pageSize") ? p.get("pageSize").getAsInt() : 20)));
    }

    private JsonObject grade() throws IOException {
        return server.load(GRADE).getAsJsonObject();
    }

    /** result 0 on an account's first login, 1 after. */
    private BackendServer.Response recordLogin(BackendServer.Request request) throws Exception {
        String tgId = text(parameter(request), "tgId");
        JsonObject logins = grade().getAsJsonObject("logins");
        int count = logins.has(tgId) ? logins.get(tgId).getAsInt() : 0;
        logins.addProperty(tgId, count + 1);
        server.save(GRADE);
        JsonObject rsp = new JsonObject();
        rsp.addProperty("retCode", 1000);
        rsp.addProperty("result", count == 0 ? 0 : 1);
        return BackendServer.Response.json(rsp);
    }

    /** Notes when the account rated the app, and from which device. */
    private BackendServer.Response recordScore(BackendServer.Request request) throws Exception {
        JsonObject p = parameter(request);
        JsonObject score = new JsonObject();
        score.addProperty("gradeTime", System.currentTimeMillis());
        score.addProperty("deviceId", text(p, "deviceId"));
        grade().getAsJsonObject("scores").add(text(p, "tgId"), score);
        server.save(GRADE);
        JsonObject rsp = new JsonObject();
        rsp.addProperty("retCode", 1000);
        return BackendServer.Response.json(rsp);
    }

    /** The prompt's settings, with the time the account last rated the app. */
    private BackendServer.Response gradeConfig(BackendServer.Request request) throws Exception {
        String tgId = text(parameter(request), "tgId");
        JsonObject data = grade().getAsJsonObject("config").deepCopy();
        JsonObject score = grade().getAsJsonObject("scores").getAsJsonObject(tgId);
        data.addProperty("gradeTime", score == null ? 0L : score.get("gradeTime").getAsLong());
        data.addProperty("deviceId", score == null ? "" : text(score, "deviceId"));
        JsonObject rsp = new JsonObject();
        rsp.addProperty("retCode", 1000);
        rsp.add("data", data);
        return BackendServer.Response.json(rsp);
    }
}
