/*
 * Shows images in a plain ImageView through Glide and turns an ImageHierarchy into
 * transformations, an optional placeholder thumbnail and a timing listener. init must run first to
 * supply the context and create the view. setImageHierarchy must also come before any URI, file or
 * resource load, because startRequestImage reads the hierarchy on every call. The file and
 * scroll-adapter entry points both end in setImageUri and the same request path.
 */
package com.vv51.imageloader.glide;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.vv51.base.stat.StatisticsUtil;
import com.vv51.imageloader.IImageHolder;
import com.vv51.imageloader.IOnImageLoadCallback;
import com.vv51.imageloader.ImageHierarchy;
import com.vv51.imageloader.ScaleTypeEnum;
import com.vv51.imageloader.tools.IScrollLoadAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GlideImageHolder implements IImageHolder
{
    private Context mContext;

    private ImageView mContentIv;
    private ImageHierarchy mImageHierarchy;

    @Override
    public void init(Context context)
    {
        mContext = context;
        mContentIv = new ImageView(context);
    }

    @Override
    public View getView()
    {
        return mContentIv;
    }

    @Override
    public void setOnLoadCallback(IOnImageLoadCallback callback)
    {

    }

    @Override
    public void setImageHierarchy(ImageHierarchy hierarchy)
    {
        mImageHierarchy = hierarchy;
    }

    @Override
    public void setImageUri(Uri imageUri)
    {
        // A null URI, or one whose string form is empty, becomes Uri.EMPTY, so Glide always gets a
        // non-null model.
        imageUri = (imageUri == null || TextUtils.isEmpty(imageUri.toString())) ? Uri.EMPTY : imageUri;
        startRequestImage(Glide.with(mContext).load(imageUri));
    }

    @Override
    public void setImageResource(int resId)
    {
        startRequestImage(Glide.with(mContext).load(resId));
    }
    private void startRequestImage(RequestBuilder builder)
    {
        RequestOptions options = new RequestOptions();

        // Glide applies these in list order: the image is scaled first, then its corners are
        // rounded, then it is cropped to a circle when the hierarchy asks for one.
        List<Transformation> trans = new ArrayList<>();
        trans.add(getScaleTransformation());
        trans.add(getCornerTransformation());
        if (mImageHierarchy.isRoundAsCircle())
            trans.add(new CircleCrop());

        Transformation[] transArr = new Transformation[trans.size()];
        if (transArr.length > 0)
        {
            options.transform(trans.toArray(transArr));
        }
        builder.apply(options);

        if (mImageHierarchy.getPlaceholderImage() != 0)
        {
            // The placeholder resource is loaded as a thumbnail with the same options, so it is
            // shaped like the final image while the main load runs.
            builder.thumbnail(Glide.with(mContext).load(mImageHierarchy.getPlaceholderImage()).apply(options));

        }
        builder.listener(new RequestListener()
        {
            // Set when the listener is built, just before into() starts the request, so the
            // reported time runs from request start to resource ready.
            private long mStartTime = System.currentTimeMillis();

            @Override
            public boolean onLoadFailed(GlideException e, Object resource, Target target, boolean isFirstResource)
            {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource)
            {
                StatisticsUtil.reportImageRequestTime(System.currentTimeMillis() - mStartTime);
                // Both callbacks return false, so Glide still delivers the resource or the failure
                // to the ImageView itself.
                return false;
            }
        }).into(mContentIv);
    }
    private Transformation getScaleTransformation()
    {
        int imageScaleType = mImageHierarchy.getActualImageScaleType();
        if (imageScaleType == ScaleTypeEnum.CENTER_CROP.index())
        {
            return new CenterCrop();
        } else if (imageScaleType == ScaleTypeEnum.FIT_CENTER.index())
        {
            return new FitCenter();
        }
        // Any other scale type falls back to CenterCrop.
        return new CenterCrop();
    }

    private Transformation getCornerTransformation()
    {
        int roundedCornerRadius = mImageHierarchy.getRoundedCornerRadius();
        // Each corner gets either the shared radius or 0. A radius of 12 with only the top corners
        // enabled gives CornerTransform(12, 12, 0, 0).
        int round1 = mImageHierarchy.isRoundTopLeft() ? roundedCornerRadius : 0;
        int round2 = mImageHierarchy.isRoundTopRight() ? roundedCornerRadius : 0;
        int round3 = mImageHierarchy.isRoundBottomLeft() ? roundedCornerRadius : 0;
        int round4 = mImageHierarchy.isRoundBottomRight() ? roundedCornerRadius : 0;
        return new CornerTransform(round1, round2, round3, round4);
    }

    @Override
    public void setImageForFile(File file)
    {
        Uri uri = Uri.fromFile(file);
        setImageUri(uri);
    }

    @Override
    public void setImageForAnimRes(int id)
    {
        // Loads the resource directly, without the hierarchy's transformations, placeholder or
        // timing listener.
        Glide.with(mContext).load(id).into(mContentIv);
    }

    @Override
    public void setImageUri(Uri imageUri, IScrollLoadAdapter scrollAdapter)
    {
        // The scroll adapter is ignored, and loading works exactly as in the one-argument form.
        setImageUri(imageUri);
    }
}
