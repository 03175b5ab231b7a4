package org.telegram.messenger;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.vv51.base.ApplicationHolder;
import com.zalsabex.loader.SkinManager;

import org.telegram.ui.ActionBar.Theme;

import java.io.File;
import java.util.Locale;

/**
 * The app's Application: starts what the pages expect the host to have started before any of
 * them runs.
 */
public class ApplicationLoader extends Application {

    @SuppressLint("StaticFieldLeak")
    public static volatile Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        ApplicationHolder.setApplication(this);
        SkinManager.getInstance().init(this, !Theme.isCurrentThemeDay(),
                () -> TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL);
    }

    public static File getFilesDirFixed() {
        return applicationContext.getFilesDir();
    }
}
