/*
 * Builds one Glide request per call. The options pick an optional blur and an optional corner
 * rounding, applied in that order, so the corners are cut from the already blurred picture. Blur
 * is its own Glide transformation with a fixed cache identity, so every blurred load shares one
 * cache key part.
 */
package com.vv51.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.vv51.base.util.DisplayUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's IImageLoader (ImageLoaderUtil.init): Glide loads the model (an http(s) URL, a file
 * path, a Uri, a File, a drawable resource id, a Bitmap or a Drawable) into the view, blurred and
 * with the options' corner radius (dp).
 */
public class SimpleImageLoader implements IImageLoader {

    private final Context mContext;

    public SimpleImageLoader(Context context) {
        // Only the application context is kept, so the loader can outlive the screen that made it.
        mContext = context.getApplicationContext();
    }

    @Override
    public void load(ImageView imageView, String url, Options options) {
        // The cast picks the Object overload instead of calling this method again.
        load(imageView, (Object) url, options);
    }

    @Override
    public void load(ImageView imageView, Object model, Options options) {
        // Null options fall back to a fresh Options.
        Options opts = options != null ? options : new Options();
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        if (opts.isBlurred()) {
            transformations.add(new Blur());
        }
        if (opts.getRadius() > 0) {
            // The radius is given in dp and converted to pixels for RoundedCorners.
            transformations.add(new RoundedCorners(DisplayUtil.dp2px(mContext, opts.getRadius())));
        }
        RequestBuilder<Drawable> request = Glide.with(imageView).load(model);
        // With neither option set, the request gets no transform call at all.
        if (!transformations.isEmpty()) {
            request = request.transform(transformations.toArray(new Transformation[0]));
        }
        request.into(imageView);
    }

    /**
     * A blur: the picture drawn at an eighth of its size, then stretched back.
     */
    private static class Blur extends BitmapTransformation {
        private static final int SCALE = 8;
        private static final byte[] KEY = "com.vv51.base.image.SimpleImageLoader.Blur".getBytes(StandardCharsets.UTF_8);

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Shrinking by 8 and stretching back blurs the picture: 1000x600 becomes 125x75, then
            // 1000x600 again. Math.max keeps any side shorter than 8 pixels at 1, so 5x5 passes
            // through 1x1. outWidth and outHeight are not used.
            Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, toTransform.getWidth() / SCALE),
                    Math.max(1, toTransform.getHeight() / SCALE), true);
            return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // equals, hashCode and this fixed key make all Blur instances one and the same
            // transformation to Glide's caches.
            messageDigest.update(KEY);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Blur;
        }

        @Override
        public int hashCode() {
            return Blur.class.hashCode();
        }
    }
}
