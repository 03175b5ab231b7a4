package com.vv51.base.util;

import android.Manifest;
import android.os.Build;

/**
 * The runtime permissions an app needs to read the photos and videos on the device: the media
 * permissions from Android 13 (API 33), external-storage read before it.
 */
public class PermissionUtil {

    public static final String[] readStorePermission = Build.VERSION.SDK_INT >= 33
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    public static String[] getReadStorePermission() {
        return readStorePermission.clone();
    }
}
