/*
 * Reads strings, colors and drawables from the application's Resources, applying the app language
 * through LanguageUtil before each lookup. dip2px converts dp values to pixels.
 */
package com.valviza.unblock.free.accelerator.top.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;

public class RsrcsUtils
{

    private static final Logger sLog = Logger.createOnlineDebugLogger(RsrcsUtils.class);
    public static String getString(int resId)
    {
        return getResources().getString(resId);
    }
    public static Resources getResources(){
        // The language is reapplied on every access, so each lookup uses the current app language.
        LanguageUtil.setLanguage(AcceleratorApplication.getApplicationLike().getResources());
        return AcceleratorApplication.getApplicationLike().getResources();
    }

    public static String getString(int resId, Object... formatArgs)
    {
        String value = getResources().getString(resId);

        // The stored string is the format pattern, e.g. "%1$d items" with 3 yields "3 items".
        return String.format(value, formatArgs);
    }

    public static int getColor(int resId)
    {
        return ResourcesCompat.getColor(getResources(), resId, null);
    }

    public static Drawable getDrawable(int resId)
    {
        return ResourcesCompat.getDrawable(getResources(), resId, null);
    }

	public static int dip2px(Context ctx, float dipValue)
	{
		// Without a context a density of 3 is assumed. Adding 0.5 rounds to the nearest pixel,
		// e.g. 10 dp at density 2.75 is 27.5, which becomes 28 px.
		float scale = (ctx != null) ? ctx.getResources().getDisplayMetrics().density : 3;
		return (int) (dipValue * scale + 0.5f);
	}
}
