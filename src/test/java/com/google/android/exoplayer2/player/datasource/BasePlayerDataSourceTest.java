package com.google.android.exoplayer2.player.datasource;

import static backend.LocalBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The feed's pre-cache: the first 256 KiB of each queued video url, fetched from a server on
 * 127.0.0.1 into the player's disk cache.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePlayerDataSourceTest {

    private final byte[] video = new byte[300 * 1024];
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private BasePlayerDataSource dataSource;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(video, (byte) 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v/", this::serve);
        server.start();
        dataSource = new BasePlayerDataSource();
        dataSource.initCache();
    }

    private void serve(HttpExchange exchange) throws java.io.IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(exchange.getRequestURI().getPath() + " " + range + " " + exchange.getRequestHeaders().getFirst("X-PLATFORM")
                + " " + exchange.getRequestHeaders().getFirst("User-Agent").startsWith("51VV"));
        if (!exchange.getRequestURI().getPath().equals("/v/a.mp4")) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String[] bounds = range.substring("bytes=".length()).split("-");
        int from = Integer.parseInt(bounds[0]);
        int to = Math.min(Integer.parseInt(bounds[1]), video.length - 1);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + video.length);
        exchange.sendResponseHeaders(206, to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(video, from, to - from + 1);
        }
    }

    @After
    public void tearDown() {
        dataSource.destroy();
        server.stop(0);
    }

    @Test
    public void preloadCachesTheHeadOfEachQueuedUrlAndSkipsFailures() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/";
        assertFalse(dataSource.isCached(base + "a.mp4"));

        // a url that fails leaves the queue going on to the next one
        // the feed's urls carry a uuid that the cache key leaves out
        dataSource.startPreload(new LinkedList<>(Arrays.asList(base + "missing.mp4", base + "a.mp4?uuid=1")));
        waitFor(() -> dataSource.isCached(base + "a.mp4"));

        assertTrue(dataSource.isCached(base + "a.mp4"));
        assertFalse(dataSource.isCached(base + "missing.mp4"));
        // the head only, with the player's headers (the cache writer asks a failed url once more unbounded)
        assertEquals("/v/missing.mp4 bytes=0-262143 Android true", requests.get(0));
        assertEquals("/v/a.mp4 bytes=0-262143 Android true", requests.get(requests.size() - 1));
        assertEquals(256 * 1024, dataSource.mSimpleCache.getCachedBytes(base + "a.mp4", 0, video.length));

        // a head already cached is not fetched again
        int asked = requests.size();
        dataSource.preload(base + "a.mp4?uuid=2");
        assertEquals(asked, requests.size());
    }
}
