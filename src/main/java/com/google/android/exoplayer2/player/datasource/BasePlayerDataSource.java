/*
 * Supplies ExoPlayer progressive media sources whose remote reads go through an on-disk
 * least-recently-used SimpleCache over an OkHttp client, while local file URIs are read directly.
 * It also preloads the first bytes of queued URLs into the same cache on one background thread,
 * using the same cache key rule as playback so that playback finds the preloaded heads. initCache
 * must run first: it creates the cache and then the factories that getMediaSource, preload and
 * isCached use. Subclasses change the folder, sizes, report tag and queue trimming by overriding
 * the getters and hooks. destroy stops the worker, releases the cache and empties the queue.
 */
package com.google.android.exoplayer2.player.datasource;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.vv51.base.ApplicationHolder;
import com.vv51.base.net.OkhttpEventFactory;
import com.vv51.base.stat.StatisticsUtil;
import com.vv51.base.util.RootDirectoryStrategy;
import com.draravio.kangaroo.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class BasePlayerDataSource implements IPlayerDataSource {
    protected Logger mLog = Logger.createOnlineDebugLogger(BasePlayerDataSource.class);
    protected SimpleCache mSimpleCache = null;
    protected DataSource.Factory mCachedDataSourceFactory = null;
    protected DataSource.Factory mDataSourceFactory = null;
    protected DataSource.Factory mFileDataSource = null;
    protected HttpDataSource.Factory mHttpDataSourceFactory = null;
    protected DataSource mCacheDataSource = null;
    protected File mCacheFile = null;
    /**
     * True while the worker drains the queue; written by the worker and read by startPreload on
     * the caller's thread, hence volatile.
     */
    protected volatile boolean mPreload = false;
    /**
     * URLs waiting to be preloaded; callers add to it while the worker polls from it.
     */
    protected ConcurrentLinkedQueue<String> mHttpReqUrls = new ConcurrentLinkedQueue<String>();
    /**
     * A single thread, so preloads run one at a time in queue order.
     */
    protected ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private Interceptor mHttpInterceptor;
    private boolean mUseHttpInterceptor = true;

    @Override
    public void startPreload(LinkedList<String> httpReqQueue) {
        if (httpReqQueue != null) {
            addAllList(httpReqQueue);
            // Hook for subclasses to trim the queue after each addition; empty here.
            discardQueueRedundancy();
        }
        // A new worker is submitted only when none is draining; URLs added while one runs are
        // picked up by its loop.
        if (!mPreload) {
            mExecutorService.execute(new MyRunnable());
        }
    }

    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            do {
                mPreload = true;
                // Only this task polls and the executor runs one task at a time, so poll after a
                // non-empty check returns an element.
                while (!mHttpReqUrls.isEmpty()) {
                    String url = mHttpReqUrls.poll();
                    preload(url);
                }
                // The outer loop checks again after clearing the flag, so a URL added just before
                // the flag dropped is not left waiting; a second task submitted in that gap runs
                // afterwards on the same thread and either drains the queue or finds it empty.
                mPreload = false;
            } while (!mHttpReqUrls.isEmpty());
        }
    }

    private void addAllList(LinkedList<String> httpReqQueue) {
        mHttpReqUrls.addAll(httpReqQueue);
    }

    protected void discardQueueRedundancy() {
    }

    protected void createSimpleCache() {
        // Creates the cache only once; if no folder could be made, mSimpleCache stays null.
        if (mSimpleCache == null) {
            File cacheFile = getExoPlayerCacheFile();
            if (cacheFile != null) {
                mCacheFile = new File(cacheFile.getAbsolutePath(), getCacheDir());
                // Default folder is <files dir>/exoplayer/smallVideoCache, with least recently
                // used content evicted above getCacheMaxSize.
                mSimpleCache = new SimpleCache(mCacheFile, new LeastRecentlyUsedCacheEvictor(getCacheMaxSize()));
            }
        }
    }

    protected void createDataSourceFactory() {
        mDataSourceFactory = new DefaultDataSourceFactory(ApplicationHolder.getApplicationLike(), buildHttpDataSourceFactory());
        mFileDataSource = new DefaultDataSourceFactory(ApplicationHolder.getApplicationLike(), buildFileDataSourceFactory());
        // The header step needs both mDataSourceFactory and mHttpDataSourceFactory, so it comes
        // after both factories are built.
        addReqHeaders();
        // Playback reads go through the cache, with the HTTP-backed factory as upstream.
        mCachedDataSourceFactory = buildReadOnlyCacheDataSource(mDataSourceFactory, mSimpleCache);
        // Plain upstream source for preload, which builds its own cache source around it.
        mCacheDataSource = mDataSourceFactory.createDataSource();
    }

    private void addReqHeaders() {
        if (mDataSourceFactory != null) {
            try {
                // Set on the OkHttp factory's default request properties, so every request made
                // afterwards carries it.
                setReqHeader("X-PLATFORM", "Android");
            } catch (Exception e) {
                mLog.e("add RequestProperty error !");
            }
        }
    }

    protected HttpDataSource.Factory buildHttpDataSourceFactory() {
        String userAgent = Util.getUserAgent(ApplicationHolder.getApplicationLike(), "51VV");
        // Also stores the factory so setReqHeader can add default request properties later.
        return mHttpDataSourceFactory = new OkHttpDataSourceFactory(getHttpClient(), userAgent);
    }

    private FileDataSource.Factory buildFileDataSourceFactory() {
        return new FileDataSource.Factory();
    }

    private OkHttpClient getHttpClient() {
        try {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS);
            httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
            httpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);
            httpClientBuilder.eventListenerFactory(OkhttpEventFactory.FACTORY_EXPOPLAYER);
            Dispatcher dispatcher = new Dispatcher();
            // At most 10 concurrent requests per host and 64 overall.
            dispatcher.setMaxRequestsPerHost(10);
            dispatcher.setMaxRequests(64);
            httpClientBuilder.dispatcher(dispatcher);
            if (getHttpInterceptor() != null) {
                httpClientBuilder.addInterceptor(getHttpInterceptor());
            }
            return httpClientBuilder.build();
        } catch (Exception e) {
            mLog.e(Logger.getStackTraceString(new Throwable()));
        }
        // Reached only when building the client threw; the error has been logged.
        return null;
    }

    /**
     * With FLAG_IGNORE_CACHE_ON_ERROR, a request that hits a cache error skips the cache and reads
     * from upstream; keys come from mCacheKeyFactory, so playback and preload agree.
     */
    protected CacheDataSource.Factory buildReadOnlyCacheDataSource(DataSource.Factory upstreamFactory, Cache cache) {
        return new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setCacheKeyFactory(mCacheKeyFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    /**
     * Uses the DataSpec's explicit key when set, otherwise the URI with its trailing "?uuid=" part
     * removed, so one video fetched under different uuids shares a cache entry.
     */
    private CacheKeyFactory mCacheKeyFactory = new CacheKeyFactory() {
        @Override
        public String buildCacheKey(DataSpec dataSpec) {
            String key = dataSpec.key;
            if (key == null) {
                key = generateKey(dataSpec.uri);
            }
            return key;
        }

        private String generateKey(Uri uri) {
            String url = uri.toString();
            // Example: "v/a.mp4?uuid=7f" becomes "v/a.mp4"; only the last "?uuid=" counts, and a
            // uuid after "&" stays in the key.
            int index = url.lastIndexOf("?uuid=");
            if (index != -1) {
                return url.substring(0, index);
            }
            return url;
        }
    };

    @Override
    public void setReqHeader(String key, String value) {
        // Does nothing until initCache has built the factories.
        if (mDataSourceFactory != null) {
            mHttpDataSourceFactory.getDefaultRequestProperties().set(key, value);
        }
    }

    public Interceptor getHttpInterceptor() {
        // Returns the interceptor only when use is enabled and one has been set.
        if (mUseHttpInterceptor && mHttpInterceptor != null) {
            return mHttpInterceptor;
        }
        return null;
    }

    @Override
    public MediaSource getMediaSource(Uri uri) {
        // Local file URIs skip both HTTP and the cache.
        if (Util.isLocalFileUri(uri)) {
            return new ProgressiveMediaSource.Factory(mFileDataSource)
                    .setContinueLoadingCheckIntervalBytes(getReadHeadMaxSize())
                    .createMediaSource(MediaItem.fromUri(uri).buildUpon().setTag(uri).build());
        }
        // Remote URIs read through the cache; the check interval, 200 KiB by default, is how many
        // bytes the loader reads between asking whether to keep loading, and the URI is also set
        // as the item's tag.
        return new ProgressiveMediaSource.Factory(mCachedDataSourceFactory).setContinueLoadingCheckIntervalBytes(getReadHeadMaxSize()).createMediaSource(MediaItem.fromUri(uri).buildUpon().setTag(uri).build());
    }

    public void preload(String uri) {
        // Only the first getCacheHeadMaxSize bytes (256 KiB by default) are fetched, so preload
        // fills just the start of each file.
        DataSpec dataSpec = new DataSpec(Uri.parse(uri), 0, getCacheHeadMaxSize(), null);

        // Any cached bytes at the start count, so a partly preloaded head is not fetched again.
        if (isCached(uri)) {
            mLog.i("cache finshed " + uri);
            return;
        }
        try {
            long cacheTime = System.currentTimeMillis();
            // CacheWriter reads the range through a CacheDataSource that serves cached spans from
            // the cache files and fetches the rest from mCacheDataSource, writing it through a
            // CacheDataSink; the shared key factory files it under the key playback will look up.
            new CacheWriter(new CacheDataSource(mSimpleCache, mCacheDataSource, new FileDataSource(),
                    new CacheDataSink(mSimpleCache, CacheDataSink.DEFAULT_FRAGMENT_SIZE), 0, null, mCacheKeyFactory), dataSpec, null, null).cache();
            // Reported only after cache() returns; failures are logged and swallowed, so the
            // worker moves on to the next URL.
            reportCacheTime(uri, cacheTime);
            mLog.i("cache end " + uri);
        } catch (Exception e) {
            mLog.e("preload " + Logger.getStackTraceString(e));
        }
    }

    @Override
    public void initCache() {
        // The cache must exist before the factories, since buildReadOnlyCacheDataSource takes
        // mSimpleCache.
        createSimpleCache();
        createDataSourceFactory();
        mLog.i("ubexoplayer cache file:" + mCacheFile.getAbsolutePath());
    }

    private void reportCacheTime(String uri, long cacheTime) {
        Map<String, String> stringMap = new HashMap<>();
        Map<String, Long> numMap = new HashMap<>();
        // Milliseconds since the preload of this URL began.
        numMap.put("cachetime", System.currentTimeMillis() - cacheTime);
        stringMap.put("url", uri);
        stringMap.put("from", getFrom());
        StatisticsUtil.reportExoPlayerCache(stringMap, numMap);
    }

    private File getExoPlayerCacheFile() {
        File dir = null;
        try {
            // Creates <files dir>/exoplayer if absent; the result is null only when building the
            // path throws.
            dir = new File(RootDirectoryStrategy.getFilesDir() + File.separator + "exoplayer");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            mLog.e(Logger.getStackTraceString(new Throwable()));
        }
        return dir;

    }

    public boolean isCached(String uri) {
        long cachedLength = 0L;
        long cacheHeadMaxSize = getCacheHeadMaxSize();
        // C.LENGTH_UNSET (-1) means no limit, so the range becomes the whole file.
        if (cacheHeadMaxSize == C.LENGTH_UNSET) {
            cacheHeadMaxSize = Long.MAX_VALUE;
        }
        DataSpec dataSpec = new DataSpec(Uri.parse(uri), 0, cacheHeadMaxSize, null);
        cachedLength = mSimpleCache.getCachedLength(mCacheKeyFactory.buildCacheKey(dataSpec), 0, cacheHeadMaxSize);
        // True when the whole head range is cached or when getCachedLength reports cached bytes
        // from position 0; example: with 100 KiB of a 256 KiB head cached, the length is positive
        // and the result is true.
        return mSimpleCache.isCached(mCacheKeyFactory.buildCacheKey(dataSpec), 0, cacheHeadMaxSize) || cachedLength > 0;
    }

    @Override
    public void destroy() {
        if (mExecutorService != null) {
            // shutdown lets a running preload finish, but execute after this throws
            // RejectedExecutionException.
            mExecutorService.shutdown();
        }
        if (mSimpleCache != null) {
            // Releasing frees the folder for another SimpleCache; this cache must not be used
            // afterwards.
            mSimpleCache.release();
        }
        if (mHttpReqUrls != null) {
            // Emptying the queue makes a running worker stop after its current URL.
            mHttpReqUrls.clear();
        }
    }

    // cache Folder name
    public String getCacheDir() {
        return "smallVideoCache";
    }

    // cache max size
    public long getCacheMaxSize() {
        // 512 × 1024 × 1024 = 536,870,912 bytes, computed in int and still below Integer.MAX_VALUE
        // before widening to long.
        return 512 * 1024 * 1024;
    }

    // cache head Max Size(File header to read the cache size)
    public int getCacheHeadMaxSize() {
        // 256 × 1024 = 262,144 bytes.
        return 256 * 1024;
    }

    // read the continuous size
    public int getReadHeadMaxSize() {
        return 200 * 1024;
    }

    public String getFrom() {
        // Sent as "from" with each cache-time report.
        return "smallVideo";
    }
}
