package org.telegram.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README, Start): boots the app from its manifest under Robolectric, the
 * Application and then an activity (the launcher, or the class named by start.activity), writes
 * a picture of its first screen to target/screen.png and prints the texts it shows. The backend
 * stand-in answers the social pages' calls (live.api.domain).
 */
public class StartApp {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("start.activity", args[0]);
        }
        if (System.getProperty("live.api.domain") == null) {
            // the social pages' calls go to the backend stand-in, started here (data in target/backend)
            try {
                BackendServer server = new BackendServer(new File("target/backend")).start(-1, 0);
                System.setProperty("live.api.domain", server.httpsDomain());
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in", e);
            }
        }
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {

        @Test
        public void show() throws Exception {
            String name = System.getProperty("start.activity", "org.telegram.ui.LaunchActivity");
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + name + "; screen written to target/screen.png");
            System.out.println("Texts on screen:");
            printTexts(root);
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
