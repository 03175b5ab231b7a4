/*
 * A FrameLayout that hosts whichever image holder matches the loader chosen in ImageLoader.init,
 * builds an ImageHierarchy from the XML attributes, and forwards every image call to that holder.
 * Construction runs parseHierarchy, creates the holder, calls its init, hands it the hierarchy and
 * adds its view so that it fills the frame. The public setters only delegate, so they rely on that
 * holder existing.
 */
package com.vv51.imageloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vv51.imageloader.fresco.FrescoImageHolder;
import com.vv51.imageloader.glide.GlideImageHolder;
import com.vv51.imageloader.tools.IScrollLoadAdapter;

import java.io.File;

public class ImageContentView extends FrameLayout {

    private IImageHolder mImageHolder;

    /**
     * Only the inflation constructor exists, so the view is built from XML or by passing an
     * AttributeSet, which may be null.
     */
    public ImageContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }


    /**
     * ImageLoader.init must run first: if getType returns neither FRESCO nor GLIDE, for example
     * null, mImageHolder stays null and the call to its init throws a NullPointerException.
     */
    private void init(Context context, AttributeSet attrs) {

        // The hierarchy is parsed before the holder exists, so parsing does not depend on the
        // loader type.
        ImageHierarchy imageHierarchy = parseHierarchy(context, attrs);
        // MATCH_PARENT in both directions makes the holder's view fill this frame.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (ImageLoader.getType() == ImageLoaderType.FRESCO) {
            mImageHolder = new FrescoImageHolder();
        } else if (ImageLoader.getType() == ImageLoaderType.GLIDE) {
            mImageHolder = new GlideImageHolder();
        }
        mImageHolder.init(context);
        mImageHolder.setImageHierarchy(imageHierarchy);
        addView(mImageHolder.getView(), layoutParams);
    }

    /**
     * Reads only the attributes actually set on the view: getIndexCount and getIndex walk the
     * indices that are present, so any attribute left out keeps the ImageHierarchy default, such
     * as true for every round-corner flag. With null attrs the defaults are returned untouched.
     */
    private ImageHierarchy parseHierarchy(Context context, AttributeSet attrs) {
        ImageHierarchy imageHierarchy = new ImageHierarchy();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageHierarchy);
            try {
                int count = typedArray.getIndexCount();
                // Branch order does not matter, since each index matches at most one styleable
                // constant.
                for (int i = 0; i < count; i++) {
                    int typeFromIndex = typedArray.getIndex(i);
                    // Scale types are stored as raw ints; -2 is only the fallback given to getInt
                    // and is passed on unchanged.
                    if (typeFromIndex == R.styleable.ImageHierarchy_imageActualImageScaleType) {
                        imageHierarchy.setActualImageScaleType(typedArray.getInt(typeFromIndex, -2));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_placeholderImage) {
                        // Drawable references become resource ids, with 0 as the fallback when the
                        // value is not a resource.
                        imageHierarchy.setPlaceholderImage(typedArray.getResourceId(typeFromIndex, 0));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_pressedStateOverlayImage) {
                        imageHierarchy.setPressedStateOverlayImage(typedArray.getResourceId(typeFromIndex, 0));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_progressBarImage) {
                        imageHierarchy.setProgressBarImage(typedArray.getResourceId(typeFromIndex, 0));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_fadeDuration) {
                        // fadeDuration goes through getInt like the scale types, with 0 as the
                        // fallback; its unit is left to the holder.
                        imageHierarchy.setFadeDuration(typedArray.getInt(typeFromIndex, 0));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_viewAspectRatio) {
                        imageHierarchy.setDesiredAspectRatio(typedArray.getFloat(typeFromIndex, 0));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_imagePlaceholderImageScaleType) {
                        imageHierarchy.setPlaceholderImageScaleType(typedArray.getInt(typeFromIndex, -2));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_retryImage) {
                        imageHierarchy.setRetryImage(typedArray.getResourceId(typeFromIndex, 0));

                    } else if (typeFromIndex == R.styleable.ImageHierarchy_imageRetryImageScaleType) {
                        imageHierarchy.setRetryImageScaleType(typedArray.getInt(typeFromIndex, -2));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_failureImage) {
                        imageHierarchy.setFailureImage(typedArray.getResourceId(typeFromIndex, 0));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_imageFailureImageScaleType) {
                        imageHierarchy.setFailureImageScaleType(typedArray.getInt(typeFromIndex, -2));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_imageProgressBarImageScaleType) {
                        imageHierarchy.setProgressBarImageScaleType(typedArray.getInt(typeFromIndex, -2));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_progressBarAutoRotateInterval) {
                        imageHierarchy.setProgressBarAutoRotateInterval(typedArray.getInteger(typeFromIndex, 0));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_backgroundImage) {
                        imageHierarchy.setBackgroundImage(typedArray.getResourceId(typeFromIndex, 0));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_overlayImage) {
                        imageHierarchy.setOverlayImage(typedArray.getResourceId(typeFromIndex, 0));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_roundAsCircle) {
                        imageHierarchy.setRoundAsCircle(typedArray.getBoolean(typeFromIndex, false));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_roundedCornerRadius) {
                        // getDimensionPixelSize converts to whole pixels: 8dp on a screen with
                        // density 2.0 gives 16.
                        imageHierarchy.setRoundedCornerRadius(typedArray.getDimensionPixelSize(typeFromIndex, 0));

                    } else if (typeFromIndex == R.styleable.ImageHierarchy_roundTopLeft) {
                        // Setting roundTopLeft to false flips only that corner; the other seven
                        // corner flags stay true.
                        imageHierarchy.setRoundTopLeft(typedArray.getBoolean(typeFromIndex, false));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_roundTopRight) {
                        imageHierarchy.setRoundTopRight(typedArray.getBoolean(typeFromIndex, false));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_roundBottomLeft) {
                        imageHierarchy.setRoundBottomLeft(typedArray.getBoolean(typeFromIndex, false));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_roundBottomRight) {
                        imageHierarchy.setRoundBottomRight(typedArray.getBoolean(typeFromIndex, false));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_roundTopStart) {
                        imageHierarchy.setRoundTopStart(typedArray.getBoolean(typeFromIndex, false));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_roundTopEnd) {
                        imageHierarchy.setRoundTopEnd(typedArray.getBoolean(typeFromIndex, false));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_roundBottomStart) {
                        imageHierarchy.setRoundBottomStart(typedArray.getBoolean(typeFromIndex, false));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_roundBottomEnd) {
                        imageHierarchy.setRoundBottomEnd(typedArray.getBoolean(typeFromIndex, false));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_roundWithOverlayColor) {
                        // Colors arrive as packed ARGB ints from getColor, with 0 if the value
                        // cannot be read.
                        imageHierarchy.setRoundWithOverlayColor(typedArray.getColor(typeFromIndex, 0));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_roundingBorderWidth) {
                        imageHierarchy.setRoundingBorderWidth(typedArray.getDimensionPixelSize(typeFromIndex, 0));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_roundingBorderColor) {
                        imageHierarchy.setRoundingBorderColor(typedArray.getColor(typeFromIndex, 0));
                    } else if (typeFromIndex == R.styleable.ImageHierarchy_roundingBorderPadding) {
                        imageHierarchy.setRoundingBorderPadding(typedArray.getDimensionPixelSize(typeFromIndex, 0));
                    }
                }
            } finally {
                // recycle sits in finally so the TypedArray is returned even if a setter throws;
                // it must not be used afterwards.
                typedArray.recycle();
            }
        }
        return imageHierarchy;
    }


    /**
     * Each setter below only forwards to the holder chosen at construction; how the image is
     * loaded is up to that holder.
     */
    public void setImageUri(Uri uri) {
        mImageHolder.setImageUri(uri);
    }

    public void setImageResource(int resId) {
        mImageHolder.setImageResource(resId);
    }

    public void setImageForAnimRes(int resId) {
        mImageHolder.setImageForAnimRes(resId);
    }

    /**
     * Same as setImageUri(Uri), but also passes the IScrollLoadAdapter through for the holder to
     * use.
     */
    public void setImageUri(Uri uri, IScrollLoadAdapter scrollLoadAdapter) {
        mImageHolder.setImageUri(uri, scrollLoadAdapter);
    }

    public void setImageForFile(File file) {
        mImageHolder.setImageForFile(file);
    }

    /**
     * Forwards the callback; the holder decides when onImageSet or onLoadFail fire.
     */
    public void setOnLoadCallback(IOnImageLoadCallback imageLoadCallback) {
        mImageHolder.setOnLoadCallback(imageLoadCallback);
    }

}
