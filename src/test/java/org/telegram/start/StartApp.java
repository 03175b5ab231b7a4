package org.telegram.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.TelegramActivity;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (README, Start): boots the app from its manifest under Robolectric, the
 * Application and then an activity (the launcher, or the class named by start.activity), writes
 * a picture of its first screen to target/screen.png and prints the texts it shows. The backend
 * stand-in answers the social pages' and the VPN client's calls (live.api.domain, vpn.api.domain).
 * A second argument, audience or anchor, opens a live stream from the host first (LiveEntry);
 * search opens the search page from the launcher's search tab and types the third argument.
 */
public class StartApp {

    public static void main(String[] args) {
        // as Android's runtime does for every process: a crash is printed and ends the process
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("FATAL EXCEPTION: " + thread.getName());
            e.printStackTrace();
            System.exit(10);
        });
        if (args.length > 0) {
            System.setProperty("start.activity", args[0]);
        }
        if (args.length > 1) {
            System.setProperty("start.live", args[1]);
        }
        if (args.length > 2) {
            System.setProperty("start.keyword", args[2]);
        }
        if (System.getProperty("live.api.domain") == null) {
            // the social pages' calls go to the backend stand-in, started here (data in target/backend);
            // its plain HTTP port is the address of the VPN servers' tests in its server list
            try {
                BackendServer server = new BackendServer(new File("target/backend")).start(0, 0);
                System.setProperty("live.api.domain", server.httpsDomain());
                // and so do the VPN client's calls and statistics
                System.setProperty("vpn.api.domain", server.httpsDomain());
                System.setProperty("vpn.stat.url", "https://" + server.httpsDomain() + "/livestatistics");
                // the JDK's TLS classes are set up now, before Robolectric adds its security provider,
                // whose elliptic curves they can't take: the server's HTTPS answers fail otherwise
                javax.net.ssl.SSLContext.getDefault().createSSLEngine();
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
            String live = System.getProperty("start.live");
            View root = activity.getWindow().getDecorView();
            if ("search".equals(live)) {
                openSearch((LaunchActivity) activity, root);
            } else if (live != null) {
                LiveEntry.open(live, (TelegramActivity) activity);
                ShadowLooper.idleMainLooper();
            }
            // what the page loads from the backend arrives, and the pictures of what it lays out
            for (int i = 0; i < 30; i++) {
                layout(root);
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            layout(root);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            // dialogs the screen shows over it (a consent or a sheet), drawn on top
            java.util.List<View> dialogs = new java.util.ArrayList<>();
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    View decor = dialog.getWindow().getDecorView();
                    decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                    decor.layout(0, 0, 1080, 1920);
                    decor.draw(canvas);
                    dialogs.add(decor);
                }
            }
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + name + "; screen written to target/screen.png");
            System.out.println("Texts on screen:");
            printTexts(root);
            for (View dialog : dialogs) {
                System.out.println("Texts of a dialog over it:");
                printTexts(dialog);
            }
        }

        private static void layout(View root) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }

        /** The launcher's search tab, a tap on its search bar, and the keyword of the third argument typed in. */
        private static void openSearch(LaunchActivity activity, View root) {
            activity.findViewById(org.telegram.messenger.R.id.btn_2).performClick();
            ShadowLooper.idleMainLooper();
            activity.findViewById(com.mirato.tg.search.R.id.tv_search).performClick();
            ShadowLooper.idleMainLooper();
            List<BaseFragment> pages = activity.getActionBarLayout().getFragmentStack();
            layout(root);
            TextView field = pages.get(pages.size() - 1).getFragmentView().findViewById(com.mirato.tg.search.R.id.tv_search);
            field.setText(System.getProperty("start.keyword", ""));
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
