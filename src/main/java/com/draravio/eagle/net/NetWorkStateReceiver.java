/*
 * On a CONNECTIVITY_ACTION broadcast, and only if an active network reports itself available,
 * calls onNetWorkChange on the resolve manager from the DnsResolution singleton; other actions and
 * lost connections do nothing.
 */
package com.draravio.eagle.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.draravio.eagle.DnsResolution;

public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (isNetworkAvailable(context)) {
                DnsResolution.getInstance().getIDNSResolveManager().onNetWorkChange();
            }
        }
    }

    private boolean isNetworkAvailable(Context context) {
        // A null ConnectivityManager or no active network yields false, so onReceive signals no
        // change.
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }
}
