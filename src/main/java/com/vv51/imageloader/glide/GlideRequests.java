/*
 * Makes Glide hand out GlideRequest builders and keep GlideOptions as its default options.
 * asBitmap, asDrawable and load all build through as(), which is why their casts hold.
 */
package com.vv51.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager
{
    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context)
    {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions)
    {
        // Options that are already GlideOptions are stored as given. Any other RequestOptions is
        // copied onto a new GlideOptions, so the stored default is always of the subclass type.
        if (requestOptions instanceof GlideOptions)
        {
            super.setRequestOptions(requestOptions);
        }
        else
        {
            super.setRequestOptions(new GlideOptions().apply(requestOptions));
        }
    }
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every typed builder is created here and carries this manager, so each request is tied to
        // the manager's lifecycle.
        return new GlideRequest<>(
                glide,
                this,
                resourceClass,
                context
        );
    }
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }
    @Override
    public GlideRequest<Drawable> load(Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @Override
    public GlideRequest<Drawable> load(Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }
}
