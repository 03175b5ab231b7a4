/*
 * Each instance runs one GET. get stores the URL, callback and start time, and answers at once
 * with a connect error when there is no network. Otherwise it adds the signing headers, optionally
 * encrypts the query, and hands the request to OkHttpTools with onResponse as the callback.
 * onResponse turns the code and body into a result, reports it to analytics with the elapsed time,
 * and delivers it to the callback. mUrl, mRequestTime and mCallback are shared between the two, so
 * a second get on the same instance overwrites them.
 */
package com.valviza.unblock.free.accelerator.top.net;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.firebase.analytics.AnalyticsHelper;
import com.valviza.unblock.free.accelerator.top.util.NetUtil;
import com.valviza.unblock.free.accelerator.top.util.Pair;
import com.valviza.unblock.free.accelerator.top.util.ServerTimeUtil;
import com.vv51.base.net.HttpEncryptUtil;
import com.vv51.base.net.HttpNativeCall;
import com.vv51.base.net.HttpResultCallback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One GET of the app's API through OkHttpTools: signed (x-ts, x-key), and when encrypted, the
 * query's parameter RC4'd under a new key that goes RSA'd in AES-KEY. The answer reaches the
 * callback as the HTTP layer's result, and is reported to the analytics.
 */
public class HttpComm {
    private static final Logger mLog = Logger.createOnlineDebugLogger(HttpComm.class);

    private String mUrl;
    private long mRequestTime;
    private HttpResultCallback mCallback;

    public void get(String url, boolean encrypt, HttpResultCallback callback) {
        mUrl = url;
        mCallback = callback;
        // Taken from ServerTimeUtil, so onResponse measures the elapsed time on the same clock.
        mRequestTime = ServerTimeUtil.getCurrentTime();
        if (!NetUtil.isNetAvailable()) {
            // No request goes out; the callback still receives an error result through the usual
            // path, with an empty body.
            onResponse(HttpNativeCall.Status.ERROR_CODE.ERR_CONNECT.ordinal(), "", "net is error",
                    OkHttpTools.ReportInfo.create());
            return;
        }
        Map<String, String> headers = new HashMap<>();
        // Computed from the url as given, before any encryption of the query.
        Pair<String, String> tk = OkHttpTools.getInstance().genEncryptionTK(url);
        headers.put("x-ts", tk.getX());
        headers.put("x-key", tk.getY());
        if (encrypt) {
            // A fresh 32-character key for each request: a UUID's 36 characters minus its four
            // dashes.
            String key = UUID.randomUUID().toString().replace("-", "");
            headers.put("AES-KEY", HttpEncryptUtil.encryptKey(key));
            // mUrl takes the encrypted form, so onResponse reports and delivers that URL.
            mUrl = encryptParameter(url, key);
        }
        OkHttpTools.getInstance().doGetAsynchronous(mUrl, headers, this::onResponse, false);
    }

    private static String encryptParameter(String url, String key) {
        int index = url.indexOf('?');
        // A URL with no query, or one ending in ?, is returned unchanged.
        if (index < 0 || index == url.length() - 1) {
            return url;
        }
        // The whole query is encrypted as one string, with every parameter= removed; e.g.
        // a?parameter=x becomes a?parameter= followed by the URL-encoded ciphertext of x.
        String plain = url.substring(index + 1).replace("parameter=", "");
        try {
            return url.substring(0, index) + "?parameter=" + URLEncoder.encode(HttpEncryptUtil.encryptData(plain, key), "utf-8");
        } catch (Exception e) {
            mLog.e(e, "encryptParameter");
            return url;
        }
    }

    /**
     * The callback is cleared after its first use, so a second response for this instance is still
     * reported to analytics but does not reach the callback.
     */
    private synchronized void onResponse(int code, String response, String errorMessage, OkHttpTools.ReportInfo reportInfo) {
        com.vv51.base.util.Pair<HttpResultCallback.HttpDownloaderResult, String> result =
                com.vv51.base.net.HttpComm.processGetResult(code, response == null ? "" : response);
        AnalyticsHelper.INSTANCE.reportHttp(code, mUrl, result.getX(), result.getY(), errorMessage == null ? "" : errorMessage,
                ServerTimeUtil.getCurrentTime() - mRequestTime, reportInfo);
        if (mCallback != null) {
            mCallback.onResponse(result.getX(), mUrl, result.getY());
            mCallback = null;
        }
    }
}
