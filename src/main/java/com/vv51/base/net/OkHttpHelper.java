/*
 * The trust manager and socket factory are made once, lazily, under the class lock. The statistics
 * client is built from them when its class loads. The response body wrapper only delegates to the
 * body it wraps and carries an address field that its creator fills.
 */
package com.vv51.base.net;

import java.io.IOException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * TLS settings of the app's OkHttp clients (the system's trusted certificates) and the response
 * body that carries the address of the server that answered.
 */
public class OkHttpHelper {

    /**
     * Modern TLS plus CLEARTEXT, so a client given these specs also accepts plain http URLs.
     */
    public static final List<ConnectionSpec> DEFAULT_CONNECTION_SPECS =
            Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT);

    private static X509TrustManager sTrustManager;
    private static SSLSocketFactory sSslFactory;

    /**
     * A factory initialised with a null KeyStore uses the platform's default trusted certificates.
     * The loop keeps the last X509TrustManager it finds, and a factory failure becomes an
     * IllegalStateException.
     */
    public static synchronized X509TrustManager getX509TrustManager() {
        if (sTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        sTrustManager = (X509TrustManager) manager;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // Stays null when no X509TrustManager was found, so the next call tries again.
        return sTrustManager;
    }

    public static synchronized SSLSocketFactory getSslFactory() {
        if (sSslFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // No key managers, so no client certificate is offered; the null SecureRandom
                // leaves the default source in place.
                context.init(null, new TrustManager[]{getX509TrustManager()}, null);
                sSslFactory = context.getSocketFactory();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sSslFactory;
    }

    public static class AcceleratorResponseBody extends ResponseBody {
        private final ResponseBody body;
        /**
         * Null until setIpAddress is called.
         */
        private String ipAddress;

        public AcceleratorResponseBody(ResponseBody body) {
            this.body = body;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapped source is handed out as it is, so reading this body consumes the wrapped
            // one.
            return body.source();
        }
    }

    /**
     * The client the statistics are posted with. The setting vpn.stat.url (Java system property)
     * points every post at that URL, in place of the statistics host the callers name.
     */
    public static class StatOkHttpClient {
        private static final OkHttpClient sClient = new OkHttpClient.Builder()
                .sslSocketFactory(getSslFactory(), getX509TrustManager())
                .build();

        public static Response query(Request request) throws IOException {
            // Read on each call, so the property can be set or cleared while the app runs.
            String url = System.getProperty("vpn.stat.url");
            if (url != null) {
                request = request.newBuilder().url(url).build();
            }
            // Runs synchronously on the caller's thread; the caller must close the Response.
            return sClient.newCall(request).execute();
        }
    }
}
