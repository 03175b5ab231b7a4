package com.vv51.base.util;

import android.util.Base64;

/**
 * Standard Base64 on one line, as Rc4Util stores its cipher text.
 */
public class VVBase64Util {

    public static String encodeBase64ToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
