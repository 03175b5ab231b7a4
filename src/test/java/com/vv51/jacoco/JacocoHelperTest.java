package com.vv51.jacoco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Coverage files queued by earlier runs (JaCoCo's agent is not in the test JVM, so a run dumps
 * none itself) go to a coverage server on 127.0.0.1 (setting coverage.upload.url).
 */
@RunWith(RobolectricTestRunner.class)
public class JacocoHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<>());
    private volatile String answer = "{\"status\":200}";
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/upload", exchange -> {
            uploads.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("coverage.upload.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/upload");
    }

    @After
    public void tearDown() {
        System.clearProperty("coverage.upload.url");
        server.stop(0);
    }

    /** Inits the helper for a build and queues one coverage file of it, as an earlier run left. */
    private File queue(String lastCommitId) throws Exception {
        UploadBean build = new UploadBean();
        build.setUserId("7");
        build.setBuildType("test");
        build.setBranch("dev");
        build.setBuildNumber("12");
        build.setLastCommitId(lastCommitId);
        build.setAppName("app");
        JacocoHelper.init(context, build);
        File dir = context.getExternalFilesDir("jacoco");
        File ec = new File(dir, "ec/dev_1_coverage.ec");
        Files.write(ec.toPath(), new byte[]{1, 2, 3});
        build.setFilePath(ec.getPath());
        build.setDesc("earlier run");
        try (JacocoDatabaseHelper queue = new JacocoDatabaseHelper(context, dir + "/jacoco.db")) {
            queue.insertData(build);
        }
        return ec;
    }

    private static boolean uploadOffMainThread() throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(() -> JacocoHelper.generateAndUploadSync("this run")).get(30, TimeUnit.SECONDS);
        } finally {
            worker.shutdown();
        }
    }

    private boolean queueEmpty() {
        try (JacocoDatabaseHelper queue = new JacocoDatabaseHelper(context, context.getExternalFilesDir("jacoco") + "/jacoco.db")) {
            return queue.queryData().isEmpty();
        }
    }

    @Test
    public void queuedCoverageFileIsPostedZippedWithItsBuild() throws Exception {
        File ec = queue("abc123");

        assertTrue(uploadOffMainThread());

        assertEquals(1, uploads.size());
        String body = uploads.get(0);
        assertTrue(body.contains("name=\"uploadDesc\"\r\nContent-Length: 11\r\n\r\nearlier run\r\n"));
        assertTrue(body.contains("name=\"lastCommitId\"\r\nContent-Length: 6\r\n\r\nabc123\r\n"));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(
                body.substring(body.indexOf("PK\u0003\u0004")).getBytes(StandardCharsets.ISO_8859_1)));
        ZipEntry entry = zip.getNextEntry();
        assertEquals("dev_1_coverage.ec", entry.getName());
        assertEquals(3, zip.readAllBytes().length);
        assertFalse(ec.exists());
        assertTrue(queueEmpty());
    }

    @Test
    public void refusedUploadStaysQueuedUntilTheServerTakesIt() throws Exception {
        File ec = queue("abc123");
        answer = "{\"status\":500}";

        assertTrue(uploadOffMainThread());
        assertTrue(ec.exists());
        assertFalse(queueEmpty());

        answer = "{\"status\":200}";
        assertTrue(uploadOffMainThread());
        assertEquals(2, uploads.size());
        assertFalse(ec.exists());
        assertTrue(queueEmpty());
    }

    @Test
    public void debugBuildCoverageIsDeletedNotUploaded() throws Exception {
        File ec = queue("0000");

        assertTrue(uploadOffMainThread());

        assertTrue(uploads.isEmpty());
        assertFalse(ec.exists());
        assertTrue(queueEmpty());
    }

    @Test(expected = RunInMainThreadException.class)
    public void uploadIsRefusedOnTheMainThread() {
        JacocoHelper.generateAndUploadSync("this run");
    }
}
