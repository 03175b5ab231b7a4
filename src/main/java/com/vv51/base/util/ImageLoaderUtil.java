/*
 * Static front for image loading: init stores a single IImageLoader, and both load overloads
 * delegate to it.
 */
package com.vv51.base.util;

import android.widget.ImageView;

import com.vv51.base.image.IImageLoader;

/**
 * Image Loader Util
 *
 */
public class ImageLoaderUtil {

    /**
     * Only the first init call sets this field; later calls keep the first loader. init must run
     * before any load call, because load uses this field directly.
     */
    private static IImageLoader sImageLoader;

    /**
     * 外部调用 init 方法
     */
    public static void init(IImageLoader imageLoader){
        if(sImageLoader != null){
            return;
        }
        sImageLoader = imageLoader;
    }

    /**
     * 加载图片
     */
    public static void load(ImageView imageView, String resource, IImageLoader.Options options) {
        getImageLoader().load(imageView, resource, options);
    }

    /**
     * 加载图片
     */
    public static void load(ImageView imageView, Object resource, IImageLoader.Options options) {
        getImageLoader().load(imageView, resource, options);
    }

    private static IImageLoader getImageLoader() {
        return sImageLoader;
    }
}
