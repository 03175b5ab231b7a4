package org.telegram.messenger;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the client framework's AndroidUtilities (the host program the social pages run in
 * can't be had): screen metrics, the UI thread, the keyboard and asset typefaces.
 */
public class AndroidUtilities {

    public static float density;
    public static int statusBarHeight;
    public static Point displaySize = new Point();

    private static final Map<String, Typeface> typefaceCache = new HashMap<>();
    private static Handler uiHandler;

    static {
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        density = metrics.density;
        displaySize.set(metrics.widthPixels, metrics.heightPixels);
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(density * value);
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public static synchronized void runOnUIThread(Runnable runnable, long delay) {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        // On the main thread with no delay the runnable runs at once, before this returns; the
        // client framework's version always posts it to the handler.
        if (delay == 0 && Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.postDelayed(runnable, delay);
        }
    }

    public static boolean showKeyboard(View view) {
        if (view == null) {
            return false;
        }
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return manager != null && manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * A typeface from the app's assets, loaded once per path.
     */
    public static Typeface getTypeface(String assetPath) {
        synchronized (typefaceCache) {
            Typeface typeface = typefaceCache.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), assetPath);
                } catch (Exception e) {
                    // An asset that fails to load gives the default typeface, and that is cached;
                    // the client framework's version returns null here instead.
                    typeface = Typeface.DEFAULT;
                }
                typefaceCache.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
