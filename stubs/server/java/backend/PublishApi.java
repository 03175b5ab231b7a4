package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URI;

/**
 * Stand-in for the app's publish service (part of the backend stand-in): a post of the caller
 * (the user of its X-TOKEN, as the feed knows it) whose cover and files were all uploaded through
 * the upload service ({@link UploadApi}, its files under upload/files) is stored through
 * {@link HomeApi#addPost} as the newest post of home.json, the store the feeds read, and given
 * back as the published post. A call without a user answers retCode 1002, one whose files were
 * not uploaded 1001.
 */
public class PublishApi {

    public static void install(BackendServer server) {
        server.handle("/vsp/ins/publishInsPost.htm", request -> publish(server, request));
    }

    private static BackendServer.Response publish(BackendServer server, BackendServer.Request request) throws Exception {
        HomeApi home = new HomeApi(server);
        long userId = home.viewer(request);
        if (userId == 0) {
            return HomeApi.error(1002, "Please log in");
        }
        JsonObject content = HomeApi.body(request);
        JsonArray files = new JsonArray();
        for (JsonElement element : content.getAsJsonArray("fileList")) {
            JsonObject info = element.getAsJsonObject();
            if (!uploaded(server, info.get("fileUrl"))) {
                return HomeApi.error(1001, "File not uploaded: " + info.get("fileUrl"));
            }
            JsonObject file = new JsonObject();
            file.addProperty("fileId", files.size() + 1);
            for (String name : new String[]{"fileType", "fileUrl", "width", "height", "firstFrameUrl"}) {
                if (info.has(name) && !info.get(name).isJsonNull()) {
                    file.add(name, info.get(name));
                }
            }
            // sent in seconds, kept in milliseconds
            file.addProperty("duration", Math.round(info.get("duration").getAsDouble() * 1000));
            files.add(file);
        }
        if (files.size() == 0 || !uploaded(server, content.get("cover"))) {
            return HomeApi.error(1001, "A post needs its files and its cover");
        }
        JsonObject post = new JsonObject();
        post.addProperty("userId", userId);
        post.add("caption", content.get("caption"));
        post.add("postType", content.get("postType"));
        post.add("cover", content.get("cover"));
        post.addProperty("portraitOrNot", content.get("height").getAsInt() > content.get("width").getAsInt() ? 1 : 0);
        post.add("insPostFileList", files);
        JsonObject result = new JsonObject();
        JsonObject stored = HomeApi.addPost(server, post);
        result.add("insPost", home.postFor(home.home(), userId, stored));
        return HomeApi.ok(result);
    }

    /** Whether the address is that of a file the upload service holds. */
    private static boolean uploaded(BackendServer server, JsonElement url) {
        if (url == null || url.isJsonNull() || url.getAsString().isEmpty()) {
            return false;
        }
        String path = URI.create(url.getAsString()).getPath();
        return path != null && path.startsWith("/upins/files/")
                && new File(server.dataDir, "upload/files/" + new File(path).getName()).isFile();
    }
}
