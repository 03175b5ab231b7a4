package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's chunked file upload service (part of the backend stand-in): the route
 * query says which blocks of a file it already holds and where to send the others, each block
 * is checked (its MD5 and the request signature) and kept, and the merge joins them into the
 * file, checks the file's MD5 and gives its address, from which the file is then served. Files
 * and blocks are kept under the work folder (upload/), their state in upload.json. The seeded
 * media of the data files (stubs/server/media: small plain placeholder pictures) are served under
 * /media/; a size variant of a picture is answered with the picture itself.
 */
public class UploadApi {

    /** The signature salt the app's uploader signs each block with. */
    static final String SIGN_SALT = " UPLOAD_SIGN_SALT_PLACEHOLDER";

    public static void install(BackendServer server) {
        server.handle("/upins/up_file/block_query_route.htm", request -> queryRoute(server, request));
        server.handle("/upins/up_file/block_upload.htm", request -> blockUpload(server, request));
        server.handle("/upins/up_file/block_merge.htm", request -> merge(server, request));
        server.handle("/upins/files/", request -> file(new File(folder(server), "files"), new File(request.path).getName()));
        server.handle("/media/", request -> file(new File(BackendServer.home(), "media"), request.path.substring("/media/".length())));
    }

    /**
     * A file of the folder; a size variant that the image loader asks for (x.jpg.cw480.t.webp,
     * x.jpg.oo.webp, x.jpg.webp) gets the file it names, the original.
     */
    private static BackendServer.Response file(File folder, String name) throws Exception {
        File file = new File(folder, name);
        if (!file.isFile()) {
            file = new File(folder, name.replaceFirst("(\\.oo|\\.cw\\d+\\.t)?\\.webp$", ""));
        }
        return file.isFile() ? new BackendServer.Response(200, "application/octet-stream", Files.readAllBytes(file.toPath()))
                : BackendServer.Response.status(404);
    }

    private static File folder(BackendServer server) {
        return new File(server.dataDir, "upload");
    }

    /** Blocks are kept by their MD5, so a block that one file shares with another is held once. */
    private static File blockFile(BackendServer server, String blockMd5) {
        return new File(folder(server), "blocks/" + blockMd5.toLowerCase());
    }

    private static BackendServer.Response queryRoute(BackendServer server, BackendServer.Request request) throws Exception {
        String fileMd5 = request.param("fileMd5");
        String fileExt = request.param("fileExt");
        if (fileMd5 == null || !fileMd5.matches("[0-9a-fA-F]{32}") || request.param("blocks") == null) {
            return answer(1001, "bad request", null);
        }
        JsonArray blocks = JsonParser.parseString(request.param("blocks")).getAsJsonArray();
        JsonObject info = new JsonObject();
        info.addProperty("fileMd5", fileMd5);
        info.addProperty("fileExt", fileExt);
        synchronized (server) {
            JsonObject files = server.load("upload").getAsJsonObject();
            JsonElement known = files.get(fileMd5);
            if (known != null && known.getAsJsonObject().has("url")) {
                info.add("sourceFileUri", known.getAsJsonObject().get("url"));
                return answer(0, "", info);
            }
            JsonObject file = new JsonObject();
            file.addProperty("fileExt", fileExt);
            file.add("blocks", blocks);
            files.add(fileMd5, file);
            server.save("upload");
        }
        JsonArray status = new JsonArray();
        for (JsonElement block : blocks) {
            JsonObject one = block.getAsJsonObject().deepCopy();
            one.addProperty("status", blockFile(server, one.get("blockMd5").getAsString()).isFile() ? 1 : 0);
            status.add(one);
        }
        info.add("blocks", status);
        info.addProperty("upFileNode", "https://" + request.header("Host") + "/upins/up_file/block_upload.htm");
        return answer(0, "", info);
    }

    private static BackendServer.Response blockUpload(BackendServer server, BackendServer.Request request) throws Exception {
        Map<String, byte[]> parts = multipart(request);
        String fileMd5 = text(parts.get("fileMd5"));
        String blockMd5 = text(parts.get("blockMd5"));
        byte[] data = parts.get("file");
        if (fileMd5 == null || blockMd5 == null || data == null || !fileMd5.matches("[0-9a-fA-F]{32}")) {
            return answer(1001, "bad request", null);
        }
        if (!md5((fileMd5 + SIGN_SALT).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(text(parts.get("vvim")))) {
            return answer(1003, "bad signature", null);
        }
        if (!md5(data).equalsIgnoreCase(blockMd5)) {
            return answer(1004, "block md5 mismatch", null);
        }
        File block = blockFile(server, blockMd5);
        block.getParentFile().mkdirs();
        Files.write(block.toPath(), data);
        return answer(0, "", null);
    }

    private static BackendServer.Response merge(BackendServer server, BackendServer.Request request) throws Exception {
        String fileMd5 = request.param("fileMd5");
        synchronized (server) {
            JsonObject files = server.load("upload").getAsJsonObject();
            JsonElement known = fileMd5 == null ? null : files.get(fileMd5);
            if (known == null) {
                return answer(1001, "unknown file", null);
            }
            JsonObject file = known.getAsJsonObject();
            if (!file.has("url")) {
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                for (JsonElement block : file.getAsJsonArray("blocks")) {
                    File part = blockFile(server, block.getAsJsonObject().get("blockMd5").getAsString());
                    if (!part.isFile()) {
                        return answer(1005, "block missing", null);
                    }
                    whole.write(Files.readAllBytes(part.toPath()));
                }
                if (!md5(whole.toByteArray()).equalsIgnoreCase(fileMd5)) {
                    return answer(1004, "file md5 mismatch", null);
                }
                String name = fileMd5.toLowerCase() + (file.get("fileExt").getAsString().isEmpty() ? "" : "." + file.get("fileExt").getAsString());
                File target = new File(folder(server), "files/" + name);
                target.getParentFile().mkdirs();
                Files.write(target.toPath(), whole.toByteArray());
                file.addProperty("url", "https://" + request.header("Host") + "/upins/files/" + name);
                server.save("upload");
            }
            JsonObject info = new JsonObject();
            info.add("sourceFileUri", file.get("url"));
            return answer(0, "", info);
        }
    }

    /** The upload service's response: {result, resMsg, info}; 0 is success. */
    private static BackendServer.Response answer(int result, String message, JsonElement info) {
        JsonObject response = new JsonObject();
        response.addProperty("result", result);
        response.addProperty("resMsg", message);
        if (info != null) {
            response.add("info", info);
        }
        return BackendServer.Response.json(response);
    }

    /** The parts of a multipart/form-data body, by name. */
    static Map<String, byte[]> multipart(BackendServer.Request request) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = request.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = request.body;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                byte[] data = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)), data);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
