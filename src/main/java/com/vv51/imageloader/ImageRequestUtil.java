/*
 * Points an ImageContentView at a network image. The two shorter overloads default to SMALL_IMG
 * with no scroll adapter or callback. The full form rewrites the address through
 * PictureSizeFormatUtil.formatPictureUri for the chosen size and attaches the callback. Only then
 * does it hand the parsed Uri and the adapter to the view.
 */
package com.vv51.imageloader;

import android.net.Uri;

import com.vv51.imageloader.tools.IScrollLoadAdapter;

public class ImageRequestUtil {
    public static void setNetworkImageResources(ImageContentView imageView, String uri) {
        setNetworkImageResources(imageView, uri, PictureSizeFormatUtil.PictureResolution.SMALL_IMG);
    }

    public static void setNetworkImageResources(ImageContentView imageView, String uri,
                                                PictureSizeFormatUtil.PictureResolution resolution) {
        setNetworkImageResources(imageView, uri, resolution, null, null);
    }

    public static void setNetworkImageResources(ImageContentView imageView, String uri,
                                                PictureSizeFormatUtil.PictureResolution resolution,
                                                IScrollLoadAdapter scrollAdapter, IOnImageLoadCallback resultListener) {
        if (imageView == null) {
            return;
        }
        // A null address becomes "", which formatPictureUri returns unchanged, so the view still
        // receives a parsed Uri.
        if (uri == null) {
            uri = "";
        }
        uri = PictureSizeFormatUtil.formatPictureUri(uri, resolution);

        imageView.setOnLoadCallback(resultListener);
        imageView.setImageUri(Uri.parse(uri), scrollAdapter);
    }
}
