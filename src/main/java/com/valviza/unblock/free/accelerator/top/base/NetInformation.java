/*
 * Classifies the device's active network as no connection, Wi-Fi, 2G, 3G or 4G by mobile subtype,
 * or unknown. getNetType keeps no state and queries ConnectivityManager on every call. Any
 * exception during the lookup is passed to StatisticsUtil.reportDeadSystemException, and whatever
 * type has been set so far is returned.
 */
package com.valviza.unblock.free.accelerator.top.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.valviza.unblock.free.accelerator.top.stat.StatisticsUtil;

public class NetInformation {
	
	public enum NetType {
		NET_TYPE_NO,
		NET_TYPE_2G,
		NET_TYPE_3G,
		NET_TYPE_4G,
		NET_TYPE_WIFI,
		NET_TYPE_UNKNOWN,
	}
	
	/**
	 * A null context, a missing ConnectivityManager, no active network, or a network that is not
	 * connected all give NET_TYPE_NO.
	 */
	public static NetType getNetType(Context mContext) {
		NetType type = NetType.NET_TYPE_NO;
		if (mContext == null) {
			return type;
		}
		
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    switch (info.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                            // The subtype picks the generation. For example, NETWORK_TYPE_HSPAP
                            // gives NET_TYPE_3G and NETWORK_TYPE_LTE gives NET_TYPE_4G, while any
                            // subtype not listed, such as 5G NR, falls to NET_TYPE_UNKNOWN.
                            switch (info.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    type = NetType.NET_TYPE_2G;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    type = NetType.NET_TYPE_3G;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    type = NetType.NET_TYPE_4G;
                                    break;
                                default:
                                    type = NetType.NET_TYPE_UNKNOWN;
                                    break;
                            }
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            type = NetType.NET_TYPE_WIFI;
                            break;
						// Connection types other than mobile and Wi-Fi, such as Ethernet or
						// Bluetooth, are reported as unknown.
						default:
							type = NetType.NET_TYPE_UNKNOWN;
							break;
                    }
                }
            }
        } catch (Exception e) {
            // The exception can come from the system service calls before any type is assigned, in
            // which case the caller gets NET_TYPE_NO.
            StatisticsUtil.reportDeadSystemException(e);
        }
		
		return type;
	}

}
