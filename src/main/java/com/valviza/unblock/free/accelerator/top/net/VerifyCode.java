/*
 * Computes an MD5 request signature from key, date, param and an app-wide secret key, joined in
 * that order.
 */
package com.valviza.unblock.free.accelerator.top.net;

import com.dalbemex.ToolKit;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.vv51.base.util.Md5;

public class VerifyCode {
    public static String getHttpEncryptCode(String key, String param, long date) {
        // For example, key "a", date 1000 and param "b" give "a1000b" followed by getKey() before
        // hashing.
        String str = key + date + param + getKey();
        return Md5.getMd5(str);
    }

    public static String getKey() {
        return ToolKit.getInstance(AcceleratorApplication.getInstance().getApplication()).getAcceleratorTKey();
    }

}
