/*
 * Adapts the image-holder interface to BaseSimpleDrawee: init creates the view, setImageHierarchy
 * turns an ImageHierarchy of resource ids and integer codes into a Fresco GenericDraweeHierarchy,
 * and the setters forward URIs, resource ids and files to the view. init must run before any other
 * method, since each of them reads the Context or the view it stores. Resource ids become resource
 * URIs, so they take the same request path as other images.
 */
package com.vv51.imageloader.fresco;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.vv51.imageloader.IImageHolder;
import com.vv51.imageloader.IOnImageLoadCallback;
import com.vv51.imageloader.ImageHierarchy;
import com.vv51.imageloader.exception.XmlException;
import com.vv51.imageloader.tools.IScrollLoadAdapter;

import java.io.File;

/**
 * 基于Fresco实现图像加载的imageview
 */
public class FrescoImageHolder implements IImageHolder {

    private Context mContext;

    /**
     * Created in init and returned by getView; every load is forwarded to it.
     */
    private BaseSimpleDrawee mSimpleBsd;

    @Override
    public void init(Context context) {
        mContext = context;
        mSimpleBsd = new BaseSimpleDrawee(mContext);
    }

    @Override
    public void setImageHierarchy(ImageHierarchy imageHierarchy) {
        GenericDraweeHierarchyBuilder draweeHierarchyBuilder = new GenericDraweeHierarchyBuilder(mContext.getResources());
        // A resource id of 0 becomes a null drawable and a scale code of -1 a null scale type, so
        // that layer gets no drawable or no explicit scale type.
        draweeHierarchyBuilder.setFadeDuration(imageHierarchy.getFadeDuration())
                .setActualImageScaleType(getScaleTypeFromXml(imageHierarchy.getActualImageScaleType()))
                .setPlaceholderImage(getDrawable(imageHierarchy.getPlaceholderImage()))
                .setPlaceholderImageScaleType(getScaleTypeFromXml(imageHierarchy.getPlaceholderImageScaleType()))
                .setFailureImage(getDrawable(imageHierarchy.getFailureImage()))
                .setDesiredAspectRatio(imageHierarchy.getDesiredAspectRatio())
                .setFailureImageScaleType(getScaleTypeFromXml(imageHierarchy.getFailureImageScaleType()))
                .setRetryImage(getDrawable(imageHierarchy.getRetryImage()))
                .setRetryImageScaleType(getScaleTypeFromXml(imageHierarchy.getRetryImageScaleType()))
                .setProgressBarImage(getDrawable(imageHierarchy.getProgressBarImage()))
                .setProgressBarImageScaleType(getScaleTypeFromXml(imageHierarchy.getProgressBarImageScaleType()))
                .setBackground(getDrawable(imageHierarchy.getBackgroundImage()))
                .setOverlay(getDrawable(imageHierarchy.getOverlayImage()))
                .setPressedStateOverlay(getDrawable(imageHierarchy.getPressedStateOverlayImage()));

        //set image圆角相关设置
        getRoundingParams(draweeHierarchyBuilder).setRoundAsCircle(imageHierarchy.isRoundAsCircle());

        // 设置圆角
        boolean useNewRTLSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && mContext.getResources().getConfiguration().getLayoutDirection() ==
                View.LAYOUT_DIRECTION_RTL;

        // Rounding params always exist from the circle setting on, and each call changes the same
        // instance. Each corner needs a physical flag and a relative one; under a right-to-left
        // layout on API 17 and above, start and end are swapped, e.g. top-start then needs
        // top-left and top-end.
        boolean roundTopStart = useNewRTLSupport ?
                (imageHierarchy.isRoundTopLeft() && imageHierarchy.isRoundTopEnd()) :
                (imageHierarchy.isRoundTopLeft() && imageHierarchy.isRoundTopStart());

        boolean roundTopEnd = useNewRTLSupport ?
                (imageHierarchy.isRoundTopRight() && imageHierarchy.isRoundTopStart()) :
                (imageHierarchy.isRoundTopRight() && imageHierarchy.isRoundTopEnd());

        boolean roundBottomEnd = useNewRTLSupport ?
                (imageHierarchy.isRoundBottomRight() && imageHierarchy.isRoundBottomStart()) :
                (imageHierarchy.isRoundBottomRight() && imageHierarchy.isRoundBottomEnd());

        boolean roundBottomStart = useNewRTLSupport ?
                (imageHierarchy.isRoundBottomLeft() && imageHierarchy.isRoundBottomEnd()) :
                (imageHierarchy.isRoundBottomLeft() && imageHierarchy.isRoundBottomStart());

        // A fully transparent color, 0, counts as unset, so no overlay color is applied.
        if (imageHierarchy.getRoundWithOverlayColor() != 0x00000000)
            getRoundingParams(draweeHierarchyBuilder).setOverlayColor(imageHierarchy.getRoundWithOverlayColor());

        getRoundingParams(draweeHierarchyBuilder).setBorderWidth(imageHierarchy.getRoundingBorderWidth());
        getRoundingParams(draweeHierarchyBuilder).setBorderColor(imageHierarchy.getRoundingBorderColor());
        getRoundingParams(draweeHierarchyBuilder).setPadding(imageHierarchy.getRoundingBorderPadding());

        // 自动旋转控件
        if (imageHierarchy.getProgressBarImage() != 0 && imageHierarchy.getProgressBarAutoRotateInterval() != 0) {
            Drawable progressBarImage = draweeHierarchyBuilder.getProgressBarImage();
            AutoRotateDrawable autoRotateDrawable = new AutoRotateDrawable(progressBarImage, imageHierarchy.getProgressBarAutoRotateInterval());
            draweeHierarchyBuilder.setProgressBarImage(autoRotateDrawable);
        }

        // Radii go to top-left, top-right, bottom-right and bottom-left in that order; a corner
        // whose flags are not both set gets 0, and a radius of 0 or less leaves the corners
        // unchanged.
        if (imageHierarchy.getRoundedCornerRadius() > 0) {
            getRoundingParams(draweeHierarchyBuilder).setCornersRadii(roundTopStart ? imageHierarchy.getRoundedCornerRadius() : 0, roundTopEnd ? imageHierarchy.getRoundedCornerRadius() : 0, roundBottomEnd ? imageHierarchy.getRoundedCornerRadius() : 0, roundBottomStart ? imageHierarchy.getRoundedCornerRadius() : 0);//左上，右上，右下，左下
        }

        mSimpleBsd.setHierarchy(draweeHierarchyBuilder.build());
    }

    /**
     * Returns the builder's own rounding params, creating them on the first call, so setters on
     * the result change what build() uses.
     */
    private RoundingParams getRoundingParams(GenericDraweeHierarchyBuilder draweeHierarchyBuilder) {
        if (draweeHierarchyBuilder.getRoundingParams() == null)
            draweeHierarchyBuilder.setRoundingParams(new RoundingParams());
        return draweeHierarchyBuilder.getRoundingParams();
    }

    /**
     * Resource id 0 means no drawable; Context.getDrawable is used from Lollipop on and
     * Resources.getDrawable before it.
     */
    private Drawable getDrawable(int resId) {
        if (resId == 0)
            return null;

        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = mContext.getDrawable(resId);
        } else {
            drawable = mContext.getResources().getDrawable(resId);
        }
        return drawable;
    }

    /**
     * Maps the XML attribute code to a Fresco scale type: -1 means none, 0 to 8 map in the listed
     * order, and any other value throws XmlException, which aborts setImageHierarchy.
     */
    private ScalingUtils.ScaleType getScaleTypeFromXml(int scaleTypeAttr) {
        switch (scaleTypeAttr) {
            case -1:
                return null;
            case 0:
                return ScalingUtils.ScaleType.FIT_XY;
            case 1:
                return ScalingUtils.ScaleType.FIT_START;
            case 2:
                return ScalingUtils.ScaleType.FIT_CENTER;
            case 3:
                return ScalingUtils.ScaleType.FIT_END;
            case 4:
                return ScalingUtils.ScaleType.CENTER;
            case 5:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            case 6:
                return ScalingUtils.ScaleType.CENTER_CROP;
            case 7:
                return ScalingUtils.ScaleType.FOCUS_CROP;
            case 8:
                return ScalingUtils.ScaleType.FIT_BOTTOM_START;
            default:
                throw new XmlException("XML attribute not specified!");
        }
    }

    @Override
    public View getView() {
        return mSimpleBsd;
    }

    @Override
    public void setImageUri(Uri url) {
        mSimpleBsd.setImageURI(url);
    }

    /**
     * Resource images go through a res URI, which BaseSimpleDrawee keeps out of the disk cache.
     */
    @Override
    public void setImageResource(int resId) {
        mSimpleBsd.setImageURI(UriUtil.getUriForResourceId(resId));
    }

    @Override
    public void setImageForAnimRes(int resId) {
        // Same path as setImageResource; playback follows the view's auto-play setting, which
        // defaults to on.
        mSimpleBsd.setImageURI(UriUtil.getUriForResourceId(resId));
    }

    @Override
    public void setImageForFile(File file) {
        // Caps the decoded longest side at the view width, or the screen width before layout,
        // unless the view has resize options set.
        mSimpleBsd.setImageForFile(file);
    }

    @Override
    public void setImageUri(Uri uri, IScrollLoadAdapter loadAdapter) {
        mSimpleBsd.setImageURI(uri, loadAdapter);
    }

    @Override
    public void setOnLoadCallback(IOnImageLoadCallback iOnImageLoadCallback) {
        mSimpleBsd.setOnLoadCallback(iOnImageLoadCallback);
    }
}
