/*
 * String helpers: URL-encodes text as UTF-8 with spaces as %20, and tests for null or empty
 * character sequences.
 */
package com.valviza.unblock.free.accelerator.top.util;

import com.dalbemex.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtil
{
    private static Logger sLog = Logger.createOnlineDebugLogger(StringUtil.class);

    /**
     * 封装URL编码
     */
    public static String encode(String s) {
        String str;
        try {
	        String enc = "utf-8";
	        str = URLEncoder.encode(s, enc);
	        // URLEncoder writes spaces as "+", so "a b" becomes "a%20b". A literal plus in the
	        // input is already "%2B" at this point, so only spaces are changed.
	        return str.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
	        sLog.e(e);
	        str = URLEncoder.encode(s);
	        return str;
        }
    }

    public static boolean isEmpty(CharSequence str)
    {
        return (str == null) || (str.length() == 0);
    }

}
