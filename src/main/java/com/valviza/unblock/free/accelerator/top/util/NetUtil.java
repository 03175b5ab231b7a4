/*
 * Reads connectivity state from the system ConnectivityManager, obtained through the application
 * object. isNetAvailable answers yes or no for the active network and can show a toast when
 * offline. getNetType sorts the active connection into the NetType enum, mapping mobile subtypes
 * to 2G, 3G or 4G. getNetworkStatus scans all networks and returns the type of the first connected
 * one. Each call queries the system afresh and keeps no state.
 */
package com.valviza.unblock.free.accelerator.top.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.valviza.unblock.free.accelerator.top.R;

/**
 * 网络状态查询工具
 */
public class NetUtil {
    private static final Logger LOGGER = Logger.createOnlineDebugLogger(NetUtil.class);

    public static boolean isNetAvailable() {
        return isNetAvailable(false);
    }

    /**
     * Tests isAvailable on the active network, while getNetType tests isConnected, so the two
     * checks are not the same condition.
     */
    public static boolean isNetAvailable(boolean showFailureToast) {
        ConnectivityManager cm = (ConnectivityManager) AcceleratorApplication.getApplicationLike()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isAvailable()) {
            return true;
        }
        if (showFailureToast) {
            // The toast text comes through RsrcsUtils, which applies the app language before
            // reading the string.
            Toast.makeText(AcceleratorApplication.getApplicationLike(), RsrcsUtils.getString(R.string.net_fail),
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }


    public static NetType getNetType() {
        // Stays NET_TYPE_NO when there is no connected active network or when an exception is
        // caught.
        NetType result = NetType.NET_TYPE_NO;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AcceleratorApplication.getApplicationLike()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return NetType.NET_TYPE_NO;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                int nType = networkInfo.getType();
                // Only Wi-Fi and mobile are classified; any other connected type, such as
                // Ethernet, gives NET_TYPE_UNKNOWN.
                switch (nType) {
                    case ConnectivityManager.TYPE_WIFI:
                        result = NetType.NET_TYPE_WIFI;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        // For example, an HSPA connection maps to NET_TYPE_3G and LTE to
                        // NET_TYPE_4G, while any subtype not listed, such as NR, gives
                        // NET_TYPE_UNKNOWN.
                        switch (networkInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                result = NetType.NET_TYPE_2G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                result = NetType.NET_TYPE_3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                result = NetType.NET_TYPE_4G;
                                break;
                            default:
                                result = NetType.NET_TYPE_UNKNOWN;
                                break;
                        }
                        break;
                    default:
                        result = NetType.NET_TYPE_UNKNOWN;
                        break;
                }
            }

        } catch (Exception e) {
            // Errors are logged and the result reached so far is returned, which is NET_TYPE_NO
            // unless the failure came after classification.
            LOGGER.e(Logger.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Returns the ConnectivityManager type constant, e.g. TYPE_WIFI, of the first connected
     * network, or -1 when none is connected or the service is missing. NetworkHandler maps this
     * value to its NetState.
     */
    public static int getNetworkStatus() {
        ConnectivityManager cm = (ConnectivityManager) AcceleratorApplication.getApplicationLike()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
            if(networkInfo != null) {
                for(NetworkInfo info : networkInfo) {
                    // When Wi-Fi and mobile are both connected, whichever the system lists first
                    // is returned.
                    if(info.isConnected()) {
                        return info.getType();
                    }
                }
            }
        }
        return -1;
    }
    /**
     * NET_TYPE_NO means no connection, and NET_TYPE_UNKNOWN means connected but of a type or
     * subtype not classified above.
     */
    public enum NetType {
        NET_TYPE_NO, NET_TYPE_2G, NET_TYPE_3G, NET_TYPE_4G, NET_TYPE_WIFI, NET_TYPE_UNKNOWN
    }
}
