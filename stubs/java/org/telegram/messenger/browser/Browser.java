package org.telegram.messenger.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the client framework's Browser: opens a link with the app that handles it (the
 * framework's in-app browser and its own t.me handling can't be had).
 */
public class Browser {

    public static void openUrl(Context context, String url) {
        if (url != null) {
            openUrl(context, Uri.parse(url));
        }
    }

    public static void openUrl(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
            // no app on the device handles the link
        }
    }
}
