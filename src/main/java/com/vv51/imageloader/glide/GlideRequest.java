/*
 * Follows the GlideOptions pattern for request builders. Each override calls the RequestBuilder
 * method and casts the result back to GlideRequest, so option setters, listeners, thumbnails and
 * load calls chain without losing this type. The casts stay valid only while the base methods
 * return this builder or a copy of it.
 */
package com.vv51.imageloader.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so only code in this package, such as GlideRequests.as, creates instances.
     * The transcode class sets the resource type the request delivers, such as Bitmap or Drawable.
     */
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // The factor must lie between 0 and 1. With 0.5, a 200x100 view loads a 100x50 image.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> priority(Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    public GlideRequest<TranscodeType> theme(Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
    }

    /**
     * Sets the target size in pixels instead of measuring the view, and Target.SIZE_ORIGINAL keeps
     * the source size.
     */
    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> signature(Key key) {
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> set(Option<Y> option, Y value) {
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @Override
    public GlideRequest<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @Override
    public GlideRequest<TranscodeType> lock() {
        return (GlideRequest<TranscodeType>) super.lock();
    }

    @Override
    public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @Override
    public GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.listener(listener);
    }

    @Override
    public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.addListener(listener);
    }

    @Override
    public GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @Override
    public GlideRequest<TranscodeType> load(Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequest<TranscodeType> load(Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @Override
    public GlideRequest<TranscodeType> load(Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
