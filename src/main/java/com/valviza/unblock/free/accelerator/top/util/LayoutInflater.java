/*
 * Wraps Android's LayoutInflater so that each inflated view gets an explicit layout direction from
 * the application's RTL flag. The same flag picks the text direction set on a TextView. The
 * two-argument inflate inflates without a parent.
 */
package com.valviza.unblock.free.accelerator.top.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;

public class LayoutInflater {
    public static View inflate(Context context, int resource) {
        return inflate(context, resource, null, false);
    }

    public static View inflate(Context context, int resource, ViewGroup root, boolean attachToRoot) {
        View view = android.view.LayoutInflater.from(context).inflate(resource, root, attachToRoot);
        // The direction is set explicitly to RTL or LTR instead of being left to the system, so
        // the view follows the app's RTL setting.
        int layoutDirection = AcceleratorApplication.getInstance().isRtl() ?
                View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
        view.setLayoutDirection(layoutDirection);
        return view;
    }


    public static void setTextDirection(TextView textView) {
        // In RTL mode text direction follows the first strong character; otherwise it is inherited
        // from the parent.
        int textDir = AcceleratorApplication.getInstance().isRtl() ?
                View.TEXT_DIRECTION_FIRST_STRONG : View.TEXT_DIRECTION_INHERIT;
        textView.setTextDirection(textDir);
    }
}
