/*
 * Stand-in for libtoolkit, the JNI library of com.dalbemex.ToolKit (init, accelerator key, makeMid,
 * RSA encrypt/decrypt, RC4 encrypt/decrypt), which can't be had. Plain C, no library but libc:
 * real RC4 and real RSA (PKCS#1 v1.5) with this project's own key pair and key from
 * toolkit_keys.h. It holds no key of the product's.
 *
 * Formats, as the Java callers use them:
 * - getAcceleratorTKey: TOOLKIT_TKEY (VerifyCode signs with it; DataDiskCacheUtil RC4s with it).
 * - makeMid(s): 32 lower-case hex characters, the 16 bytes of RC4(TOOLKIT_TKEY) over s (padded
 *   with zeros to 16 bytes) folded together: the same s gives the same mid.
 * - RSAEncryptData(s): base64, in lines of 64, of the public-key encryption (padding type 2) of
 *   s's UTF-8 bytes: the request's AES-KEY header (HttpEncryptUtil.encryptKey).
 * - RSADecryptData(b64): the public-key opening of a block the server made with the private key
 *   (padding type 1): the response's AES-KEY header, giving the response's RC4 key.
 * - Rc4EncryptData(s, key): base64, in lines of 64, of RC4(key's UTF-8 bytes) over s's UTF-8 bytes.
 * - Rc4DecryptData(b64, key): the reverse, as a UTF-8 string.
 * A failure (bad base64, bad padding, too long an input, a null argument) returns null.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "toolkit_keys.h"

#define WORDS 64 /* 2048-bit numbers in 32-bit words, least significant first */
#define KEY_BYTES (WORDS * 4)

/* ---------- bytes from and to Java strings ---------- */

static unsigned char *utf8_bytes(JNIEnv *env, jstring str, jsize *len) {
    jclass string_class = (*env)->GetObjectClass(env, str);
    jmethodID get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jbyteArray array = (jbyteArray) (*env)->CallObjectMethod(env, str, get_bytes, charset);
    if ((*env)->ExceptionCheck(env) || array == NULL) {
        return NULL;
    }
    *len = (*env)->GetArrayLength(env, array);
    unsigned char *bytes = malloc((size_t) *len + 1);
    (*env)->GetByteArrayRegion(env, array, 0, *len, (jbyte *) bytes);
    bytes[*len] = 0;
    return bytes;
}

static jstring utf8_string(JNIEnv *env, const unsigned char *bytes, size_t len) {
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");
    jbyteArray array = (*env)->NewByteArray(env, (jsize) len);
    (*env)->SetByteArrayRegion(env, array, 0, (jsize) len, (const jbyte *) bytes);
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    return (jstring) (*env)->NewObject(env, string_class, init, array, charset);
}

/* ---------- base64 ---------- */

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

/* Standard base64 with a line break after every 64 characters and at the end. */
static char *base64_encode(const unsigned char *in, size_t len) {
    size_t chars = (len + 2) / 3 * 4;
    char *out = malloc(chars + chars / 64 + 2);
    size_t o = 0, line = 0;
    for (size_t i = 0; i < len; i += 3) {
        uint32_t v = (uint32_t) in[i] << 16;
        if (i + 1 < len) v |= (uint32_t) in[i + 1] << 8;
        if (i + 2 < len) v |= in[i + 2];
        char quad[4] = {B64[(v >> 18) & 63], B64[(v >> 12) & 63],
                        i + 1 < len ? B64[(v >> 6) & 63] : '=', i + 2 < len ? B64[v & 63] : '='};
        for (int k = 0; k < 4; k++) {
            out[o++] = quad[k];
            if (++line == 64) {
                out[o++] = '\n';
                line = 0;
            }
        }
    }
    if (line > 0) out[o++] = '\n';
    out[o] = 0;
    return out;
}

/* Skips line breaks and spaces; returns NULL on any other character outside the alphabet. */
static unsigned char *base64_decode(const unsigned char *in, size_t len, size_t *out_len) {
    unsigned char *out = malloc(len / 4 * 3 + 3);
    uint32_t v = 0;
    int bits = 0, pad = 0;
    size_t o = 0;
    for (size_t i = 0; i < len; i++) {
        unsigned char c = in[i];
        const char *p;
        if (c == '\n' || c == '\r' || c == ' ' || c == '\t') continue;
        if (c == '=') {
            pad++;
            continue;
        }
        if (pad || c == 0 || (p = strchr(B64, c)) == NULL) {
            free(out);
            return NULL;
        }
        v = (v << 6) | (uint32_t) (p - B64);
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[o++] = (unsigned char) (v >> bits);
        }
    }
    *out_len = o;
    return out;
}

/* ---------- RC4 ---------- */

static void rc4(const unsigned char *key, size_t key_len, unsigned char *data, size_t len) {
    unsigned char s[256];
    for (int i = 0; i < 256; i++) s[i] = (unsigned char) i;
    for (int i = 0, j = 0; i < 256; i++) {
        j = (j + s[i] + key[i % key_len]) & 255;
        unsigned char t = s[i];
        s[i] = s[j];
        s[j] = t;
    }
    for (size_t n = 0, i = 0, j = 0; n < len; n++) {
        i = (i + 1) & 255;
        j = (j + s[i]) & 255;
        unsigned char t = s[i];
        s[i] = s[j];
        s[j] = t;
        data[n] ^= s[(s[i] + s[j]) & 255];
    }
}

/* ---------- RSA: numbers of WORDS words ---------- */

static void from_hex(uint32_t *x, const char *hex) {
    memset(x, 0, WORDS * 4);
    size_t len = strlen(hex);
    for (size_t i = 0; i < len; i++) {
        char c = hex[len - 1 - i];
        uint32_t d = c <= '9' ? (uint32_t) (c - '0') : (uint32_t) ((c | 32) - 'a' + 10);
        x[i / 8] |= d << (4 * (i % 8));
    }
}

static void from_bytes(uint32_t *x, const unsigned char *b) { /* KEY_BYTES big-endian bytes */
    for (int i = 0; i < WORDS; i++) {
        const unsigned char *p = b + KEY_BYTES - 4 * (i + 1);
        x[i] = (uint32_t) p[0] << 24 | (uint32_t) p[1] << 16 | (uint32_t) p[2] << 8 | p[3];
    }
}

static void to_bytes(unsigned char *b, const uint32_t *x) {
    for (int i = 0; i < WORDS; i++) {
        unsigned char *p = b + KEY_BYTES - 4 * (i + 1);
        p[0] = (unsigned char) (x[i] >> 24);
        p[1] = (unsigned char) (x[i] >> 16);
        p[2] = (unsigned char) (x[i] >> 8);
        p[3] = (unsigned char) x[i];
    }
}

/* a >= b over n words */
static int geq(const uint32_t *a, const uint32_t *b, int n) {
    for (int i = n - 1; i >= 0; i--) {
        if (a[i] != b[i]) return a[i] > b[i];
    }
    return 1;
}

/* r = a * b mod m, by the full product and bit-by-bit reduction */
static void mulmod(uint32_t *r, const uint32_t *a, const uint32_t *b, const uint32_t *m) {
    uint32_t prod[2 * WORDS] = {0};
    for (int i = 0; i < WORDS; i++) {
        uint64_t carry = 0;
        for (int j = 0; j < WORDS; j++) {
            uint64_t t = (uint64_t) a[i] * b[j] + prod[i + j] + carry;
            prod[i + j] = (uint32_t) t;
            carry = t >> 32;
        }
        prod[i + WORDS] = (uint32_t) carry;
    }
    uint32_t rem[WORDS + 1] = {0}, mod[WORDS + 1] = {0};
    memcpy(mod, m, WORDS * 4);
    for (int bit = 2 * WORDS * 32 - 1; bit >= 0; bit--) {
        for (int i = WORDS; i > 0; i--) rem[i] = rem[i] << 1 | rem[i - 1] >> 31;
        rem[0] = rem[0] << 1 | ((prod[bit / 32] >> (bit % 32)) & 1);
        if (geq(rem, mod, WORDS + 1)) {
            uint64_t borrow = 0;
            for (int i = 0; i <= WORDS; i++) {
                uint64_t t = (uint64_t) rem[i] - mod[i] - borrow;
                rem[i] = (uint32_t) t;
                borrow = (t >> 32) & 1;
            }
        }
    }
    memcpy(r, rem, WORDS * 4);
}

/* r = base ^ exp mod m */
static void modexp(uint32_t *r, const uint32_t *base, const uint32_t *exp, const uint32_t *m) {
    uint32_t result[WORDS] = {1}, b[WORDS];
    memcpy(b, base, sizeof b);
    int top = WORDS * 32 - 1;
    while (top > 0 && !((exp[top / 32] >> (top % 32)) & 1)) top--;
    for (int bit = 0; bit <= top; bit++) {
        if ((exp[bit / 32] >> (bit % 32)) & 1) mulmod(result, result, b, m);
        mulmod(b, b, b, m);
    }
    memcpy(r, result, sizeof result);
}

/* The public-key operation on one block of KEY_BYTES bytes; 0 when the block is not below n. */
static int rsa_public(unsigned char *block) {
    uint32_t n[WORDS], e[WORDS], x[WORDS];
    from_hex(n, TOOLKIT_RSA_N);
    from_hex(e, TOOLKIT_RSA_E);
    from_bytes(x, block);
    if (geq(x, n, WORDS)) return 0;
    modexp(x, x, e, n);
    to_bytes(block, x);
    return 1;
}

static void random_nonzero(unsigned char *out, size_t len) {
    FILE *f = fopen("/dev/urandom", "rb");
    for (size_t i = 0; i < len; i++) {
        int c = 0;
        while (c == 0) c = f ? fgetc(f) : (rand() & 255);
        out[i] = (unsigned char) c;
    }
    if (f) fclose(f);
}

/* ---------- JNI ---------- */

JNIEXPORT void JNICALL Java_com_dalbemex_ToolKit_nativeToolInit(JNIEnv *env, jobject thiz, jobject context) {
}

JNIEXPORT jstring JNICALL Java_com_dalbemex_ToolKit_nativeGetAcceleratorTKey(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, TOOLKIT_TKEY);
}

JNIEXPORT jstring JNICALL Java_com_dalbemex_ToolKit_nativeMakeMid(JNIEnv *env, jobject thiz, jstring str) {
    if (str == NULL) return NULL;
    jsize len;
    unsigned char *bytes = utf8_bytes(env, str, &len);
    if (bytes == NULL) return NULL;
    size_t buf_len = len > 16 ? (size_t) len : 16;
    unsigned char *buf = calloc(buf_len, 1);
    memcpy(buf, bytes, (size_t) len);
    free(bytes);
    rc4((const unsigned char *) TOOLKIT_TKEY, strlen(TOOLKIT_TKEY), buf, buf_len);
    unsigned char folded[16] = {0};
    for (size_t i = 0; i < buf_len; i++) folded[i % 16] ^= buf[i];
    free(buf);
    char hex[33];
    for (int i = 0; i < 16; i++) sprintf(hex + 2 * i, "%02x", folded[i]);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jstring JNICALL Java_com_dalbemex_ToolKit_nativeRSAEncryptData(JNIEnv *env, jobject thiz, jstring str) {
    if (str == NULL) return NULL;
    jsize len;
    unsigned char *bytes = utf8_bytes(env, str, &len);
    if (bytes == NULL) return NULL;
    if (len > KEY_BYTES - 11) {
        free(bytes);
        return NULL;
    }
    unsigned char block[KEY_BYTES];
    size_t pad = KEY_BYTES - 3 - (size_t) len;
    block[0] = 0;
    block[1] = 2;
    random_nonzero(block + 2, pad);
    block[2 + pad] = 0;
    memcpy(block + 3 + pad, bytes, (size_t) len);
    free(bytes);
    rsa_public(block);
    char *b64 = base64_encode(block, KEY_BYTES);
    jstring result = (*env)->NewStringUTF(env, b64);
    free(b64);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_dalbemex_ToolKit_nativeRSADecryptData(JNIEnv *env, jobject thiz, jstring str) {
    if (str == NULL) return NULL;
    jsize len;
    unsigned char *text = utf8_bytes(env, str, &len);
    if (text == NULL) return NULL;
    size_t block_len;
    unsigned char *block = base64_decode(text, (size_t) len, &block_len);
    free(text);
    if (block == NULL) return NULL;
    jstring result = NULL;
    if (block_len == KEY_BYTES && rsa_public(block) && block[0] == 0 && block[1] == 1) {
        size_t i = 2;
        while (i < KEY_BYTES && block[i] == 0xff) i++;
        if (i >= 10 && i < KEY_BYTES && block[i] == 0) {
            result = utf8_string(env, block + i + 1, KEY_BYTES - i - 1);
        }
    }
    free(block);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_dalbemex_ToolKit_nativeRc4EncryptData(JNIEnv *env, jobject thiz, jstring str, jstring key) {
    if (str == NULL || key == NULL) return NULL;
    jsize len, key_len;
    unsigned char *bytes = utf8_bytes(env, str, &len);
    unsigned char *key_bytes = utf8_bytes(env, key, &key_len);
    jstring result = NULL;
    if (bytes != NULL && key_bytes != NULL && key_len > 0) {
        rc4(key_bytes, (size_t) key_len, bytes, (size_t) len);
        char *b64 = base64_encode(bytes, (size_t) len);
        result = (*env)->NewStringUTF(env, b64);
        free(b64);
    }
    free(bytes);
    free(key_bytes);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_dalbemex_ToolKit_nativeRc4DecryptData(JNIEnv *env, jobject thiz, jstring str, jstring key) {
    if (str == NULL || key == NULL) return NULL;
    jsize len, key_len;
    unsigned char *text = utf8_bytes(env, str, &len);
    unsigned char *key_bytes = utf8_bytes(env, key, &key_len);
    jstring result = NULL;
    size_t data_len;
    unsigned char *data = text != NULL ? base64_decode(text, (size_t) len, &data_len) : NULL;
    if (data != NULL && key_bytes != NULL && key_len > 0) {
        rc4(key_bytes, (size_t) key_len, data, data_len);
        result = utf8_string(env, data, data_len);
    }
    free(data);
    free(text);
    free(key_bytes);
    return result;
}
