/*
 * Adds the identifying headers used by statistics uploads to an OkHttp request builder.
 */
package com.valviza.unblock.free.accelerator.top.stat.module;

import android.content.Context;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.vv51.base.ApplicationInformation;
import com.valviza.unblock.free.accelerator.top.channel.ChannelIdHandler;
import com.valviza.unblock.free.accelerator.top.util.Const;
import com.valviza.unblock.free.accelerator.top.util.StringUtil;
import com.vv51.base.SystemInformation;

import okhttp3.Request;

public class StatisticsConfig {

    /**
     * An empty putCver falls back to the installed version name, and null becomes "" for vv-pver.
     * vv-cver carries the numeric version code, not cver. addHeader appends, so filling one
     * builder twice gives duplicate headers. OkHttp rejects null header values, so a null from any
     * source throws; the exception is logged and the builder is returned with only the headers
     * added before it.
     */
    public static Request.Builder FillPostAtOnce(Request.Builder orign, String putCver, Context context) {

        String cver = putCver;
        if (StringUtil.isEmpty(putCver)) {
            cver = ApplicationInformation.getVersionName(context);
        }

        try {

            String pver = (cver == null) ? "" : cver;

            orign.addHeader("vv-prod", "livegram_android");
            orign.addHeader("vv-mid", getMid(context));
            orign.addHeader("vv-mname", SystemInformation.getMobileModel());
            orign.addHeader("vv-pver", pver);
            orign.addHeader("vv-cver", String.valueOf(ApplicationInformation.getVersionCode(AcceleratorApplication.getApplicationLike())));
            orign.addHeader("machine-os", SystemInformation.getOSVersion());
            orign.addHeader("vv-channel", ChannelIdHandler.getInstance().getChannelId());
            orign.addHeader("vv-ochannel", ChannelIdHandler.getInstance().getLastChannelId());
            orign.addHeader("X-CLIENT", "livegram");
            orign.addHeader("X-TIMEZONE", Const.OkHttpHeader.TIMEZONE_VALUE);
        } catch (Exception e) {
            Logger logger = Logger.createOnlineDebugLogger(StatisticsConfig.class);
            logger.e("FillPostAtOnce");
            logger.e(e);
        }

        return orign;
    }

    private static String getMid(Context context) {
        return SystemInformation.getMid(context);
    }
}
