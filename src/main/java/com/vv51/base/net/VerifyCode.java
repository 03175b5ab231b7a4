/*
 * Builds a request signature as the MD5 of token, timestamp, request id and a key from ToolKit,
 * concatenated in that order.
 */
package com.vv51.base.net;

import com.dalbemex.ToolKit;
import com.vv51.base.ApplicationHolder;
import com.vv51.base.util.Md5;

public class VerifyCode {

    public static String getHttpEncryptCode(String token, String reqId, long time) {
        // md5(token + timestamp + reqId + key)
        String keyt = getKey();
        return Md5.getMd5(token + time + reqId + keyt);
    }

    public static String getKey() {
        String key= ToolKit.getInstance(ApplicationHolder.getApplicationLike()).getAcceleratorTKey();
        return key;
    }
}
