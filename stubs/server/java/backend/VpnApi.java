package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.UUID;

/**
 * Stand-in for the VPN client's backend (part of the backend stand-in): its user id and token
 * per device (X-MID), its config, app list, server lists, VIP login and VIP status, answered
 * encrypted as the app's HTTP layer expects ({@link BackendServer#encrypted}; a request's
 * parameter is decrypted the same way). Every account is not VIP.
 * The statistics posts are kept in vpn_stats; /generate_204 answers the servers' checks and pings
 * (after "delay" ms when given). Data files: vpn_users, vpn_config, vpn_apps, vpn_servers, in
 * which "{backend.port}" stands for this server's HTTP port (BackendServer.load) and "{http.port}",
 * "{direct.port}" for free ports of each server's inbounds.
 */
public class VpnApi {

    public static void install(BackendServer server) {
        server.handle("/topvpn/tgauth/getTgLoginInfo.htm", request -> BackendServer.encrypted(userIdAndToken(server, request)));
        server.handle("/topvpn/conf/getAllLiveGramXpnConfig.htm", request -> BackendServer.encrypted(ok(server.load("vpn_config"))));
        server.handle("/topvpn/tgconf/getTgAppInfoList.htm", request -> BackendServer.encrypted(ok(server.load("vpn_apps"))));
        server.handle("/topvpn/tglink/getTgLinkInfoList.htm", request -> BackendServer.encrypted(ok(servers(server, "servers"))));
        server.handle("/topvpn/tglink/getTgTestLinkInfoList.htm", request -> BackendServer.encrypted(ok(servers(server, "testServers"))));
        server.handle("/topvpn/vip/login.htm", request -> BackendServer.encrypted(vipLogin(server, request)));
        server.handle("/topvpn/vip/queryStatus.htm", request -> {
            JsonObject status = new JsonObject();
            status.addProperty("vipStatus", 0);
            status.addProperty("lastFlow", 0);
            return BackendServer.encrypted(ok(status));
        });
        server.handle("/livestatistics", request -> statistics(server, request));
        server.handle("/generate_204", request -> {
            String delay = request.param("delay");
            if (delay != null) {
                Thread.sleep(Long.parseLong(delay));
            }
            return BackendServer.Response.status(204);
        });
    }

    /** The device's user (X-MID), registered on its first call. */
    private static JsonObject userIdAndToken(BackendServer server, BackendServer.Request request) throws Exception {
        String mid = request.header("X-MID");
        if (mid == null || mid.isEmpty()) {
            return fail(1001, "X-MID is missing");
        }
        JsonObject store = server.load("vpn_users").getAsJsonObject();
        synchronized (server) {
            if (!store.has("users")) {
                store.add("users", new JsonObject());
            }
            JsonObject users = store.getAsJsonObject("users");
            if (!users.has(mid)) {
                JsonObject user = new JsonObject();
                user.addProperty("userID", 100000 + users.size() + 1);
                user.addProperty("tokenID", UUID.randomUUID().toString().replace("-", ""));
                user.addProperty("expireTime", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
                user.addProperty("isForbidden", 0);
                users.add(mid, user);
                server.save("vpn_users");
            }
            return ok(users.get(mid));
        }
    }

    /** The server list of the data file, with free ports for each server's inbounds. */
    private static JsonElement servers(BackendServer server, String list) throws Exception {
        JsonArray servers = new JsonArray();
        for (JsonElement each : server.load("vpn_servers").getAsJsonObject().getAsJsonArray(list)) {
            servers.add(JsonParser.parseString(each.toString().replace("{http.port}", freePort()).replace("{direct.port}", freePort())));
        }
        return servers;
    }

    private static String freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return String.valueOf(socket.getLocalPort());
        }
    }

    /** A VIP account of the data file (vip: userId, password) gets a new VIP token. */
    private static JsonObject vipLogin(BackendServer server, BackendServer.Request request) throws Exception {
        JsonObject login = JsonParser.parseString(BackendServer.decrypt(request)).getAsJsonObject();
        JsonElement vip = server.load("vpn_users").getAsJsonObject().get("vip");
        for (JsonElement account : vip == null ? new JsonArray() : vip.getAsJsonArray()) {
            JsonObject a = account.getAsJsonObject();
            if (a.get("userId").getAsString().equals(login.get("userId").getAsString())
                    && a.get("password").getAsString().equals(login.get("password").getAsString())) {
                JsonObject result = new JsonObject();
                result.addProperty("vipToken", UUID.randomUUID().toString().replace("-", ""));
                return ok(result);
            }
        }
        return fail(1002, "wrong account or password");
    }

    /** A statistics post (form or file), kept in vpn_stats. */
    private static BackendServer.Response statistics(BackendServer server, BackendServer.Request request) throws Exception {
        JsonObject post = new JsonObject();
        post.addProperty("contentType", request.header("Content-Type"));
        post.addProperty("module", request.param("module"));
        post.addProperty("bytes", request.body.length);
        synchronized (server) {
            JsonObject stats = server.load("vpn_stats").getAsJsonObject();
            if (!stats.has("posts")) {
                stats.add("posts", new JsonArray());
            }
            stats.getAsJsonArray("posts").add(post);
            server.save("vpn_stats");
        }
        return BackendServer.Response.status(200);
    }

    static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("retCode", 1000);
        answer.add("result", result);
        return answer;
    }

    static JsonObject fail(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("retCode", code);
        answer.addProperty("retMsg", message);
        return answer;
    }
}
