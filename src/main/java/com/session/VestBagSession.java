/*
 * Lazily builds one shared session that captures the application context from ApplicationHolder
 * when first requested and exposes it for package-name lookups, which fall back to an empty string
 * while that context is null.
 */
package com.session;

import android.annotation.SuppressLint;
import android.content.Context;

import com.vv51.base.ApplicationHolder;

public class VestBagSession {
    @SuppressLint("StaticFieldLeak")
    private static VestBagSession sVestBagSession;
    private Context mContext;

    private VestBagSession() {
        mContext = ApplicationHolder.getApplicationLike();
    }

    /**
     * The instance is created on the first call without any locking, so that first call should
     * come from a single thread.
     */
    public static VestBagSession get() {
        if (sVestBagSession == null) {
            sVestBagSession = new VestBagSession();
        }
        return sVestBagSession;
    }

    public Context getContext() {
        return mContext;
    }

    public String getPackageName() {
        Context context = getContext();
        // The context is read only once, in the constructor, so it stays null if the holder had
        // none at that moment.
        if (context == null) {
            return "";
        }

        return context.getPackageName();
    }

    public boolean isShowSplashBottomImage() {
        return false;
    }

    // 获取应用名称
    public String getAppName() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        return "";
    }

    // 获取英文名称
    public String getAppNameEnglish() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        return "";
    }

}
