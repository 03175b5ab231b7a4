/*
 * Narrows the return type of the chained RequestOptions setters to GlideOptions, so a chain of
 * calls keeps this type. Each override calls the base method and casts its result. The cast holds
 * only while the base returns this object or a copy of the same class. GlideRequests depends on
 * this when it wraps other options in a GlideOptions.
 */
package com.vv51.imageloader.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideOptions extends RequestOptions {
    @Override
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }

    @Override
    public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public GlideOptions theme(Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    public GlideOptions skipMemoryCache(boolean skip) {
        return (GlideOptions) super.skipMemoryCache(skip);
    }

    @Override
    public GlideOptions override(int width, int height) {
        return (GlideOptions) super.override(width, height);
    }

    @Override
    public GlideOptions signature(Key key) {
        return (GlideOptions) super.signature(key);
    }

    /**
     * The base clones this object, which keeps its runtime class, so the copy can be cast back.
     */
    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public <Y> GlideOptions set(Option<Y> option, Y value) {
        return (GlideOptions) super.set(option, value);
    }

    @Override
    public GlideOptions decode(Class<?> resourceClass) {
        return (GlideOptions) super.decode(resourceClass);
    }

    @Override
    public GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    @SafeVarargs
    public final GlideOptions transform(Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transform(transformations);
    }

    @Override
    public GlideOptions apply(BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }

    @Override
    public GlideOptions lock() {
        return (GlideOptions) super.lock();
    }

    /**
     * With autoClone set, a change to a locked instance goes to a fresh copy. That copy must also
     * be a GlideOptions for these casts to hold.
     */
    @Override
    public GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }
}
