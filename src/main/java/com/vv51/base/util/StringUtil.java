/*
 * Null-tolerant string comparisons, URL encoding that writes spaces as %20, and compact K/M/B
 * rendering of counts, all as static methods with no state besides the logger.
 */
package com.vv51.base.util;

import com.draravio.kangaroo.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串操作工具类。
 * <p/>
 */
public class StringUtil {

    static {
        Pattern p = Pattern.compile("\\S*[?]\\S*");
    }
    private static Logger sLog = Logger.createOnlineDebugLogger(StringUtil.class);

    public static boolean isEmpty(CharSequence string) {
        return string == null || string.length() == 0;
    }

    public static boolean equals(CharSequence string, CharSequence other) {
        return (string == null ? other == null : string.equals(other));
    }

    /**
     * 字符串是否相等，null与空串视为相等
     *
     * @param string
     * @param other
     * @return
     */
    public static boolean equalsContainsEmpty(CharSequence string, CharSequence other) {
        // null and "" compare equal; any non-empty value needs equals to hold.
        if (isEmpty(string)) {
            return isEmpty(other);
        } else {
            return string.equals(other);
        }
    }



    /**
     * encode 字符串，空格编码为%20
     *
     * @param str
     * @return
     */
    public static String encode(String str) {
        try {
            str = URLEncoder.encode(str, "utf-8");
            // URLEncoder writes spaces as '+' and a literal plus as %2B, so this replace touches
            // spaces only: "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
            return str.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            sLog.e(e);
            // Fallback encodes the original input with the platform default charset and keeps
            // spaces as '+'.
            return URLEncoder.encode(str);
        }
    }

    /**
     * K/M/B格式转换
     *
     * @param num
     * @return
     */
    public static String formatPostNumber(long num) {
        StringBuilder str = new StringBuilder();
        // Negative values also take this branch and print unchanged.
        if (num < 1000) {
            str.append("").append(num);
        } else if (num < 1000000) {
            str.append(getFormatNumber(num, 1000)).append("K");
        } else if (num < 1000000000) {
            str.append(getFormatNumber(num, 1000000)).append("M");
        } else {
            str.append(getFormatNumber(num, 1000000000)).append("B");
        }
        return str.toString();
    }

    private static String getFormatNumber(long num, int mod) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
        // One decimal with Locale.US, so the separator is always '.': 1234567 / 1000000 = 1.234567
        // gives "1.2M", and 2000 gives "2.0", trimmed to "2K".
        String format = decimalFormat.format(num * 1.0 / mod);
        if (format.endsWith(".0")) {
            format = format.substring(0, format.length() - 2);
        }
        return format;
    }



}
