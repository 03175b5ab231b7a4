/*
 * Reports whether the active network is available. It can optionally show a short toast with the
 * net_fail string when it is not. It also declares the NetType categories.
 */
package com.vv51.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.vv51.base.ApplicationHolder;
import com.vv51.base.R;
import com.draravio.kangaroo.logger.Logger;

/**
 * 网络工具类。
 *
 */
public class NetUtil {
    static {
        Logger.createOnlineDebugLogger(NetUtil.class);
    }

    public static boolean isNetAvailable() {
        // Checks without showing a toast.
        return isNetAvailable(false);
    }

    public static boolean isNetAvailable(boolean toastWhenUnavailable) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationHolder.getApplicationLike().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable, the same as a network that reports itself unavailable.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Retrieving the NetworkInfo from the apps context has been deprecated from API 29 onwards
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        }
        if(toastWhenUnavailable) {
            // The toast uses the application context, so no Activity is needed, but it must be
            // shown from a thread with a Looper, such as the main thread.
            Toast.makeText(ApplicationHolder.getApplicationLike(), RsrcsUtils.getString(R.string.net_fail), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public enum NetType {
        NET_TYPE_NO,
        NET_TYPE_2G,
        NET_TYPE_3G,
        NET_TYPE_4G,
        NET_TYPE_WIFI,
        NET_TYPE_UNKNOWN
    }
}
