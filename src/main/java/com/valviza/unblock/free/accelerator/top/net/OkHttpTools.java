/*
 * Builds and caches OkHttp clients and sends asynchronous GET requests, reporting each outcome
 * through one callback with a code, a body string, an error string and a ReportInfo.
 * doGetAsynchronous stamps common headers through prepareRequest, lets caller headers replace
 * them, and enqueues the call, and OkHttp then routes the outcome to doOnResponse or doOnFailure.
 * On success the body is read by processResponse, inflated when flagged, decoded as UTF-8, and
 * decrypted when the server sends a key header. Values such as device id, channel, version, OS,
 * model and User-Agent are cached in static AtomicReferences and filled lazily on first use.
 * genEncryptionTK separately turns a URL's query string into a canonical form and a token paired
 * with server time.
 */
package com.valviza.unblock.free.accelerator.top.net;

import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.valviza.unblock.free.accelerator.top.BuildConfig;
import com.valviza.unblock.free.accelerator.top.channel.ChannelIdHandler;
import com.valviza.unblock.free.accelerator.top.googleplay.InstallReferrerUtil;
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn;
import com.valviza.unblock.free.accelerator.top.util.Const;
import com.valviza.unblock.free.accelerator.top.util.LanguageUtil;
import com.valviza.unblock.free.accelerator.top.util.Pair;
import com.vv51.base.util.PinyinUtils;
import com.valviza.unblock.free.accelerator.top.util.ServerTimeUtil;
import com.valviza.unblock.free.accelerator.top.util.StringUtil;
import com.vv51.base.IEnvService;
import com.vv51.base.SystemInformation;
import com.vv51.base.factory.ServiceProviderFactory;
import com.vv51.base.util.SystemUtil;
import com.vv51.base.net.HttpEncryptUtil;
import com.vv51.base.net.HttpNativeCall;
import com.vv51.base.net.OkHttpHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.Inflater;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpTools {
    private static Logger log = Logger.createOnlineDebugLogger(OkHttpTools.class);
    /**
     * Plain client, created on first getHttpClient(false) and reused afterwards.
     */
    private OkHttpClient mHttpClient;
    /**
     * Client built with the SslSocketFactoryUtil factory, created on first getHttpClient(true) and
     * reused afterwards.
     */
    private OkHttpClient mSSLHttpClient;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static OkHttpTools sInstance = new OkHttpTools();

    public static OkHttpTools getInstance() {
        return sInstance;
    }

    public void init() {
    }

    /**
     * Returns the enqueued Call so the caller can cancel it, or null when no client could be
     * built. The callback is invoked from OkHttp's worker threads, not the caller's thread.
     */
    public Call doGetAsynchronous(
            final String url,
            Map<String, String> Headers,
            final IHttpResponseCallback callback,
            boolean needSSL) {
        log.i("doGetAsynchronous url = %s", url);
        OkHttpClient client = getHttpClient(needSSL);
        // createHttpClient returns null when building throws, so the caller gets the ERR_SOCKET
        // ordinal as the code and empty strings instead of a Call.
        if (client == null) {
            if (callback != null) {
                callback.getHttpResult(
                        HttpNativeCall.Status.ERROR_CODE.ERR_SOCKET.ordinal(),
                        "",
                        "",
                        ReportInfo.create());
            }
            return null;
        }
        Request.Builder reqBuilder = new Request.Builder();
        // Common headers go in first, so a caller header with the same name removes the prepared
        // value in the loop below.
        prepareRequest(reqBuilder);
        if (Headers != null) {
            for (Map.Entry<String, String> entry : Headers.entrySet()) {
                try {
                    // Removing before adding keeps exactly one value per name; a null value makes
                    // OkHttp's addHeader throw, which is logged and that header is skipped.
                    reqBuilder.removeHeader(entry.getKey());
                    reqBuilder.addHeader(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    log.e(e, "doGetAsynchronous");
                }
            }
        }
        IEnvService iEnvService = ServiceProviderFactory.get(IEnvService.class);
        // In debug or whitelisted builds, header() replaces the X-COUNTRY-ISO value set by
        // prepareRequest, and any caller value, with a fixed string.
        if (iEnvService != null && (iEnvService.isDebug() || iEnvService.isWhiteListApk())) {
            log.i("isDebug: " + iEnvService.isDebug() + " isWhiteListApk: " + iEnvService.isWhiteListApk());
            try {
                reqBuilder.header("X-COUNTRY-ISO", "fa");
                log.i("isDebug use fa");
            } catch (Exception e) {
                log.e(e, "isDebug use fa");
            }
        } else {
            log.i("isRelease not use fa");
        }
        Call call = client.newCall(reqBuilder.url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                doOnFailure(e, url, callback);
            }

            @Override
            public void onResponse(Call call, Response re) throws IOException {
                doOnResponse(re, url, callback);
            }
        });
        return call;
    }

    /**
     * Connection details handed to the callback alongside the result; string fields hold the text
     * "null" rather than Java null when a value is unavailable.
     */
    public static class ReportInfo {
        public final String ip;
        public final String protocol;
        public final String x_server_addr;
        public final String uuid;
        public final boolean hasToken;
        public int responseCode = -1;
        /**
         * Shared instance returned for failures and for any error while reading a response, so it
         * carries no IP and a code of -1.
         */
        private static final ReportInfo sDefault = new ReportInfo(
                "null",
                "unknown",
                "null",
                "null",
                false,
                -1
        );

        private ReportInfo(
                String ip,
                String protocol,
                String x_server_addr,
                String uuid,
                boolean hasToken,
                int responseCode
        ) {
            this.ip = ip;
            this.protocol = protocol;
            this.x_server_addr = x_server_addr;
            this.uuid = uuid;
            this.hasToken = hasToken;
            this.responseCode = responseCode;
        }

        public static ReportInfo create() {
            return sDefault;
        }

        /**
         * The IP comes from the caller because it is read from the wrapped body in doOnResponse.
         * uuid is the X-REQID sent on the request, and hasToken reports whether a non-empty
         * X-TOKEN was sent.
         */
        public static ReportInfo create(String ip, Response response) {
            if (response == null) {
                return new ReportInfo(
                        ip,
                        "null",
                        "null",
                        "null",
                        false,
                        -1
                );
            }
            try {
                return create(ip,
                        response.protocol().toString(),
                        response.header("x-server-addr", "null"),
                        response.request().header("X-REQID"),
                        !StringUtil.isEmpty(response.request().header("X-TOKEN")),
                        response.code()
                );
            } catch (Exception e) {
                log.e(e);
                // Any exception while reading the response discards the IP too and falls back to
                // the shared default.
                return sDefault;
            }
        }

        /**
         * Maps each null string to the text "null" so callers can print the fields without null
         * checks.
         */
        private static ReportInfo create(
                String ip,
                String protocol,
                String x_server_addr,
                String uuid,
                boolean hasToken,
                int responseCode
        ) {
            ReportInfo reportInfo = new ReportInfo(
                    ip == null ? "null" : ip,
                    protocol == null ? "null" : protocol,
                    x_server_addr == null ? "null" : x_server_addr,
                    uuid == null ? "null" : uuid,
                    hasToken,
                    responseCode
            );
            return reportInfo;
        }
    }

    /**
     * Every path ends in exactly one callback, whose code is the HTTP status; the error-message
     * argument is always empty here.
     */
    private void doOnResponse(Response response, final String url,
                              final IHttpResponseCallback callback) {
        if (callback == null) {
            // With no one to notify, closing the response is still needed to release its
            // connection back to the pool.
            response.close();
            return;
        }
        int errorCode = response.code();
        log.i("doOnResponse code = %d; url = %s", errorCode, url);
        String ip = "null";
        // The body is an AcceleratorResponseBody only when the network interceptor wrapped it;
        // otherwise ip stays "null".
        if (response.body() instanceof OkHttpHelper.AcceleratorResponseBody) {
            ip = ((OkHttpHelper.AcceleratorResponseBody) response.body()).getIpAddress();
        }
        if (!response.isSuccessful()) {
            // A non-2xx body is never read; closing frees the connection, and the callback gets
            // the status code with an empty body.
            response.close();
            callback.getHttpResult(
                    errorCode,
                    "",
                    "",
                    ReportInfo.create(ip, response));
        } else {
            // bytes() consumes the body, so this is the only read; null means the read failed or
            // inflation failed.
            byte[] bytes = processResponse(response);
            if (bytes == null) {
                callback.getHttpResult(
                        errorCode,
                        "",
                        "",
                        ReportInfo.create(ip, response));
                return;
            }
            String sPbBytesResponse = null;
            try {
                sPbBytesResponse = new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                log.e(e);
            }
            if (sPbBytesResponse == null) {
                callback.getHttpResult(
                        errorCode,
                        "",
                        "",
                        ReportInfo.create(ip, response));
                return;
            }
            // When the server sends a non-empty AES-KEY header, the UTF-8 text is passed through
            // HttpEncryptUtil.decryption with that key; if it yields null, that null is what the
            // callback receives as the body.
            String secretKey = response.header("AES-KEY");
            if (!StringUtil.isEmpty(secretKey)) {
                log.i("doOnResponse secretKey received");
                String json = HttpEncryptUtil.decryption(secretKey, sPbBytesResponse);
                if (json == null) {
                    log.e("decryption error!");
                }
                sPbBytesResponse = json;
            }
            callback.getHttpResult(
                    errorCode,
                    sPbBytesResponse,
                    "",
                    ReportInfo.create(ip, response));
        }
    }

    /**
     * Failures never reach the server, so every branch uses the shared default ReportInfo and puts
     * the exception text in both string arguments.
     */
    private void doOnFailure(IOException e, final String url,
                             final IHttpResponseCallback callback) {
        log.i("doOnFailure url = %s", url);
        log.e(e);
        if (null == callback) {
            return;
        }
        // The exact class name is compared, so subclasses of these exceptions fall through to the
        // ERR_NONE branch.
        if (e != null && SocketTimeoutException.class.getName().equals(e.getClass().getName())) {
            callback.getHttpResult(
                    HttpNativeCall.Status.ERROR_CODE.ERR_CONNECT_TIMEOUT.ordinal(),
                    ((e != null) ? e.toString() : ""),
                    ((e != null) ? e.toString() : ""),
                    ReportInfo.create());
        } else if (e != null && SSLHandshakeException.class.getName().equals(e.getClass().getName())) {
            callback.getHttpResult(
                    HttpNativeCall.Status.ERROR_CODE.ERR_SSL_HANDSHAKE.ordinal(),
                    ((e != null) ? e.toString() : ""),
                    ((e != null) ? e.toString() : ""),
                    ReportInfo.create());
        } else {
            callback.getHttpResult(
                    HttpNativeCall.Status.ERROR_CODE.ERR_NONE.ordinal(),
                    (e == null ? "" : e.toString()),
                    (e != null ? e.toString() : ""),
                    ReportInfo.create());
        }
    }

    /**
     * Builds the requested client on first use and caches it; if building fails nothing is cached,
     * so the next call tries again.
     */
    public OkHttpClient getHttpClient(boolean isSSL) {
        OkHttpClient client = null;
        if (isSSL) {
            client = mSSLHttpClient;
        } else {
            client = mHttpClient;
        }
        if (client != null) {
            return client;
        }
        // Connect timeout is 10 s; read and write timeouts are 60 s each.
        long timeOut = 10 * 1000L;
        client = createHttpClient(
                timeOut,
                60000L,
                60000L,
                isSSL);
        if (client != null) {
            if (isSSL) {
                mSSLHttpClient = client;
            } else {
                mHttpClient = client;
            }
        }
        return client;
    }

    private OkHttpClient createHttpClient(
            long connectionTimeoutMs,
            long readTimeout,
            long writeTimeout,
            boolean isSSL) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // SSL clients use the factory SslSocketFactoryUtil builds for the given certificate
            // file name, and plain clients use OkHttpHelper's shared factory; an exception from
            // either ends in a null client.
            if (isSSL) {
                SSLSocketFactory sslSocketFactory =
                        SslSocketFactoryUtil.createSocketFactory(
                                "api.example.cer");
                builder.sslSocketFactory(sslSocketFactory);
            }
            if (!isSSL) {
                builder.sslSocketFactory(OkHttpHelper.getSslFactory());
            }
            // A network interceptor is used because only there does chain.connection() expose the
            // socket, whose remote address is attached to the body for ReportInfo.
            builder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    try {
                        OkHttpHelper.AcceleratorResponseBody resp =
                                new OkHttpHelper.AcceleratorResponseBody(response.body());
                        // With no socket or address the body is still wrapped, but no IP is set on
                        // it.
                        if (chain.connection() == null
                                || chain.connection().socket() == null
                                || chain.connection().socket().getInetAddress() == null) {
                        } else {
                            String[] s = chain.connection().socket().getInetAddress().toString().split("/");
                            if (s.length < 2) {
                                resp.setIpAddress(s[0]);
                            } else {
                                resp.setIpAddress(s[1]);
                            }
                        }
                        return response.newBuilder()
                                .body(resp)
                                .build();
                    } catch (Exception e) {
                        // If wrapping fails, the unwrapped response is returned and doOnResponse
                        // reports the IP as "null".
                        return response;
                    }
                }
            });
            builder.connectTimeout(connectionTimeoutMs, TimeUnit.MILLISECONDS);
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);

            // Up to 64 requests run at once, with at most 60 to one host; the pool keeps up to 10
            // idle connections for 5 minutes.
            Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequestsPerHost(60);
            dispatcher.setMaxRequests(64);
            builder.dispatcher(dispatcher);
            builder.connectionPool(new ConnectionPool(10, 5, TimeUnit.MINUTES));
            builder.connectionSpecs(OkHttpHelper.DEFAULT_CONNECTION_SPECS);
            return builder.build();
        } catch (Exception e) {
            String err = Log.getStackTraceString(e);
            log.e(err);
            return null;
        }
    }

    /**
     * code is either an HTTP status or an ERROR_CODE ordinal from a failure path; response holds
     * the body text on success or the exception text on failure.
     */
    public interface IHttpResponseCallback {
        void getHttpResult(int code, String response, String errorMessage, ReportInfo reportInfo);
    }

    /**
     * Each header is set in its own try block so one failing value, such as a null token, drops
     * only that header. removeHeader followed by addHeader keeps one value per name even when a
     * builder is prepared twice.
     */
    public static void prepareRequest(final Request.Builder reqBuilder) {
        try {
            // The device id is refreshed before it is read for X-MID; if refreshing throws, the
            // current cached value is still sent.
            checkPCID();
        } catch (Exception e) {
            log.e(Logger.getStackTraceString(e));
        }

        try {
            reqBuilder.removeHeader("X-MID")
                    .addHeader("X-MID", mPcId.get());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-MID");
        }
        try {
            reqBuilder.removeHeader("X-TOKEN")
                    .addHeader("X-TOKEN", MmKvManagerXpn.USER.INSTANCE.getUserToken());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-TOKEN");
        }

        // The cached channel is overwritten on every request, so a changed channel id takes effect
        // at once.
        setChannel(ChannelIdHandler.getInstance().getChannelId());
        try {
            reqBuilder.removeHeader("X-CHANNEL")
                    .addHeader("X-CHANNEL", getChannel());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-CHANNEL");
        }
        try {
            reqBuilder.removeHeader("X-PRODUCT")
                    .addHeader("X-PRODUCT",
                            "livegram_android" + "," + getVersion());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-PRODUCT");
        }
        try {
            reqBuilder.removeHeader("X-CLIENT")
                    .addHeader("X-CLIENT", "livegram");
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-CLIENT");
        }
        try {
            reqBuilder.removeHeader("X-VER")
                    .addHeader("X-VER", getVersion());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-VER");
        }
        try {
            reqBuilder.removeHeader("X-OS")
                    .addHeader("X-OS", getRelease());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-OS");
        }
        try {
            reqBuilder.removeHeader("X-MODEL")
                    .addHeader("X-MODEL", getModel());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-MODEL");
        }
        try {
            reqBuilder.removeHeader("X-PLATFORM")
                    .addHeader("X-PLATFORM", "Android");
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-PLATFORM");
        }
        try {
            reqBuilder.removeHeader("X-TIMEZONE")
                    .addHeader("X-TIMEZONE", Const.OkHttpHeader.TIMEZONE_VALUE);
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-TIMEZONE");
        }
        try {
            reqBuilder.removeHeader("User-Agent")
                    .addHeader("User-Agent", getUserAgent());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader User-Agent");
            // Clearing the cache makes the next getUserAgent rebuild the string instead of reusing
            // a value that failed.
            mUserAgent.set("");
        }
        try {
            reqBuilder.removeHeader("Referer")
                    .addHeader("Referer", getReferer());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader Referer");
        }
        try {
            reqBuilder.removeHeader("X-LANG")
                    .addHeader("X-LANG", LanguageUtil.getLanguageString());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-LANG");
        }
        try {
            reqBuilder.removeHeader("OS-LANG")
                    .addHeader("OS-LANG", Resources.getSystem().getConfiguration().locale.toString());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader OS-LANG");
        }
        try {
            reqBuilder.removeHeader("X-COUNTRY-ISO")
                    .addHeader("X-COUNTRY-ISO", SystemUtil.getNetworkCountryIso());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-COUNTRY-ISO");
        }
        // debug
        if (BuildConfig.IS_DEBUG) {
            try {
                reqBuilder.removeHeader("X-DEBUG")
                        .addHeader("X-DEBUG", "1");
            } catch (Exception e) {
                log.e(e, "prepareRequest addHeader X-DEBUG");
            }
        }

        try {
            reqBuilder.removeHeader("X-INSTANCE-REF");
            // X-INSTANCE-REF is removed unconditionally and added back only when referrer details
            // exist, so it is absent before the referrer is known.
            if (InstallReferrerUtil.getReferrerDetails() != null)
                reqBuilder.addHeader("X-INSTANCE-REF", InstallReferrerUtil.getReferrerDetails().getInstallReferrer());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-INSTANCE-REF");
        }

        try {
            reqBuilder.removeHeader("X-VIP-TOKEN")
                    .addHeader("X-VIP-TOKEN", MmKvManagerXpn.USER.INSTANCE.getVipToken());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-VIP-TOKEN");
        }

        // These run last so every request, including one built from a reused builder, gets a fresh
        // X-REQID and tag.
        addReqID(reqBuilder);
        bindUUID(reqBuilder);
    }

    private static void checkPCID() {
        if (isNeedUpdatePcId()) {
            setPcId(SystemInformation.getMid(AcceleratorApplication.getApplicationLike()));
        }
    }

    /**
     * The id is treated as missing when it is empty, a single space, the initial "notxcid", or the
     * fixed 32-character placeholder, so a real id is fetched only while one of these is held.
     */
    private static boolean isNeedUpdatePcId() {
        String pcId = mPcId.get();
        return StringUtil.isEmpty(pcId) || pcId.equals(" ") || pcId.equals("notxcid") || pcId.equals("00000000000000000000000000000000");
    }

    /**
     * Starts as a placeholder that isNeedUpdatePcId recognises, forcing a lookup on the first
     * request.
     */
    private static final AtomicReference<String> mPcId = new AtomicReference<String>("notxcid");

    public static void setPcId(String pcId) {
        log.i("setPcId new pcid = " + pcId + "; origin mPcId = " + mPcId);
        mPcId.set(pcId);
    }

    private static final AtomicReference<String> mVersion = new AtomicReference<String>("");

    /**
     * Filled lazily from the app's version name; if that is also empty, the lookup is repeated on
     * the next call.
     */
    public static String getVersion() {
        String version = mVersion.get();
        if (StringUtil.isEmpty(version)) {
            version = com.valviza.unblock.free.accelerator.top.util.SystemUtil.getVersionName(AcceleratorApplication.getApplicationLike());
            setVersion(version);
        }
        return version;
    }

    public static void setVersion(String version) {
        mVersion.set(version);
    }

    //确保AtomicReference构造函数为"",防止第一次get出现null
    private static final AtomicReference<String> mChannel = new AtomicReference<String>("");

    public static void setChannel(String channel) {
        mChannel.set(channel);
    }

    /**
     * Falls back to ChannelIdHandler when the cache is empty; prepareRequest also resets it on
     * every request.
     */
    public static String getChannel() {
        String channel = mChannel.get();
        if (StringUtil.isEmpty(channel)) {
            channel = ChannelIdHandler.getInstance().getChannelId();
            setChannel(channel);
        }
        return channel;
    }

    //确保AtomicReference构造函数为"",防止第一次get出现null
    private static final AtomicReference<String> mUserAgent = new AtomicReference<String>("");

    public static String getUserAgent() {
        if (StringUtil.isEmpty(mUserAgent.get()) || !mUserAgent.get().startsWith("livegram")) {
            log.d("getUserAgent gen User-Agent");
            Locale locale = AcceleratorApplication.getApplicationLike().getResources().getConfiguration().locale;
            String brand = Build.BRAND;
            brand = formatUAString(PinyinUtils.getPingYin(brand));
            String model = Build.MODEL;
            model = formatUAString(PinyinUtils.getPingYin(model));
            String device_info = brand + " " + model;
            String platform = "Android " + formatUAString(Build.VERSION.RELEASE);
            String location = locale.getLanguage() + "_" + locale.getCountry();
            String origin_ua = String.format("(%s; %s; %s)", device_info, platform, location);

            String version = getVersion();
            String[] arr = version.split("\\.");
            // Only a version with exactly four dot-separated parts produces a User-Agent;
            // otherwise the cache is left as is, often empty, and the build is retried on the next
            // call. Empty inner parts become "0", so "1..3.4" gives "1.0.3" and rv:4.
            if (arr.length == 4) {
                String arr_0 = (arr[0] != null && !"".equals(arr[0])) ?
                        arr[0] : "0";
                String arr_1 = (arr[1] != null && !"".equals(arr[1])) ?
                        arr[1] : "0";
                String arr_2 = (arr[2] != null && !"".equals(arr[2])) ?
                        arr[2] : "0";
                String arr_3 = (arr[3] != null && !"".equals(arr[3])) ?
                        arr[3] : "0";
                String mid_version = String.format("%s.%s.%s", arr_0, arr_1, arr_2);

                if (origin_ua == null || "".equals(origin_ua)) origin_ua = "";
                String newUA = String.format("livegram %s rv:%s %s",
                        mid_version, arr_3, origin_ua);
                mUserAgent.set(newUA);
            }
        }
        return mUserAgent.get();
    }

    //确保AtomicReference构造函数为"",防止第一次get出现null
    private static final AtomicReference<String> mRelease = new AtomicReference<String>("");

    public static void setRelease(String release) {
        mRelease.set(release);
    }

    /**
     * Filled lazily from SystemInformation.getOSVersion and cached; an empty result is looked up
     * again next time.
     */
    private static String getRelease() {
        String release = mRelease.get();
        if (StringUtil.isEmpty(release)) {
            release = SystemInformation.getOSVersion();
            setRelease(release);
        }
        return release;
    }

    //确保AtomicReference构造函数为"",防止第一次get出现null
    private static final AtomicReference<String> mModel = new AtomicReference<String>("");

    /**
     * The value is filtered before caching, so the model header never holds characters outside
     * formatUAString's allowed set.
     */
    public static void setModel(String model) {
        model = formatUAString(model);
        mModel.set(model);
    }

    /**
     * The model is converted to pinyin before setModel filters it, so characters with a pinyin
     * form are kept as letters instead of being stripped.
     */
    public static String getModel() {
        if (StringUtil.isEmpty(mModel.get())) {
            String model = SystemInformation.getMobileModel();
            setModel(PinyinUtils.getPingYin(model));
        }
        return mModel.get();
    }

    public static String getReferer() {
        String refer = AcceleratorApplication.getApplicationLike().getPackageName();
        return refer;
    }

    // 每次请求生成新的X-REQID
    private static void addReqID(final Request.Builder reqBuilder) {
        try {
            UUID reqUuid = UUID.randomUUID();
            reqBuilder.removeHeader("X-REQID");
            reqBuilder.addHeader("X-REQID", reqUuid.toString());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-REQID");
        }
    }

    // bind uuid to request, then can trace req
    private static void bindUUID(final Request.Builder reqBuilder) {
        // The tag is a second random UUID, independent of X-REQID, and is attached only to the
        // local Request object.
        reqBuilder.tag(String.class, java.util.UUID.randomUUID().toString());
    }

    /**
     * Returns null when reading the body throws or when inflation of a flagged body fails; callers
     * treat null as an empty result.
     */
    public byte[] processResponse(Response response) {
        ResponseBody body = response.body();
        byte[] data;
        try {
            // bytes() reads the whole body into memory and closes it.
            data = body.bytes();
        } catch (IOException e) {
            // 返回空表示出错
            return null;
        }
        // X-ENC为G时表示数据已压缩，需要解压
        if (response.header("X-ENC") != null &&
                response.header("X-ENC").equalsIgnoreCase("G")) {
            data = decompress(data);
            if (data == null) {
                return null;
            }
        }
        return data;
    }

    // remove emoji and other special characters
    private static String formatUAString(String uaString) {
        // Returns an empty string for null; otherwise removes every character outside ASCII
        // letters, digits, whitespace and the few punctuation marks listed in the class.
        if (uaString == null) {
            return "";
        }
        uaString = uaString.replaceAll("[^0-9a-zA-Z\\s-\u005F.*:]", "");
        return uaString;
    }

    // 将byte数组进行zlib解压缩
    private byte[] decompress(byte[] data) {
        // Returns the inflated bytes, or null on any error after logging it.
        byte[] output = null;

        // The default Inflater expects the zlib header and checksum around the deflate data.
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(data);

        // The buffer starts at the compressed size and grows as needed.
        ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);
        try {
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // Zero output while the inflater needs more input or a dictionary means the stream
                // was cut short; without this check the loop would never end.
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new IOException("incomplete zlib stream");
                }
                o.write(buf, 0, i);
            }
            output = o.toByteArray();
        } catch (Exception e) {
            String err = Log.getStackTraceString(e);
            log.e(err);
            output = null;
        } finally {
            try {
                o.close();
            } catch (IOException e) {
                String err = Log.getStackTraceString(e);
                log.e(err);
            }
        }
        // end() releases the Inflater's native memory and runs on both the success and error
        // paths.
        decompresser.end();
        return output;
    }

    /**
     * Only the part after the first '?' is canonicalised, and only when that '?' is not at index
     * 0; with no query the string is empty. Every "parameter=" in the canonical string is removed,
     * then the token is computed from the device id, that string and the server time. Returns
     * (time as decimal string, token).
     */
    public Pair<String, String> genEncryptionTK(String url8) {
        int v = 0;
        if (url8 != null) {
            v = url8.indexOf('?');
        }
        StringBuilder sb = new StringBuilder();
        if (url8 != null && v > 0) {
            processEncryption(sb, url8.substring(v + 1));
        }
        long now = ServerTimeUtil.getCurrentTime();
        String url_encrypted = sb.toString();
        url_encrypted = url_encrypted.replace("parameter=", "");
        String tk = VerifyCode.getHttpEncryptCode(SystemInformation.getMid(AcceleratorApplication.getApplicationLike()),
                url_encrypted, now);
        return new Pair<String, String>(String.valueOf(now), tk);
    }

    /**
     * Builds key=value pairs sorted by lowercase key and joined with '&'; for "b=2&A=1" the output
     * lists A before b, keeping each key's original case.
     */
    private void processEncryption(StringBuilder sb, String query) {
        if (query.length() > 0) {
            String[] a = query.split("&");
            ArrayList<Pair<String, Pair<String, String>>> list =
                    new ArrayList<Pair<String, Pair<String, String>>>();
            for (String segment : a) {
                // a=1&b=
                List<String> kv = Arrays.asList(segment.split("="));
                if (kv.size() == 1) {
                    String key = kv.get(0);
                    kv = new ArrayList<String>();
                    kv.add(key);
                    kv.add("");
                }
                if (kv.size() != 2 || kv.get(0) == null || kv.get(1) == null) {
                    continue;
                }
                String key = kv.get(0);
                String keyLow = key.toLowerCase();

                String value = kv.get(1);
                try {
                    String c = StandardCharsets.UTF_8.name();
                    // Values are decoded first so that already-encoded and raw input end up
                    // encoded the same way by StringUtil.encode.
                    value = URLDecoder.decode(value, c);
                } catch (UnsupportedEncodingException e) {
                    log.e(e, "genEncryptionTK");
                }
                value = StringUtil.encode(value);
                // A literal "~" is restored and "*" is written as "%2A" after encoding, so both
                // come out the same regardless of how StringUtil.encode treats them.
                value = value.replace(StringUtil.encode("~"), "~");
                value = value.replace("*", "%2A");
                Pair<String, String> kvp = new Pair<String, String>(key, value);
                list.add(new Pair<String, Pair<String, String>>(keyLow, kvp));
            }
            // Collections.sort is stable, so entries with the same key keep their order from the
            // query string.
            Collections.sort(list, (o1, o2) -> {
                return o1.getX().compareToIgnoreCase(o2.getX());
            });
            encryptionAppend(sb, list);
        }
    }

    /**
     * The list's first element is only the sort key; the original-case key and the encoded value
     * are what get written.
     */
    private void encryptionAppend(StringBuilder sb, List<Pair<String, Pair<String, String>>> list) {
        for (int i = 0; i < list.size(); i++) {
            Pair<String, String> kv = list.get(i).getY();
            if (i > 0) {
                sb.append('&');
            }
            String key = kv.getX();
            String value = kv.getY();
            sb.append(key);
            sb.append('=');
            sb.append(value);
        }
    }
}
