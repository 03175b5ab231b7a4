/*
 * Serves a 40x40 solid green PNG for every path from a JDK HttpServer on a free local port. It
 * loads the picture into a 40x40 ImageView through ImageLoaderUtil.load with CIRCLE_OPTIONS, then
 * draws the resulting drawable into a bitmap. The centre pixel must stay green while the top-left
 * corner must be fully transparent, which is how the rounded corners show. The server is stopped
 * in finally, so a failed assertion does not leave it running.
 */
package com.vv51.base.util;

import static backend.LocalBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.vv51.base.image.IImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

/**
 * The image loader the start gives ImageLoaderUtil loads a picture from a server on 127.0.0.1,
 * with the rounded corners that avatars ask for.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderUtilTest {

    @Test
    public void loadsAUrlWithRoundCorners() throws Exception {
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded centre can be compared with Color.GREEN exactly.
        green.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            ImageView view = new ImageView(RuntimeEnvironment.getApplication());
            // The view gets its 40x40 size before the load starts.
            view.layout(0, 0, 40, 40);
            ImageLoaderUtil.load(view, "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png",
                    IImageLoader.CIRCLE_OPTIONS);
            // The result of waitFor is not checked here. The assertNotNull below is what fails if
            // no drawable ever arrives.
            waitFor(() -> view.getDrawable() != null);

            assertNotNull(view.getDrawable());
            Bitmap shown = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            // Fixing the bounds at 40x40 makes (20,20) the centre and (0,0) a corner outside the
            // rounding.
            view.getDrawable().setBounds(0, 0, 40, 40);
            view.getDrawable().draw(new Canvas(shown));
            assertEquals(Color.GREEN, shown.getPixel(20, 20));
            assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        } finally {
            server.stop(0);
        }
    }
}
