/*
 * Rounds each of the four bitmap corners by its own radius and gives Glide a matching identity.
 * equals and hashCode compare all four radii for in-memory cache keys, and updateDiskCacheKey
 * hashes the class name plus the radii. Transforms with equal radii therefore share cached
 * results, and any differing radius gets separate entries.
 */
package com.vv51.imageloader.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CornerTransform extends BitmapTransformation
{
    /**
     * Written first into the disk cache key so these keys stay apart from keys written by other
     * transformations.
     */
    private static final byte[] ID_BYTE_ARR = "com.vv51.imageloader.glide.CornerTransform".getBytes(Key.CHARSET);

    private final int mTopLeftRadius;
    private final int mTopRightRadius;
    private final int mBottomLeftRadius;
    private final int mBottomRightRadius;

    public CornerTransform(int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius)
    {
        mTopLeftRadius = topLeftRadius;
        mTopRightRadius = topRightRadius;
        mBottomLeftRadius = bottomLeftRadius;
        mBottomRightRadius = bottomRightRadius;
    }

    @Override
    protected Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight)
    {
        // The library takes radii clockwise from top-left, so bottom-right is passed before
        // bottom-left. outWidth and outHeight are unused, so each radius is measured in pixels of
        // the incoming bitmap.
        return TransformationUtils.roundedCorners(bitmapPool, bitmap, mTopLeftRadius, mTopRightRadius, mBottomRightRadius, mBottomLeftRadius);
    }

    @Override
    public int hashCode()
    {
        int hashCode = Util.hashCode(Util.hashCode(mTopLeftRadius), Util.hashCode(mTopRightRadius));
        hashCode = Util.hashCode(hashCode, Util.hashCode(Util.hashCode(mBottomLeftRadius), Util.hashCode(mBottomRightRadius)));
        return Util.hashCode(-1257657239, hashCode);
    }

    @Override
    public boolean equals(Object object)
    {
        if (object instanceof CornerTransform)
        {
            CornerTransform other = (CornerTransform) object;
            return other.mTopLeftRadius == mTopLeftRadius &&
                    other.mTopRightRadius == mTopRightRadius &&
                    other.mBottomLeftRadius == mBottomLeftRadius &&
                    other.mBottomRightRadius == mBottomRightRadius;
        }
        return false;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest)
    {
        // 不同模式分别缓存
        messageDigest.update(ID_BYTE_ARR);

        // Four big-endian ints in constructor order fill exactly 16 bytes. Radii (8, 8, 0, 0)
        // become 00 00 00 08 00 00 00 08 followed by eight zero bytes.
        byte[] radiusData = ByteBuffer.allocate(4 * 4).putInt(mTopLeftRadius).putInt(mTopRightRadius)
                .putInt(mBottomLeftRadius).putInt(mBottomRightRadius).array();
        messageDigest.update(radiusData);
    }
}
