package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The backend's calls of the live pages. The broadcaster opens (/service/live/open.htm), keeps
 * alive once a minute (heart.htm) and closes (close.htm) its live stream; the audience asks
 * whether a stream is one of this app's (/app/live/query.htm: data 1) or not (data 0): one that is
 * open and whose last open or heartbeat is at most HEART_TIMEOUT_MS old. Each call carries
 * parameter={liveType,liveId}, encrypted as HttpComm sends it (RC4 with a key that comes
 * RSA-encrypted in the AES-KEY header, the keys of stubs/native/toolkit_keys.h). The streams are
 * kept in live.json, under "liveType:liveId".
 */
public class LiveApi {

    /** Three missed heartbeats of a minute end a stream. */
    static final long HEART_TIMEOUT_MS = 3 * 60 * 1000;

    static void install(BackendServer server) {
        server.handle("/app/live/query.htm", request -> query(server, request));
        server.handle("/service/live/open.htm", request -> mark(server, request, true));
        server.handle("/service/live/heart.htm", request -> mark(server, request, true));
        server.handle("/service/live/close.htm", request -> mark(server, request, false));
    }

    private static BackendServer.Response query(BackendServer server, BackendServer.Request request) throws Exception {
        JsonObject stream = server.load("live").getAsJsonObject().getAsJsonObject(streamKey(request));
        boolean live = stream != null && stream.get("open").getAsBoolean()
                && System.currentTimeMillis() - stream.get("aliveAt").getAsLong() <= HEART_TIMEOUT_MS;
        JsonObject answer = ok();
        answer.addProperty("data", live ? 1 : 0);
        return BackendServer.Response.json(answer);
    }

    private static BackendServer.Response mark(BackendServer server, BackendServer.Request request, boolean open) throws Exception {
        String key = streamKey(request);
        synchronized (server) {
            JsonObject streams = server.load("live").getAsJsonObject();
            JsonObject stream = new JsonObject();
            stream.addProperty("open", open);
            stream.addProperty("aliveAt", System.currentTimeMillis());
            streams.add(key, stream);
            server.save("live");
        }
        return BackendServer.Response.json(ok());
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("retCode", 1000);
        return answer;
    }

    /** liveType:liveId of the call's decrypted parameter. */
    private static String streamKey(BackendServer.Request request) throws Exception {
        JsonObject parameter = JsonParser.parseString(decrypt(request)).getAsJsonObject();
        return parameter.get("liveType").getAsInt() + ":" + parameter.get("liveId").getAsLong();
    }

    static String decrypt(BackendServer.Request request) throws Exception {
        String plain = BackendServer.decrypt(request);
        return request.header("AES-KEY") == null ? plain : URLDecoder.decode(plain, StandardCharsets.UTF_8);
    }
}
