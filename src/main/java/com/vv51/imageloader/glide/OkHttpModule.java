/*
 * Replaces Glide's default GlideUrl-to-InputStream loader with an OkHttp client, so every image
 * URL Glide fetches goes through the client built here. The client gets long timeouts, its own
 * dispatcher and connection pool, and an application interceptor. That interceptor rewrites each
 * outgoing request with no-store caching and with headers read from the shared OkHttpTools
 * singleton at request time.
 */
package com.vv51.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.vv51.imageloader.tools.OkHttpTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Allows 60 s to connect and 120 s for reads and writes.
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(120, TimeUnit.SECONDS);
        builder.writeTimeout(120, TimeUnit.SECONDS);

        // Caps concurrent calls at 64 overall and 10 per host; further asynchronous calls wait in
        // the dispatcher's queue.
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequestsPerHost(10);
        dispatcher.setMaxRequests(64);
        builder.dispatcher(dispatcher);

        // Keeps up to 10 idle connections, each evicted after 5 minutes unused.
        ConnectionPool connectionPool = new ConnectionPool(10, 5, TimeUnit.MINUTES);
        builder.connectionPool(connectionPool);

        builder.interceptors().add(new HeadInterceptor());

        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(builder.build()));
    }

    /**
     * Header values are read for each request, so a changed token or client id applies to the next
     * load without rebuilding the client.
     */
    public static class HeadInterceptor implements Interceptor{
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            builder.cacheControl(new CacheControl.Builder().noStore().build());
            builder.addHeader("X-CID", OkHttpTools.getInstance().getPcid());
            builder.addHeader("X-TOKEN", getToken());
            OkHttpTools.getInstance().fillDefHeader(builder);
            return chain.proceed(builder.build());
        }

        /**
         * A null auth code becomes an empty header value, because OkHttp rejects null header
         * values.
         */
        private String getToken(){
            String token = OkHttpTools.getInstance().getAuthCode();
            return token == null ? "" : token;
        }
    }
}
