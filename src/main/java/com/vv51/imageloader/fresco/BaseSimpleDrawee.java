/*
 * Wraps Fresco's SimpleDraweeView so that URI, string, file and prepared-request setters all end
 * in setImageForRequest, which builds a pipeline controller and installs it. Built requests take
 * the view's decode, resize, postprocessor and cache settings, with ARGB_8888 decoding by default;
 * null, empty or invalid input clears the view instead. With clearing while invisible enabled, the
 * last request stays in mRequestInfo, and onWindowVisibilityChanged drops the image on hide and
 * replays it on show, with mHasSet tracking whether a controller is set. A static
 * ControllerListener reports back through a weak reference, resizing the view if asked and calling
 * the load callback.
 */
package com.vv51.imageloader.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.vv51.base.stat.StatisticsUtil;
import com.vv51.base.util.BitmapUtil;
import com.vv51.base.util.DisplayUtil;
import com.vv51.base.util.ViewUtil;
import com.vv51.imageloader.IOnImageLoadCallback;
import com.vv51.imageloader.R;
import com.vv51.imageloader.tools.IScrollLoadAdapter;
import com.draravio.kangaroo.logger.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 基础的SimpleDraweeView, 对外提供以下设置图片接口
 * 1、setImageURI,根据传入的uri构建请求,并按设置的解码参数(默认ARGB_8888)为目标图片进行解码.
 * 2、setImageForRequest,根据传入的ImageRequest进行图片加载设置,不设置ScaleType,ImageRequest中包含图片处理操作(比如后处理,是否处理缓存等)
 * 3、setImageForUri,用于按大小设置uri, 不设置ScaleType
 * 4、setEmptyImage,置空图片
 */
class BaseSimpleDrawee extends SimpleDraweeView {

    private static Logger sLog = Logger.createOnlineDebugLogger(BaseSimpleDrawee.class);

    /**
     * 默认的是ARGB8888的bitmap图片配置
     */
    public static final ImageDecodeOptions DEFAULT_IMAGE_DECODE_OPT = new ImageDecodeOptionsBuilder().setBitmapConfig(Bitmap.Config.ARGB_8888).build();

    /**
     * Last request given to setImageForRequest, kept when a load is deferred or when clearing
     * while invisible is on; onWindowVisibilityChanged replays it and setEmptyImage resets it to
     * null.
     */
    private ImageRequestInfo mRequestInfo;

    /**
     * Decode options for requests built in this class; null means DEFAULT_IMAGE_DECODE_OPT is used
     * instead.
     */
    private ImageDecodeOptions mImageDecodeOptions;

    /**
     * Resize target applied by setImageURI; setImageForFile(File, float) also uses its width and
     * height in place of measuring the view.
     */
    private ResizeOptions mResizeOptions;

    /**
     * Postprocessor attached to each request built by setImageURI and setImageForUri when
     * non-null.
     */
    private Postprocessor mPostProcessor;

    /**
     * 不可见情况下置空图片,默认为不置空, 置空的好处是图片资源回收更及时，
     * 重新可见时会重新加载图片
     */
    private boolean mInVisibleClear = false;
    /**
     * 是否被调用过
     */
    private boolean mHasSet = false;
    /**
     * 动画是否自动播放
     */
    private boolean mAutoPlayAnimations = true;

    /**
     * 关闭内存缓存
     */
    private boolean mDisableMemoryCache = false;
    /**
     * 关闭磁盘缓存
     */
    private boolean mDisableDiskCache = false;

    /**
     * 图片加载成功后是否按图片大小更新view的大小
     */
    private boolean mIsNeedUpdateLayoutPara = false;
    /**
     * 图片dp和像素之间的比例base
     */
    private short mImageBase = 2;

    /**
     * Gets onImageSet after the final image is set and onLoadFail on failure; ControllerListener
     * reads it through the weakly held view.
     */
    private IOnImageLoadCallback mLoadCallback;

    /**
     * 重新可见时重新加载图片所用的callerContext
     */
    private WeakReference<Object> mCacheCallerContext;

    public BaseSimpleDrawee(Context context) {
        super(context);
    }

    /**
     * Ends in setImageURI(Uri, Object); a null adapter is allowed and skips the scroll-state
     * query.
     */
    public void setImageURI(Uri uri, Object callerContext, IScrollLoadAdapter scrollLoadAdapter) {
        if (scrollLoadAdapter != null) {
            scrollLoadAdapter.getListScrollState();
        }
        setImageURI(uri, callerContext);
    }

    public void setImageURI(Uri uri, IScrollLoadAdapter scrollLoadAdapter) {
        setImageURI(uri, null, scrollLoadAdapter);
    }

    @Override
    public void setImageURI(String url) {
        setImageURI(url, null, null);
    }

    @Override
    public void setImageURI(String url, Object callerContext) {
        setImageURI(url, callerContext, null);
    }

    /**
     * A null url becomes a null Uri, which setImageURI(Uri, Object) turns into an empty image
     * rather than a load.
     */
    public void setImageURI(String url, Object callerContext, IScrollLoadAdapter scrollLoadAdapter) {
        Uri uri = url != null ? Uri.parse(url) : null;
        setImageURI(uri, callerContext, scrollLoadAdapter);
    }

    @Override
    public void setImageURI(Uri uri) {
        setImageURI(uri, null);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        if (uri == null || uri.equals(Uri.EMPTY)) {
            // 为空则置空图片
            setEmptyImage();
            return;
        }

        // Orientation is applied at render time, and decoding uses the view's own options or the
        // ARGB_8888 default.
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        builder.setRotationOptions(RotationOptions.autoRotateAtRenderTime());
        builder.setImageDecodeOptions(mImageDecodeOptions != null ? mImageDecodeOptions : DEFAULT_IMAGE_DECODE_OPT);

        if (mPostProcessor != null) {
            builder.setPostprocessor(mPostProcessor);
        }

        if (mResizeOptions != null) {
            builder.setResizeOptions(mResizeOptions);
        }

        if (mDisableMemoryCache) {
            builder.disableMemoryCache();
        }
        // Resource URIs with scheme "res" are kept out of the disk cache whatever
        // mDisableDiskCache says.
        if (mDisableDiskCache || "res".equals(uri.getScheme())) {
            builder.disableDiskCache();
        }

        //url结尾为ss.webp、tt.webp、cw100.t.webp或者cw200.t.webp的图片使用小图缓存
        String lgUrl = uri.toString();
        // Matching is on the whole URI string, so a query after the suffix, e.g. "a.ss.webp?x=1",
        // keeps the default cache.
        if (lgUrl.endsWith(".ss.webp") || lgUrl.endsWith(".tt.webp") || lgUrl.endsWith(".cw100.t.webp")
                || lgUrl.endsWith(".cw200.t.webp")) {
            builder.setCacheChoice(ImageRequest.CacheChoice.SMALL);
        }

        // The caller context is passed through unchanged; no low-resolution request is attached on
        // this path.
        setImageForRequest(new ImageRequestInfo(builder.build()), callerContext);

    }

    /**
     * Convenience entry with no caller context; the request is wrapped without a low-resolution
     * variant.
     */
    public void setImageForRequest(ImageRequest imageRequest) {
        setImageForRequest(new ImageRequestInfo(imageRequest), null);
    }

    /**
     * Central path for every load: rejects null or invalid requests by clearing the view, defers
     * the load while the window is hidden and clearing is enabled, and otherwise builds a
     * controller that replaces the current one, passed as the old controller.
     */
    public void setImageForRequest(ImageRequestInfo imageRequestInfo, Object callerContext) {
        if (imageRequestInfo == null || imageRequestInfo.getImageRequest() == null) {
            setEmptyImage();
            return;
        }

        // check invalid imageRequest
        if (checkInvalidRequest(imageRequestInfo)) {
            setEmptyImage();
            reportInvalidRequest(imageRequestInfo);
            return;
        }

        // Deferred load: the request is stored with mHasSet false so that
        // onWindowVisibilityChanged loads it once the window becomes VISIBLE.
        if (getWindowVisibility() != VISIBLE && mInVisibleClear) {
            mHasSet = false;
            mRequestInfo = imageRequestInfo;
            return;
        }

        PipelineDraweeControllerBuilder builder = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setCallerContext(callerContext))
                .setImageRequest(imageRequestInfo.getImageRequest())
                .setAutoPlayAnimations(mAutoPlayAnimations)
                .setOldController(getController());

        if (imageRequestInfo.getLowImageRequest() != null) {
            // 先加载低质量图
            builder.setLowResImageRequest(imageRequestInfo.getLowImageRequest());
            // Retaining the image on failure keeps an already shown low-resolution image visible
            // if the full request then fails.
            builder.setRetainImageOnFailure(true);
        }

        // get rid of memory leak，just need uri in controller listener
        Uri uri = imageRequestInfo.getImageRequest().getSourceUri();
        // The tag under R.id.tag_id labels failures in the statistics report; when no tag is set
        // the label is "id is null".
        String id = getTag(R.id.tag_id) != null ? getTag(R.id.tag_id).toString() : getTag(R.id.tag_id) == null ? "id is null" : "no id";
        // The listener holds the view only weakly, so a detached view can be collected while
        // Fresco still references the listener.
        ControllerListener controllerListener = new ControllerListener(this, uri, id);
        builder.setControllerListener(controllerListener);

        setUpTime(builder);

        // Installing the controller starts the load; mHasSet becomes true only after this call
        // returns.
        setController(builder.build());

        // The request is kept only when it may need replaying after the window is hidden and shown
        // again.
        if (mInVisibleClear) {
            mRequestInfo = imageRequestInfo;
        }
        mHasSet = true;
    }

    /**
     * Returns true when the source Uri is null or its string form is exactly "res:/0"; such
     * requests are cleared and reported instead of loaded.
     */
    private boolean checkInvalidRequest(ImageRequestInfo mImageRequestInfo) {
        boolean ignore = false;
        Uri sourceUri = mImageRequestInfo.getImageRequest().getSourceUri();
        if (sourceUri == null) {
            ignore = true;
        } else {
            // res:/0
            if ("res:/0".equals(sourceUri.toString())) {
                ignore = true;
            }
        }
        return ignore;
    }

    /**
     * Sends the source Uri with a stack trace taken here, so the statistics show which caller
     * passed the invalid request.
     */
    private void reportInvalidRequest(ImageRequestInfo mImageRequestInfo) {
        String mUri = String.valueOf(mImageRequestInfo.getImageRequest().getSourceUri());
        String tr = Logger.getStackTraceString(new Throwable());
        StatisticsUtil.reportBaseStaImageCacheFailed(mUri, tr, "", "invalid");
    }

    private void setUpTime(PipelineDraweeControllerBuilder builder) {
        try {
            ImageRequest imageRequest = builder.getImageRequest();
            imageRequest.getRequestListener();
        } catch (Exception e) {
            sLog.e(e);
        }
    }

    /**
     * Clears the shown image and forgets the stored request, so a later visibility change reloads
     * nothing.
     */
    public void setEmptyImage() {
        justSetEmptyImage();
        mRequestInfo = null;
        mHasSet = false;
    }

    /**
     * 设置指定宽高的图地的uri
     *
     * @param uri    图片的uri
     * @param width  图片宽度
     * @param height 图片高度
     */
    public void setImageForUri(Uri uri, int width, int height) {
        // Unlike setImageURI, this path applies only the memory-cache flag: disk-cache disabling,
        // the small cache choice and mResizeOptions are not used, and any resize comes from the
        // arguments alone.
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            setEmptyImage();
            return;
        }

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        builder.setRotationOptions(RotationOptions.autoRotateAtRenderTime());
        builder.setImageDecodeOptions(mImageDecodeOptions != null ? mImageDecodeOptions : DEFAULT_IMAGE_DECODE_OPT);
        // Zero or a negative value in either dimension means no resize, so the image is decoded at
        // full size; setImageForFile passes 0,0 when no scaling is needed.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        if (mPostProcessor != null) {
            builder.setPostprocessor(mPostProcessor);
        }
        if (mDisableMemoryCache) {
            builder.disableMemoryCache();
        }

        setImageForRequest(builder.build());
    }

    /**
     * 设置指定宽高的图片
     *
     * @param file   文件
     * @param width  图片宽度
     * @param height 图片高度
     */
    public void setImageForFile(File file, int width, int height) {
        // A missing file clears the view rather than starting a load that would fail.
        if (file == null || !file.exists()) {
            setEmptyImage();
            return;
        }
        setImageForUri(Uri.fromFile(file), width, height);
    }

    /**
     * 设置图片，宽高自动适应
     *
     * @param file    文件
     * @param maxSize 图片最长边的最大值
     */
    public void setImageForFile(final File file, int maxSize) {
        if (file == null || !file.exists()) {
            setEmptyImage();
            return;
        }

        int viewWidth = 0;
        int viewHeight = 0;

        // Only the bounds are decoded to learn the image size; a maxSize of 0 or less skips
        // measuring and loads at full size.
        if (maxSize > 0) {
            int width = 0;
            int height = 0;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapUtil.decodeFile(file.getAbsolutePath(), options);
                height = options.outHeight;
                width = options.outWidth;
            } catch (Exception e) {
                // A failed bounds decode leaves width and height at 0, which skips resizing below.
                sLog.e(e, "setImageForFile");
            }
            // Scales the longer side down to maxSize while keeping the aspect ratio, e.g. a
            // 4000x3000 image with maxSize 1000 gives scale 4 and 1000x750; an image already
            // within maxSize keeps 0x0, meaning no resize.
            int w = Math.max(width, height);
            if (w > 0 && w > maxSize) {
                if (width >= height) {
                    float scale = ((float) width / (float) maxSize);
                    if (scale > 1) {
                        viewWidth = maxSize;
                        viewHeight = (int) (height / scale);
                    }
                } else {
                    float scale = ((float) height / (float) maxSize);
                    if (scale > 1) {
                        viewWidth = (int) (width / scale);
                        viewHeight = maxSize;
                    }
                }
            }
        }

        setImageForFile(file, viewWidth, viewHeight);
    }

    /**
     * 设置图片，宽高自动适应
     *
     * @param file
     */
    public void setImageForFile(final File file, float pickTypeScalePercent) {
        if (file == null || !file.exists()) {
            setEmptyImage();
            return;
        }

        // Explicit mResizeOptions win; otherwise the longest side is capped by the view width, or
        // the screen width before layout, shrunk by pickTypeScalePercent when it lies strictly
        // between 0 and 1, e.g. screen 1080 with 0.5 gives a cap of 540.
        if (mResizeOptions != null) {
            setImageForFile(file, mResizeOptions.width, mResizeOptions.height);
        } else {
            int viewWidth = getWidth();
            if (viewWidth <= 0) {
                viewWidth = ViewUtil.getScreenWidth(getContext());
            }
            if (viewWidth > 0 && pickTypeScalePercent > 0 && pickTypeScalePercent < 1) {
                viewWidth = (int) (viewWidth * pickTypeScalePercent);
            }
            setImageForFile(file, viewWidth);
        }
    }

    /**
     * A percent of 1.0 leaves the width cap unscaled.
     */
    public void setImageForFile(final File file) {
        setImageForFile(file, 1.0f);
    }

    public void setOnLoadCallback(IOnImageLoadCallback onImageLoadCallback) {
        mLoadCallback = onImageLoadCallback;
    }


    /**
     * Swaps in a controller for Uri.EMPTY, reusing the old one, without touching mRequestInfo or
     * mHasSet so the stored request can still be replayed.
     */
    private void justSetEmptyImage() {
        DraweeController controller = Fresco
                .newDraweeControllerBuilder()
                .setOldController(getController())
                .setUri(Uri.EMPTY).build();
        setController(controller);
    }


    /**
     * Does nothing unless a request is stored. On VISIBLE, a stored request that is not set yet is
     * loaded with the cached caller context, if still reachable; on any other visibility, a set
     * image is dropped only when clearing while invisible is on, and mHasSet false marks it for
     * reload.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (mRequestInfo != null) {
            if (visibility == VISIBLE) {
                if (!mHasSet) {
                    setImageForRequest(mRequestInfo, mCacheCallerContext == null ? null : mCacheCallerContext.get());
                } else {
                    sLog.d("onWindowVisibilityChanged to set seted return");
                }
            } else {
                if (mInVisibleClear) {
                    if (mHasSet) {
                        justSetEmptyImage();
                        mHasSet = false;
                    }
                } else {
                    sLog.d("onWindowVisibilityChanged to set ignore");
                }
            }
        }
    }


    /**
     * Static so it holds no implicit reference to the view; the view is reached through a
     * WeakReference, and the callbacks skip view work once it has been collected.
     */
    private static final class ControllerListener extends BaseControllerListener<ImageInfo> {

        private WeakReference<BaseSimpleDrawee> mView;
        private Uri mUri;
        private String mId;

        ControllerListener(BaseSimpleDrawee view, Uri uri, String id) {
            this.mView = new WeakReference<>(view);
            this.mUri = uri;
            this.mId = id;
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            if (mView == null)
                return;
            BaseSimpleDrawee drawee = mView.get();
            if (drawee == null)
                return;
            //根据设置的动态更新当前view的大小
            updateLayoutParamIfNeed(imageInfo, drawee);

            // Both onImageSet overloads are called, first with the Uri string alone and then with
            // the animatable, which is null for still images.
            if (drawee.mLoadCallback != null) {
                drawee.mLoadCallback.onImageSet(mUri.toString());
                drawee.mLoadCallback.onImageSet(mUri.toString(), animatable);
            }
        }

        /**
         * Runs only when mIsNeedUpdateLayoutPara is set. Image pixels are divided by mImageBase to
         * get dp, then passed through DisplayUtil.dp2px, e.g. a 300x200 image with base 2 gives
         * 150x100 dp. A fixed height derives the width from the ratio, a fixed width derives the
         * height, and wrap or match sizes take both converted values.
         */
        private void updateLayoutParamIfNeed(ImageInfo imageInfo, BaseSimpleDrawee drawee) {
            if (drawee.mIsNeedUpdateLayoutPara) {
                ViewGroup.LayoutParams layoutParams = drawee.getLayoutParams();
                int imageWidth = imageInfo.getWidth();
                int imageHeight = imageInfo.getHeight();
                int duplicateHeight = DisplayUtil.dp2px(drawee.getContext(), (1f * imageHeight / drawee.mImageBase));
                int duplicateWidth = DisplayUtil.dp2px(drawee.getContext(), (1f * imageWidth / drawee.mImageBase));
                //如果高度固定,按比例更新宽度
                if (layoutParams.height > 0) {
                    // E.g. a fixed height of 100 with converted sizes in a 3:2 ratio gives width
                    // ceil(100 * 1.5) = 150.
                    layoutParams.width = (int) Math.ceil(1f * layoutParams.height * duplicateWidth / duplicateHeight);
                } else if (layoutParams.width > 0) {
                    //否则宽度固定，高度按比例自动调整
                    layoutParams.height = (int) Math.ceil(1f * layoutParams.width * duplicateHeight / duplicateWidth);
                } else {
                    //正常情况同时更新宽高的情况
                    layoutParams.height = duplicateHeight;
                    layoutParams.width = duplicateWidth;
                }
                drawee.setLayoutParams(layoutParams);
            }
        }

        /**
         * Logs and calls onLoadFail only while the view is alive, but the statistics report is
         * sent in every case, tagged with the label captured when the request was set.
         */
        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);

            if (mView != null) {
                BaseSimpleDrawee drawee = mView.get();
                if (drawee != null) {
                    sLog.e("setImageURI Err %s, id: %s, throwable: %s", String.valueOf(mUri), id, Log.getStackTraceString(throwable));

                    if (drawee.mLoadCallback != null) {
                        drawee.mLoadCallback.onLoadFail(mUri.toString());
                    }
                }
            }

            StatisticsUtil.reportBaseStaImageCacheFailed(String.valueOf(mUri), "F_BASE:" + throwable.getMessage(), id, mId);
        }
    }

    /**
     * Pairs the main request with an optional low-resolution one; setImageForRequest loads the
     * low-resolution request first when it is present.
     */
    public static class ImageRequestInfo {

        private ImageRequest mImageRequest;
        private ImageRequest mLowImageRequest;

        public ImageRequestInfo(ImageRequest imageRequest) {
            this.mImageRequest = imageRequest;
        }

        public ImageRequest getImageRequest() {
            return mImageRequest;
        }

        public ImageRequest getLowImageRequest() {
            return mLowImageRequest;
        }
    }
}
