package com.vv51.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.draravio.kangaroo.logger.Logger;
import com.vv51.base.net.OkHttpTools;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's IImageLoader (ImageLoaderUtil.init): loads an http(s) URL, a file path, a file or
 * content Uri, a File, a drawable resource id, a Bitmap or a Drawable into an ImageView, off the
 * main thread, with the options' corner radius (dp) and blur. A view that is given another image
 * meanwhile keeps the newer one; a model it can't read leaves the view as it is.
 */
public class SimpleImageLoader implements IImageLoader {

    private static final Logger sLog = Logger.createOnlineDebugLogger(SimpleImageLoader.class);
    private static final int BLUR_SCALE = 8;

    private final Context mContext;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<Object, Bitmap> mCache = new LruCache<Object, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(Object key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public SimpleImageLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void load(ImageView imageView, String url, Options options) {
        load(imageView, (Object) url, options);
    }

    @Override
    public void load(ImageView imageView, Object model, Options options) {
        if (imageView == null || model == null || (model instanceof String && TextUtils.isEmpty((String) model))) {
            return;
        }
        Options opts = options != null ? options : new Options();
        imageView.setTag(com.vv51.base.R.id.tag_image_model, model);
        if (model instanceof Drawable) {
            imageView.setImageDrawable((Drawable) model);
            return;
        }
        Bitmap cached = model instanceof Bitmap ? (Bitmap) model : mCache.get(model);
        if (cached != null) {
            show(imageView, model, cached, opts);
            return;
        }
        mExecutor.execute(() -> {
            Bitmap bitmap = decode(model);
            if (bitmap == null) {
                return;
            }
            mCache.put(model, bitmap);
            mMainHandler.post(() -> show(imageView, model, bitmap, opts));
        });
    }

    private void show(ImageView imageView, Object model, Bitmap bitmap, Options options) {
        if (imageView.getTag(com.vv51.base.R.id.tag_image_model) != model) {
            return;
        }
        if (options.isBlurred()) {
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / BLUR_SCALE),
                    Math.max(1, bitmap.getHeight() / BLUR_SCALE), true);
            bitmap = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        }
        if (options.getRadius() > 0) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
            drawable.setCornerRadius(options.getRadius() * mContext.getResources().getDisplayMetrics().density);
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
        }
    }

    private Bitmap decode(Object model) {
        try {
            if (model instanceof Integer) {
                return BitmapFactory.decodeResource(mContext.getResources(), (Integer) model);
            }
            if (model instanceof File) {
                return BitmapFactory.decodeFile(((File) model).getAbsolutePath());
            }
            Uri uri = model instanceof Uri ? (Uri) model : model instanceof String ? Uri.parse((String) model) : null;
            if (uri == null) {
                sLog.w("can't load a %s", model.getClass().getName());
                return null;
            }
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                OkHttpClient client = OkHttpTools.getInstance().getHttpClient(null);
                try (Response response = client.newCall(new Request.Builder().url(uri.toString()).build()).execute()) {
                    return response.isSuccessful() && response.body() != null
                            ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                }
            }
            if (scheme == null || "file".equals(scheme)) {
                return BitmapFactory.decodeFile(uri.getPath());
            }
            try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
                return in != null ? BitmapFactory.decodeStream(in) : null;
            }
        } catch (Exception e) {
            sLog.e(e, "load " + model);
            return null;
        }
    }
}
