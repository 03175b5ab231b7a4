/*
 * Global one-time setup for the image loading backend. init records the chosen type, which
 * ImageContentView reads through getType to pick its holder. For FRESCO it also prepares two disk
 * cache directories, an OkHttp client and a memory cache supplier, then initialises Fresco with
 * them. For other types only the type is stored.
 */
package com.vv51.imageloader;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.vv51.imageloader.fresco.BitmapMemoryCacheParamsSupplier;
import com.vv51.imageloader.fresco.FrescoOkHttpNetworkFetcher;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class ImageLoader {

    /**
     * Static and unsynchronised, so init should run once before any ImageContentView is inflated.
     */
    private static ImageLoaderType sType;

    public static void init(Context context, ImageLoaderType type) {
        sType = type;
        if (type == ImageLoaderType.FRESCO) {
            // Caches live under the app's external files directory; if creating fresco fails, a
            // nested fresco/image path is tried instead and its own mkdirs result is ignored.
            File cacheFile = context.getExternalFilesDir("");
            File file = new File(cacheFile, "fresco");
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    file = new File(file.getAbsolutePath() + File.separator + "image");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }
            }
            // The main cache is capped at 40 * 1024 * 1024 = 41,943,040 bytes (40 MiB).
            DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(file).setMaxCacheSize(40 * 1024 * 1024).setVersion(2).build();

            File smallFile = new File(cacheFile, "smallImage");
            if (!smallFile.exists()) {
                smallFile.mkdirs();
            }
            // The small-image cache is pinned at 2 MiB (2,097,152 bytes) for normal, low and very
            // low disk space alike.
            DiskCacheConfig smallDiskCacheConfig = DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(smallFile).setMaxCacheSize(2 * 1024 * 1024).setMaxCacheSizeOnLowDiskSpace(2 * 1024 * 1024).setMaxCacheSizeOnVeryLowDiskSpace(2 * 1024 * 1024).setVersion(2).build();


            OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(120, TimeUnit.SECONDS)
                            .writeTimeout(120, TimeUnit.SECONDS);
                    // At most 64 requests run at once, 10 per host; the pool keeps up to 10 idle
                    // connections for 5 minutes.
                    Dispatcher dispatcher = new Dispatcher();
                    dispatcher.setMaxRequestsPerHost(10);
                    dispatcher.setMaxRequests(64);
                    builder.dispatcher(dispatcher);
                    builder.connectionPool(new ConnectionPool(10, 5, TimeUnit.MINUTES));

            Fresco.initialize(context,
                               ImagePipelineConfig.newBuilder(context)
                                       .setNetworkFetcher(new FrescoOkHttpNetworkFetcher(builder.build()))
                                       .setMainDiskCacheConfig(diskCacheConfig)
                                       .setSmallImageDiskCacheConfig(smallDiskCacheConfig)
                                       .setBitmapMemoryCacheParamsSupplier(new BitmapMemoryCacheParamsSupplier((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)))
                                       .setDownsampleEnabled(true)
                                       .build());
        }

    }

    public static ImageLoaderType getType() {
        return sType;
    }
}
