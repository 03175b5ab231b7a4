/*
 * Wraps ToolKit's RSA and RC4 routines for HTTP parameters: encryptKey RSA-encrypts a key,
 * encryptData RC4-encrypts text with that key, and decryption reverses both, first RSA-decrypting
 * the key and then RC4-decrypting the data with it.
 */
package com.vv51.base.net;

import com.dalbemex.ToolKit;
import com.vv51.base.ApplicationHolder;
import com.draravio.kangaroo.logger.Logger;

/**
 * 描述: HTTP参数加解密工具
 */
public class HttpEncryptUtil {
    private static Logger sLog = Logger.createOnlineDebugLogger(HttpEncryptUtil.class);

    private HttpEncryptUtil() {

    }

    public static String encryptKey(String key) {
        String encryptKey = ToolKit.getInstance(ApplicationHolder.getApplicationLike()).RSAEncryptData(key);
        // Newlines are stripped so the value fits in a single header.
        encryptKey = encryptKey.replace("\n", "");
        return encryptKey;
    }

    public static String encryptData(String parameter, String key) {
        String encryptData = ToolKit.getInstance(ApplicationHolder.getApplicationLike()).Rc4EncryptData(parameter, key);
        // Newlines are stripped so the ciphertext stays on one line inside the URL.
        encryptData = encryptData.replace("\n", "");
        return encryptData;
    }

    public static String decryption(String key, String data) {
        String rc4key = ToolKit.getInstance(ApplicationHolder.getApplicationLike()).RSADecryptData(key);
        String parameter = ToolKit.getInstance(ApplicationHolder.getApplicationLike()).Rc4DecryptData(data, rc4key);
        // A null result is logged together with the key and data, and null is returned.
        if (parameter == null) {
            sLog.i("reportRc4DecrypFailureL"+key+":"+data);
        }
        return parameter;
    }
}
