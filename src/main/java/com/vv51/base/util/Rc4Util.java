/*
 * RC4 stream cipher. setKey runs the key schedule into the 256-entry box. make generates the
 * keystream from a copy of that box and XORs it with the input. Each call restarts from the same
 * box, so encrypt and decrypt are the same operation. setKey must be called before either one.
 */
package com.vv51.base.util;

/**
 * RC4工具类
 *
 */
public class Rc4Util {

    private int[] box = new int[256];

    public Rc4Util() {
    }

    /**
     * 密钥，很多资料都称之为种子，密钥流只与它有关
     *
     * @param key 密钥
     */
    public void setKey(String key) {
        // Uses the platform default charset; an empty key makes len 0, and the modulo below then
        // throws ArithmeticException.
        byte[] bytes = key.getBytes();
        int len = bytes.length;
        // 初始化S盒
        for (int i = 0; i < 256; ++i)
            box[i] = i;

        int t = 0;
        // 打乱S盒
        for (int i = 0; i < 256; ++i) {
            // Key bytes are masked to 0 to 255 and repeat cyclically, so a 5-byte key supplies
            // bytes 0 to 4 again and again across the 256 steps.
            t = (t + box[i] + (bytes[i % len] & 0xff)) % 256;
            int temp = box[t];
            box[t] = box[i];
            box[i] = temp;
        }
    }

    private byte[] make(byte[] buf) {
        int len = buf.length;
        byte[] out = new byte[len];
        int[] sBox = new int[256];
        // Working on a copy leaves box untouched, so one instance can process many buffers, each
        // starting from the beginning of the keystream.
        System.arraycopy(box, 0, sBox, 0, 256);
        int i = 0, j = 0, t = 0;
        for (int offset = 0; offset < len; ++offset) {
            i = (i + 1) % 256;
            j = (j + sBox[i]) % 256;
            int temp = sBox[i];
            sBox[i] = sBox[j];
            sBox[j] = temp;
            t = (sBox[i] + sBox[j]) % 256;
            out[offset] = (byte) (sBox[t] ^ buf[offset]);
        }
        return out;
    }

    /**
     * 加密方法
     *
     * @param buf 原始数据
     * @return 密文数据
     */
    public byte[] encrypt(byte[] buf) {
        return make(buf);
    }

    /**
     * 解密方法
     *
     * @param buf 密文数据
     * @return 原文数据
     */
    public byte[] decrypt(byte[] buf) {
        return make(buf);
    }

    public String encryptAndBase64(byte[] buf) {
        // Produces Base64 text of the ciphertext; base64Decrypt below reverses it with the same
        // key.
        return VVBase64Util.encodeBase64ToString(encrypt(buf));
    }

    public byte[] base64Decrypt(String s) {
        return decrypt(VVBase64Util.decodeBase64(s));
    }
}
