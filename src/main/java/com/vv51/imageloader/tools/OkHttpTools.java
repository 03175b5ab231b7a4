/*
 * Process-wide singleton that holds request header values for HTTP clients: an auth code, a client
 * id and a lazily built User-Agent. The values sit in AtomicReferences so interceptor threads read
 * them without locks. fillDefHeader writes the platform and User-Agent headers into a request
 * builder. When no valid User-Agent is cached, it is built from the device brand, model, OS
 * release and the stored app version.
 */
package com.vv51.imageloader.tools;

import android.os.Build;

import com.vv51.base.util.PinyinUtils;
import com.vv51.base.util.StringUtil;
import com.draravio.kangaroo.logger.Logger;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;

public class OkHttpTools {
    private static final Logger LOGGER = Logger.createOnlineDebugLogger(OkHttpTools.class);

    private static OkHttpTools sInstance = new OkHttpTools();
    private AtomicReference<String> mAuthCode = new AtomicReference<>("");
    private AtomicReference<String> mUserAgent = new AtomicReference<>("");
    private final AtomicReference<String> mPcid = new AtomicReference<>("notxcid");
    private AtomicReference<String> mVersion = new AtomicReference<>("");

    public static OkHttpTools getInstance(){
        return sInstance;
    }

    public String getPcid() {
        return mPcid.get();
    }

    /**
     * Each header is removed before it is added, so the request carries exactly one value even if
     * the caller already set it.
     */
    public void fillDefHeader(Request.Builder builder) {
        try {
            builder.removeHeader("X-PLATFORM");
            builder.addHeader("X-PLATFORM", "Android");
        } catch (Exception e) {
            LOGGER.e(e,"prepareRequest addHeader X-PLATFORM");
        }
        try {
            builder.removeHeader("User-Agent");
            builder.addHeader("User-Agent", getUserAgent());
        } catch (Exception e) {
            LOGGER.e(e,"prepareRequest addHeader User-Agent");
            // Clearing the cached value forces getUserAgent to rebuild it on the next request, in
            // case the stored string is what the builder rejected.
            mUserAgent.set("");
        }
    }

    public String getUserAgent() {
        // A cached value counts as valid only if it begins with the livegram prefix that
        // formatVersionCode writes; otherwise it is rebuilt on every call.
        if (StringUtil.isEmpty(mUserAgent.get()) || !mUserAgent.get().startsWith("livegram")) {
            LOGGER.d("getUserAgent gen User-Agent");
            String brand = formatUAString(PinyinUtils.getPingYin(Build.BRAND));
            String model = formatUAString(PinyinUtils.getPingYin(Build.MODEL));
            String systemVersion = formatUAString(Build.VERSION.RELEASE);
            String mobileString = String.format("(%s; %s)", brand + " "
                    + model, "Android" + " " + systemVersion);
            String version = getVersion();
            formatVersionCode(version.split("\\."), mobileString);
        }
        return mUserAgent.get();
    }

    private void formatVersionCode(String[] version, String mobile) {
        if (4 == version.length) {
            boolean hasMain = null != version[0] && !"".equals(version[0]);
            boolean hasMinor = null != version[1] && !"".equals(version[1]);
            boolean hasPath = null != version[2] && !"".equals(version[2]);
            boolean hasBuild = null != version[3] && !"".equals(version[3]);
            boolean hasMobile = null != mobile && !"".equals(mobile);

            String versionName = String.format("%s.%s.%s",
                    hasMain ? version[0] : "0",
                    hasMinor ? version[1] : "0",
                    hasPath ? version[2] : "0");

            String versionCode = hasBuild ? version[3] : "0";

            mUserAgent.set(String.format("%s %s rv:%s %s",
                    "livegram",
                    versionName,
                    versionCode,
                    hasMobile ? mobile : ""));
        }
    }

    public String getVersion() {
        String version = mVersion.get();
        return StringUtil.isEmpty(version) ? "" : version;
    }

    /**
     * Null becomes empty; any other input loses every character outside the allowed class of ASCII
     * letters, digits, whitespace and a few symbols.
     */
    private String formatUAString(String src) {
        return  src == null ? "" : src.replaceAll("[^0-9a-zA-Z\\s-_.*:]", "");
    }

    public String getAuthCode() {
        return mAuthCode.get();
    }

}
