/*
 * Runs ImageContentView through ImageRequestUtil.setNetworkImageResources against a local JDK
 * HttpServer. The server answers paths under /pic/ with an 8x8 blue PNG and everything else with
 * 404, logging the X-PLATFORM header it received for each path. load waits until the callback
 * stores "set <url>" or "fail <url>" in result. centre lays the view out at 40x40 and reads its
 * middle pixel. Native graphics mode makes that drawing produce real pixels, so a loaded picture
 * and a failure image can be told apart by colour.
 */
package com.vv51.imageloader;

import static backend.LocalBackend.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ImageContentView on the Fresco pipeline (set up by ImageLoader.init, as the app's start does),
 * loading pictures from an image server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageContentViewTest {

    /**
     * Maps each path to its X-PLATFORM value. The server's handler writes it while the test thread
     * reads it.
     */
    private final Map<String, String> requests = new ConcurrentHashMap<>();
    private HttpServer server;
    private String base;
    private Activity activity;
    /**
     * Set by the load callback, and null until then. Each test runs on a new instance, so it
     * starts as null again.
     */
    private String result;

    @Before
    public void setUp() throws Exception {
        ImageLoader.init(RuntimeEnvironment.getApplication(), ImageLoaderType.FRESCO);
        Bitmap blue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // ConcurrentHashMap accepts no null values, so String.valueOf stores a missing header
            // as the text null.
            requests.put(path, String.valueOf(exchange.getRequestHeaders().getFirst("X-PLATFORM")));
            boolean found = path.startsWith("/pic/");
            // Only the /pic/ prefix is checked, so the size suffix the client appends does not
            // matter. A found path gets 200 with the PNG's length; any other path gets 404 with
            // -1, meaning no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found) {
                exchange.getResponseBody().write(png.toByteArray());
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The view loads once it is on a window, as in the app. */
    private void load(ImageContentView view, String url) throws InterruptedException {
        // The expected URLs carry .cw360.t.webp, the suffix for SMALL_IMG, and the callback
        // receives the rewritten URL.
        ImageRequestUtil.setNetworkImageResources(view, url, PictureSizeFormatUtil.PictureResolution.SMALL_IMG, null,
                new IOnImageLoadCallback() {
                    @Override
                    public void onImageSet(String url) {
                        result = "set " + url;
                    }

                    @Override
                    public void onImageSet(String url, Animatable animatable) {
                    }

                    @Override
                    public void onLoadFail(String url) {
                        result = "fail " + url;
                    }
                });
        // result is written on the callback's thread and polled here. The waitFor result is not
        // checked; the assertions on result catch a missing callback.
        waitFor(() -> result != null);
    }

    private static int centre(View view) {
        // EXACTLY 40 in both directions fixes the size whatever the view's layout params, which
        // makes (20,20) its centre.
        view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 40, 40);
        Bitmap shot = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(20, 20);
    }

    @Test
    public void inflatedViewShowsTheNetworkPictureInItsSmallSize() throws Exception {
        // Inflating the test layout and setting it as the content view puts the view on a window
        // before loading.
        View root = activity.getLayoutInflater().inflate(R.layout.activity_test, null);
        activity.setContentView(root);
        ImageContentView view = root.findViewById(R.id.testIv);

        load(view, base + "/pic/a.png");

        // The /pic/ prefix makes the server answer 200, so the success callback fires with the
        // suffixed URL.
        assertEquals("set " + base + "/pic/a.png.cw360.t.webp", result);
        // The request arrived under the suffixed path, carrying X-PLATFORM Android.
        assertEquals("Android", requests.get("/pic/a.png.cw360.t.webp"));
        assertEquals(Color.BLUE, centre(view));
    }

    @Test
    public void failedLoadReachesTheCallbackAndShowsTheFailureImage() throws Exception {
        // The failure image is a solid colour scaled with fitXY, so it fills the whole view and
        // the centre pixel shows it.
        ImageContentView view = new ImageContentView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.failureImage, "@android:color/holo_red_dark")
                .addAttribute(R.attr.imageFailureImageScaleType, "fitXY")
                .build());
        activity.setContentView(view);

        // /gone/ is not under /pic/, so the server answers 404 and the load fails.
        load(view, base + "/gone/b.jpg");

        assertEquals("fail " + base + "/gone/b.jpg.cw360.t.webp", result);
        assertEquals(activity.getColor(android.R.color.holo_red_dark), centre(view));
    }
}
