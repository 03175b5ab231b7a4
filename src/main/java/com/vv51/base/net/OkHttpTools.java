/*
 * Sends asynchronous OkHttp GET requests that carry a standard set of client-identity headers, and
 * reports each outcome to a callback as a code, a body string and a ReportInfo. HTTP clients are
 * built lazily and cached: one default client behind double-checked locking, plus one per SSL name
 * in a concurrent map. Each client wraps response bodies so the remote IP can be read back.
 * Identity values live in static AtomicReferences; their getters reload from system sources
 * whenever the stored value is empty, and prepareRequest stamps them onto every request. Response
 * bytes are optionally inflated, decoded as UTF-8 and optionally decrypted, and a separate path
 * signs a URL's sorted, re-encoded query parameters.
 */
package com.vv51.base.net;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.vv51.base.ApplicationHolder;
import com.vv51.base.IEnvService;
import com.vv51.base.SystemInformation;
import com.vv51.base.factory.ServiceProviderFactory;
import com.vv51.base.locale.LocaleInfoProviderHolder;
import com.vv51.base.util.ChannelIdHandler;
import com.vv51.base.util.Pair;
import com.vv51.base.util.PinyinUtils;
import com.vv51.base.util.ServerTimeUtil;
import com.vv51.base.util.StringUtil;
import com.vv51.base.util.SystemUtil;
import com.draravio.kangaroo.logger.Logger;

import java.util.concurrent.ConcurrentHashMap;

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
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.Inflater;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpTools {

    private static Logger             log          = Logger.createOnlineDebugLogger(OkHttpTools.class);

    /**
     * Eagerly created singleton; the default client cache in mHttpClient belongs to this one
     * instance, while the per-SSL cache is static.
     */
    private static OkHttpTools sInstance = new OkHttpTools();
    /**
     * Starts at a value that isNeedUpdatePcId treats as stale, so the first prepareRequest call
     * loads the real device id before X-MID is written.
     */
    private static final AtomicReference<String> mPcId = new AtomicReference<>("notxcid");
    /**
     * These holders use the empty string to mean "not loaded yet"; each getter refills its value
     * from a system source on an empty read.
     */
    private static final AtomicReference<String> mVersion = new AtomicReference<>("");
    private static final AtomicReference<String> mChannel = new AtomicReference<>("");
    private static final AtomicReference<String> mUserAgent = new AtomicReference<>("");
    private static final AtomicReference<String> mRelease = new AtomicReference<>("");
    private static final AtomicReference<String> mModel = new AtomicReference<>("");

    /**
     * Keyed by SSL name; only clients that were built successfully are stored, so a failed build
     * is retried on the next request for that name.
     */
    private final static Map<String, OkHttpClient> SSL_HTTP_CLIENT_MAP = new ConcurrentHashMap<>();
    /**
     * Volatile so that the unlocked fast-path read in getDefaultHttpClient sees a fully
     * constructed client published by another thread.
     */
    private volatile OkHttpClient mHttpClient;

    public static OkHttpTools getInstance() {
        return sInstance;
    }

    /**
     * Returns the enqueued Call so the caller can cancel it. When no client can be built it
     * returns null, and the callback has already received the ERR_SOCKET ordinal synchronously on
     * the calling thread.
     */
    public Call doGetAsynchronous(String URL, Map<String, String> headers, IHttpResponseCallback callback, String sslName) {
        log.i("doGetAsynchronous url = %s", URL);
        OkHttpClient client = getHttpClient(sslName);
        if (client == null) {
            if (callback != null)
                callback.getHttpResult(HttpNativeCall.Status.ERROR_CODE.ERR_SOCKET.ordinal(), "", ReportInfo.create());
            return null;
        }

        Request.Builder requestBuilder = new Request.Builder();
        // Default headers go on first; each caller header is then removed and re-added, so a
        // caller value such as X-LANG replaces the default rather than sitting next to it.
        prepareRequest(requestBuilder);
        if (headers != null) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                // Each header is guarded on its own because OkHttp's builder throws on null or
                // invalid names or values; that header is logged and skipped while the rest are
                // still applied.
                try {
                    requestBuilder.removeHeader(key);
                    requestBuilder.addHeader(key, headers.get(key));
                } catch (Exception e) {
                    log.e(e, "doGetAsynchronous");
                }
            }
        }

        IEnvService envService = ServiceProviderFactory.get(IEnvService.class);

        // Runs after the caller headers, so in debug or whitelisted builds header() replaces any
        // X-COUNTRY-ISO, including the one prepareRequest set and any the caller passed.
        if (envService != null && (envService.isDebug() || envService.isWhiteListApk())) {
            try {
                requestBuilder.header("X-COUNTRY-ISO", "fa");
                log.i("isDebug use fa");
            } catch (Exception e) {
                log.e(e, "isDebug use fa");
            }
        } else {
            log.i("isRelease not use fa");
        }

        // A malformed URL makes url() throw here, and that exception reaches the caller instead of
        // the callback.
        Call call = client.newCall(requestBuilder.url(URL).build());
        // Both callback methods run on OkHttp dispatcher threads, not on the thread that called
        // doGetAsynchronous.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                doOnFailure(e, URL, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                doOnResponse(response, URL, callback);
            }
        });

        return call;
    }

    /**
     * A null or empty sslName selects the shared default client; any other name selects a client
     * built with that name's socket factory.
     */
    public OkHttpClient getHttpClient(String sslName) {
        if (!needCheckSsl(sslName)) {
            log.i("getHttpClient sslName is empty");
            return getDefaultHttpClient();
        }
        return getSslHttpClient(sslName);
    }

    private OkHttpClient getDefaultHttpClient() {
        if (mHttpClient != null) {
            log.i("getDefaultHttpClient from cache");
            return mHttpClient;
        }

        // Locks on the singleton instance; the second null check stops two threads that both
        // missed the fast path from each building a client.
        synchronized (this) {
            if (mHttpClient == null) {
                log.i("getDefaultHttpClient from new");
                // Timeouts are 10 s connect, 60 s read and 60 s write. If creation fails,
                // mHttpClient stays null and the next call tries again.
                mHttpClient = createHttpClient(10000, 1000*60, 1000*60, null);
            }
            return mHttpClient;
        }
    }

    private OkHttpClient getSslHttpClient(String sslName) {
        OkHttpClient sslClient = SSL_HTTP_CLIENT_MAP.get(sslName);
        if (sslClient != null) {
            log.i("getSslHttpClient sslName %s from cache", sslName);
            return sslClient;
        }

        synchronized (SSL_HTTP_CLIENT_MAP) {
            // Looked up again under the lock so that threads racing on the same new name end up
            // sharing one client instead of overwriting each other.
            sslClient = SSL_HTTP_CLIENT_MAP.get(sslName);
            if (sslClient == null) {
                log.i("getSslHttpClient sslName %s new", sslName);
                sslClient = createHttpClient(10000, 1000*60, 1000*60, sslName);
                if (sslClient != null) {
                    log.i("getSslHttpClient sslName %s new to cache", sslName);
                    SSL_HTTP_CLIENT_MAP.put(sslName, sslClient);
                }
            } else {
                log.i("getSslHttpClient sslName %s from other cache", sslName);
            }
            return sslClient;
        }
    }

    /**
     * Every header is removed before it is added, so calling this repeatedly on one builder leaves
     * a single value per name. Each step has its own try block so one failing value source does
     * not skip the headers after it.
     */
    public static void prepareRequest(Request.Builder requestBuilder) {
        try {
            // Refreshes the device id before X-MID reads it; a failure is logged and the current
            // value, possibly the initial one, is still sent.
            checkPCID();
        } catch (Exception e) {
            log.e(Logger.getStackTraceString(e));
        }

        try {
            requestBuilder.removeHeader("X-MID").addHeader("X-MID", mPcId.get());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-MID");
        }

        // Reloads the channel on every call; getChannel below fetches it again only if this stored
        // an empty value.
        setChannel(ChannelIdHandler.getInstance().getChannelId());
        try {
            requestBuilder.removeHeader("X-CHANNEL").addHeader("X-CHANNEL", getChannel());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-CHANNEL");
        }

        try {
            requestBuilder.removeHeader("X-PRODUCT").addHeader("X-PRODUCT", "livegram_android," + OkHttpTools.getVersion());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-PRODUCT");
        }

        try {
            requestBuilder.removeHeader("X-CLIENT").addHeader("X-CLIENT", "livegram");
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-CLIENT");
        }

        try {
            requestBuilder.removeHeader("X-VER").addHeader("X-VER", OkHttpTools.getVersion());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-VER");
        }

        try {
            requestBuilder.removeHeader("X-OS").addHeader("X-OS",   getRelease());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-OS");
        }

        try {
            requestBuilder.removeHeader("X-MODEL").addHeader("X-MODEL",getModel());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-MODEL");
        }

        try {
            requestBuilder.removeHeader("X-PLATFORM").addHeader("X-PLATFORM", "Android");
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-PLATFORM");
        }

        try {
            requestBuilder.removeHeader("X-TIMEZONE").addHeader("X-TIMEZONE", Const.OkHttpHeader.TIMEZONE_VALUE);
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-TIMEZONE");
        }

        try {
            // If generating or adding the User-Agent throws, the cache is cleared so the next
            // request builds it again.
            requestBuilder.removeHeader("User-Agent").addHeader("User-Agent", getUserAgent());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader User-Agent");
            mUserAgent.set("");
        }

        try {
            requestBuilder.removeHeader("Referer").addHeader("Referer", OkHttpTools.getReferer());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader Referer");
        }

        try {
            requestBuilder.removeHeader("X-LANG").addHeader("X-LANG", LocaleInfoProviderHolder.getLocaleInfoProvider().getCurrent().getName());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-LANG");
        }

        try {
            requestBuilder.removeHeader("OS-LANG").addHeader("OS-LANG", Resources.getSystem().getConfiguration().locale.toString());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader OS-LANG");
        }

        try {
            // Set from the network country here; doGetAsynchronous may later overwrite it in debug
            // or whitelisted builds.
            requestBuilder.removeHeader("X-COUNTRY-ISO").addHeader("X-COUNTRY-ISO", SystemUtil.getNetworkCountryIso());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-COUNTRY-ISO");
        }

        // X-DEBUG is sent only when ApplicationHolder reports a debug build; otherwise the header
        // is left untouched.
        if (ApplicationHolder.isDebug()) {
            try {
                requestBuilder.removeHeader("X-DEBUG").addHeader("X-DEBUG", "1");
            } catch (Exception e) {
                log.e(e, "prepareRequest addHeader X-DEBUG");
            }
        }

        // X-REQID gets a fresh random UUID on every call, and ReportInfo later reads it back from
        // the sent request. bindUUID attaches a different UUID as a String tag, which is not sent
        // over the wire.
        addReqID(requestBuilder);
        bindUUID(requestBuilder);
    }

    /**
     * Reloads the device id from SystemInformation only when the current value is judged unusable,
     * so a valid id is never replaced.
     */
    public static void checkPCID() {
        if (isNeedUpdatePcId()) {
            setPcId(SystemInformation.getMid(ApplicationHolder.getApplicationLike()));
        }
    }

    /**
     * Returns true when the stored id is empty, a single space, or exactly one of the two fixed
     * strings listed; any other value is kept.
     */
    private static boolean isNeedUpdatePcId() {
        String newpcid = OkHttpTools.getInstance().getPcId();
        if (StringUtil.isEmpty(newpcid) || newpcid.equals(" ")
                || newpcid.equals("notxcid")
                || newpcid.equals("00000000000000000000000000000000")) {
            return true;
        }
        return false;
    }

    /**
     * Maps a transport failure to an error-code ordinal, passed in the httpCode slot. Matching is
     * by exact class name, so only SocketTimeoutException and SSLHandshakeException themselves get
     * their specific codes; every other exception, and null, falls into the last branch.
     */
    private void doOnFailure(IOException e, String url, IHttpResponseCallback callback) {
        log.i("doOnFailure url = %s", url);
        log.e(e);

        if (callback == null)
            return;

        if (e != null && SocketTimeoutException.class.getName().equals(e.getClass().getName())) {
            callback.getHttpResult(HttpNativeCall.Status.ERROR_CODE.ERR_CONNECT_TIMEOUT.ordinal(), e.toString(), ReportInfo.create());
        } else if (e != null && SSLHandshakeException.class.getName().equals(e.getClass().getName())) {
            callback.getHttpResult(HttpNativeCall.Status.ERROR_CODE.ERR_SSL_HANDSHAKE.ordinal(), e.toString(), ReportInfo.create());
        } else {
            callback.getHttpResult(HttpNativeCall.Status.ERROR_CODE.ERR_NONE.ordinal(), e == null ? "" : e.toString(), ReportInfo.create());
        }
    }

    /**
     * Without a callback, the response is closed at once so its connection can return to the pool.
     */
    private void doOnResponse(Response response, String url, IHttpResponseCallback callback) {
        if (callback == null) {
            response.close();
            return;
        }

        int httpCode = response.code();
        log.i("doOnResponse code = %d; url = %s", httpCode, url);

        String ipAddress;
        // The IP is known only when the network interceptor managed to wrap the body; otherwise
        // the literal string "null" is reported.
        if (response.body() instanceof OkHttpHelper.AcceleratorResponseBody) {
            ipAddress = ((OkHttpHelper.AcceleratorResponseBody)response.body()).getIpAddress();
        } else {
            ipAddress = "null";
        }

        // For a non-2xx status the body is never read; the response is closed and the callback
        // gets the real status code with an empty body.
        if (!response.isSuccessful()) {
            response.close();
            callback.getHttpResult(httpCode, "", ReportInfo.create(ipAddress, response));
            return;
        }

        // processResponse reads the whole body. It returns null when reading fails or an X-ENC
        // body cannot be inflated, and both cases reach the callback as an empty string.
        byte[] responseArr = processResponse(response);
        if (responseArr == null){
            callback.getHttpResult(httpCode, "", ReportInfo.create(ipAddress, response));
            return;
        }

        String result = null;
        try {
            result = new String(responseArr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            log.e(e);
        }

        if(result == null){
            callback.getHttpResult(httpCode, "", ReportInfo.create(ipAddress, response));
            return;
        }

        // A non-empty AES-KEY response header means the UTF-8 text is encrypted. The decrypted
        // text is what the callback receives, even when decryption yielded null and was only
        // logged.
        String secretKey = response.header("AES-KEY");

        if (!StringUtil.isEmpty(secretKey)) {
            log.i("doOnResponse secretKey present");
            result = HttpEncryptUtil.decryption(secretKey, result);

            if (result == null)
                log.e("decryption error!");
        }

        callback.getHttpResult(httpCode, result, ReportInfo.create(ipAddress, response));
    }

    /**
     * Returns null instead of throwing when any builder step fails, such as creating a named
     * socket factory; callers treat null as "no client".
     */
    private OkHttpClient createHttpClient(long connectTimeout, long readTimeout, long writeTimeout, String sslName){
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Both branches use the same X509 trust manager; only the socket factory differs,
            // coming either from the named SSL setting or from the helper's default.
            if (needCheckSsl(sslName)) {
                builder.sslSocketFactory(SslSocketFactoryUtil.createSocketFactory(sslName), OkHttpHelper.getX509TrustManager());
            } else {
                builder.sslSocketFactory(OkHttpHelper.getSslFactory(), OkHttpHelper.getX509TrustManager());
            }

            // Added as a network interceptor because only there is a live connection available, so
            // the socket's remote address can be copied onto the wrapped body.
            builder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    try {
                        OkHttpHelper.AcceleratorResponseBody acceleratorResponseBody = new OkHttpHelper.AcceleratorResponseBody(originalResponse.body());
                        if (chain.connection() != null && chain.connection().socket() != null && chain.connection().socket().getInetAddress() != null) {
                            String ipAddress = chain.connection().socket().getInetAddress().toString();
                            // InetAddress.toString() has the form "host/address". "h/a" splits
                            // into ["h","a"] and "/a" into ["","a"], so index 1 is the address in
                            // both cases; a string without a slash is used as is.
                            String ips[] = ipAddress.split("/");
                            if(ips.length >= 2){
                                acceleratorResponseBody.setIpAddress(ips[1]);
                            }else{
                                acceleratorResponseBody.setIpAddress(ips[0]);
                            }
                        }

                        return originalResponse.newBuilder().body(acceleratorResponseBody).build();
                    } catch (Exception e) {
                        // If wrapping fails, the plain response is returned and doOnResponse
                        // reports the IP as "null".
                        return originalResponse;
                    }
                }
            });

            builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);

            // A private dispatcher per client allows 64 concurrent calls in total and 60 per host;
            // the pool keeps up to 10 idle connections for 5 minutes.
            Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequestsPerHost(60);
            dispatcher.setMaxRequests(64);
            builder.dispatcher(dispatcher);
            builder.connectionPool(new ConnectionPool(10, 5, TimeUnit.MINUTES));
            builder.connectionSpecs(OkHttpHelper.DEFAULT_CONNECTION_SPECS);
            return  builder.build();
        } catch (Exception e) {
            log.e(Logger.getStackTraceString(e));
            return null;
        }
    }

    private boolean needCheckSsl(String sslName) {
        return sslName != null && !sslName.isEmpty();
    }


    public static void setChannel(String channel) {
        mChannel.set(channel);
    }

    /**
     * Lazily reloads from ChannelIdHandler when the cached channel is empty, and caches what it
     * gets back.
     */
    public static String getChannel() {
        String channel = mChannel.get();
        if(StringUtil.isEmpty(channel)){
            channel = ChannelIdHandler.getInstance().getChannelId();
            setChannel(channel);
        }
        return channel;
    }


    public static String getUserAgent() {
        if (StringUtil.isEmpty(mUserAgent.get()) || !mUserAgent.get().startsWith("livegram")) {
            log.d("getUserAgent gen User-Agent");
            Configuration configuration = ApplicationHolder.getApplicationLike().getResources().getConfiguration();
            Locale locale = configuration.locale;
            // Brand and model go through PinyinUtils and then formatUAString, so the header holds
            // only the characters that filter allows.
            String brand = formatUAString(PinyinUtils.getPingYin(Build.BRAND));
            String model = formatUAString(PinyinUtils.getPingYin(Build.MODEL));
            String releaseVersion = formatUAString(Build.VERSION.RELEASE);

            String device = String.format("(%s; %s; %s)", brand + " " + model, "Android " + releaseVersion, locale.getLanguage() + "_" + locale.getCountry());
            String[] cutVersion = getVersion().split("\\.");
            if (cutVersion.length == 4) {
                boolean hasVersion0 = cutVersion[0] != null && !"".equals(cutVersion[0]);
                boolean hasVersion1 = cutVersion[1] != null && !"".equals(cutVersion[1]);
                boolean hasVersion2 = cutVersion[2] != null && !"".equals(cutVersion[2]);
                boolean hasVersion3 = cutVersion[3] != null && !"".equals(cutVersion[3]);
                boolean hasDevice = device != null && !"".equals(device);
                String simpleVersion = String.format("%s.%s.%s", hasVersion0 ? cutVersion[0] : "0", hasVersion1 ? cutVersion[1] : "0", hasVersion2 ? cutVersion[2] : "0");
                String ua = String.format("livegram %s rv:%s %s", simpleVersion, hasVersion3 ? cutVersion[3] : "0", hasDevice ? device : "");
                mUserAgent.set(ua);
            }
        }
        return mUserAgent.get();
    }

    public static String getReferer() {
        return ApplicationHolder.getApplicationLike().getPackageName();
    }

    private static void addReqID(Request.Builder builder) {
        try {
            builder.removeHeader("X-REQID");
            UUID gen = UUID.randomUUID();
            builder.addHeader("X-REQID", gen.toString());
        } catch (Exception e) {
            log.e(e, "prepareRequest addHeader X-REQID");
        }
    }

    private static void bindUUID(Request.Builder builder) {
        UUID gen = UUID.randomUUID();
        builder.tag(String.class, gen.toString());
    }


    /**
     * Reads the full body; a case-insensitive X-ENC value of "G" means the bytes are
     * deflate-compressed and must be inflated before use.
     */
    public byte[] processResponse(Response response) {
        byte[] responseArr;
        try {
            responseArr = response.body().bytes();
        } catch (IOException e) {
            return null;
        }

        if (response.header("X-ENC") != null && response.header("X-ENC").equalsIgnoreCase("G")) {
            responseArr = decompress(responseArr);
            if (responseArr == null)
                return null;
        }

        return responseArr;
    }

    /**
     * Null becomes an empty string; otherwise every character outside the allowed class of ASCII
     * letters, digits, whitespace and a few punctuation marks is removed.
     */
    private static String formatUAString(String s) {
        if (s == null) {
            return "";
        }
        return s.replaceAll("[^0-9a-zA-Z\\s-_.*:]", "");
    }

    /**
     * Inflates with java.util.zip.Inflater defaults, which expect zlib-wrapped data, working
     * through a 1 KB buffer. If a call produces no bytes while the inflater still needs input or a
     * dictionary, the data is incomplete; the resulting exception is logged and null is returned.
     * end() then frees the inflater's native memory.
     */
    private byte[] decompress(byte[] inputByte) {
        byte[] result = null;
        Inflater mInflater = new Inflater();
        mInflater.reset();
        mInflater.setInput(inputByte);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(inputByte.length);

        try {
            byte[] buf = new byte[1024];
            while (!mInflater.finished()) {
                int i = mInflater.inflate(buf);
                if (i == 0 && (mInflater.needsInput() || mInflater.needsDictionary())) {
                    throw new IOException("incomplete deflate data");
                }
                baos.write(buf, 0, i);
            }
            result = baos.toByteArray();
        } catch (Exception e) {
            log.e(Logger.getStackTraceString(e));
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                log.e(Logger.getStackTraceString(e));
            }
        }
        mInflater.end();
        return result;
    }

    public String getPcId() {
        return mPcId.get();
    }

    public static void setPcId(String pcId) {
        // Logs the new id next to the AtomicReference itself, whose toString shows the old value.
        log.i("setPcId new pcid = " + pcId + "; origin mPcId = " + mPcId);
        mPcId.set(pcId);
    }

    /**
     * Lazily loads the app's version name when the cache is empty; getUserAgent and the X-VER and
     * X-PRODUCT headers all depend on this value.
     */
    public static String getVersion() {
        String resultVersion = mVersion.get();
        if(StringUtil.isEmpty(resultVersion)){
            resultVersion = SystemUtil.getVersionName( ApplicationHolder.getApplicationLike());
            setVersion(resultVersion);
        }
        return resultVersion;
    }

    public static void setVersion(String version) {
        mVersion.set(version);
    }

    public static void setRelease(String release) {
        mRelease.set(release);
    }

    /**
     * Lazily loads the OS version from SystemInformation when the cached value is empty, then
     * caches it.
     */
    public static String getRelease() {
        String resultRelease = mRelease.get();
        if(StringUtil.isEmpty(resultRelease)){
            resultRelease = SystemInformation.getOSVersion();
            setRelease(resultRelease);
        }
        return resultRelease;
    }


    /**
     * Filters through formatUAString before storing, so every later getModel call returns the
     * filtered form.
     */
    public static void setModel(String model) {
        mModel.set(formatUAString(model));
    }

    /**
     * Returns mModel.get() rather than the local value so the caller sees the filtered string that
     * setModel stored.
     */
    public static String getModel() {
        String resultModel = mModel.get();
        if(StringUtil.isEmpty(resultModel)){
            resultModel = SystemInformation.getMobileModel();
            resultModel = PinyinUtils.getPingYin(resultModel);
            setModel(resultModel);
        }
        return mModel.get();
    }

    /**
     * 加密处理tk码
     * @param url url
     * @return Pair<String, String> 时间和tk码
     */
    public Pair<String, String> genEncryptionTK(String url) {
        // Only text after the first '?' is signed, and only when '?' is not the first character; a
        // null URL or one without a query signs an empty string.
        StringBuilder str = new StringBuilder();
        int queryIndex = url != null ? url.indexOf('?') : 0;
        if (url != null && queryIndex > 0) {
            String params = url.substring(queryIndex + 1);
            processEncryption(str, params);
        }
        final long systemTimeLong = ServerTimeUtil.getCurrentTime();
        // Removes every "parameter=" from the canonical string, so "parameter=abc&t=1" becomes
        // "abc&t=1" before signing.
        String queryGs = str.toString().replace("parameter=", "");
        // The signature combines the device id, the canonical query and the server time; that same
        // time is returned as a string so the caller can send it with the signature.
        String sig = VerifyCode.getHttpEncryptCode(SystemInformation.getMid(ApplicationHolder.getApplicationLike()), queryGs, systemTimeLong);
        return new Pair<>(String.valueOf(systemTimeLong), sig);
    }

    /**
     * Builds the canonical query. "a" and "a=" both become key a with an empty value, while
     * "a=b=c" splits into three parts and is dropped. Each value is URL-decoded and re-encoded;
     * the encoded tilde is turned back into "~" and "*" becomes "%2A".
     */
    private void processEncryption(StringBuilder str, String param) {
        if (param.length() > 0) {
            String[] paramArr = param.split("&");
            List<Pair<String, Pair<String, String>>> list = new ArrayList<>();
            for (int i = 0; i < paramArr.length; i++) {
                List<String> item = Arrays.asList(paramArr[i].split("="));
                if (item.size() == 1) { //防止没有传value值
                    String onlyKey = item.get(0);
                    item = new ArrayList<>();
                    item.add(onlyKey);
                    item.add("");
                }
                if (item.size() == 2 && item.get(0) != null && item.get(1) != null) {
                    String xKey = item.get(0);
                    String key = xKey.toLowerCase();
                    String value = item.get(1);
                    try {
                        value = URLDecoder.decode(value, StandardCharsets.UTF_8.name());
                    } catch (UnsupportedEncodingException e) {
                        log.e(e, "genEncryptionTK");
                    }
                    value = StringUtil.encode(value);
                    String encodeTild = StringUtil.encode("~");
                    value = value.replace(encodeTild, "~");
                    value = value.replace("*", "%2A");
                    // The lowercased key serves only for sorting; the original-case key and the
                    // encoded value are what get appended.
                    list.add(new Pair<>(key, new Pair<>(xKey, value)));
                }
            }
            // Sorts by key without regard to case; Collections.sort is stable, so parameters with
            // equal keys keep their original order.
            Collections.sort(list, (o1, o2) -> o1.getX().compareToIgnoreCase(o2.getX()));
            encryptionAppend(str, list);
        }
    }

    /**
     * Joins the sorted pairs as key=value separated by '&', writing the original-case key and
     * appending to whatever the builder already holds.
     */
    private void encryptionAppend(StringBuilder str, List<Pair<String, Pair<String, String>>> list) {
        for (int i = 0; i < list.size(); i++) {
            Pair<String, String> pair = list.get(i).getY();
            if (i > 0) {
                str.append('&');
            }
            str.append(pair.getX());
            str.append('=');
            str.append(pair.getY());
        }
    }

    /**
     * Immutable per-request statistics in which every missing string is stored as the literal
     * "null", so consumers never see Java null.
     */
    public static class ReportInfo {
        /**
         * Shared instance used for transport failures and for any error while reading a response's
         * details.
         */
        private static final ReportInfo sDefault = new ReportInfo("null", "unknown", "null", "null", false);
        public final String ip;
        public final String protocol;
        public final String x_server_addr;
        public final String uuid;
        public final boolean hasToken;

        private ReportInfo(String ip, String protocol, String x_server_addr, String uuid, boolean hasToken) {
            this.ip = ip;
            this.protocol = protocol;
            this.x_server_addr = x_server_addr;
            this.uuid = uuid;
            this.hasToken = hasToken;
        }

        public static ReportInfo create() {
            return sDefault;
        }

        /**
         * uuid is the X-REQID header that was sent, and hasToken is true when the request carried
         * a non-empty X-TOKEN. A null response keeps the given IP, but an exception returns the
         * shared default and drops it.
         */
        public static ReportInfo create(String ip, Response response) {
            if (response == null) {
                return new ReportInfo(ip, "null", "null", "null", false);
            }
            try {
                return create(ip, response.protocol().toString(), response.header("x-server-addr", "null"), response.request().header("X-REQID"), !StringUtil.isEmpty(response.request().header("X-TOKEN")));
            } catch (Exception e) {
                log.e(e);
                return sDefault;
            }
        }

        private static ReportInfo create(String ip, String protocol, String x_server_addr, String uuid, boolean hasToken) {
            ReportInfo info = new ReportInfo(ip == null ? "null" : ip, protocol == null ? "null" : protocol, x_server_addr == null ? "null" : x_server_addr, uuid == null ? "null" : uuid, hasToken);
            return info;
        }
    }

    /**
     * The network outcome arrives on an OkHttp thread; when no client can be built, the call comes
     * synchronously from doGetAsynchronous instead.
     */
    public interface IHttpResponseCallback {
        /**
         * http回调接口
         * @param httpCode http code码
         * @param json 回包结果
         * @param reportInfo 统计信息
         */
        void getHttpResult(int httpCode, String json, ReportInfo reportInfo);
    }
}
