/*
 * Stand-in for libaccelerator, the native crash reporter of CrashlyticsNative (Firebase
 * Crashlytics' native side, which can't be had): it keeps the custom keys and the user id that
 * the app gives it, for a native crash report that is never sent from this host.
 */
#include <jni.h>
#include <string.h>

static char user_id[256];
static char custom_keys[4096];

static void copy(JNIEnv *env, jstring from, char *to, size_t size) {
    const char *chars = (*env)->GetStringUTFChars(env, from, NULL);
    strncat(to, chars, size - strlen(to) - 1);
    (*env)->ReleaseStringUTFChars(env, from, chars);
}

JNIEXPORT jboolean JNICALL
Java_com_valviza_unblock_free_accelerator_top_firebase_crashlytics_CrashlyticsNative_init(JNIEnv *env, jclass cls) {
    user_id[0] = '\0';
    custom_keys[0] = '\0';
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_valviza_unblock_free_accelerator_top_firebase_crashlytics_CrashlyticsNative_SetCustomKey(JNIEnv *env, jclass cls,
        jstring key, jstring value) {
    copy(env, key, custom_keys, sizeof(custom_keys));
    strncat(custom_keys, "=", sizeof(custom_keys) - strlen(custom_keys) - 1);
    copy(env, value, custom_keys, sizeof(custom_keys));
    strncat(custom_keys, "\n", sizeof(custom_keys) - strlen(custom_keys) - 1);
}

JNIEXPORT void JNICALL
Java_com_valviza_unblock_free_accelerator_top_firebase_crashlytics_CrashlyticsNative_setUserId(JNIEnv *env, jclass cls,
        jstring userId) {
    user_id[0] = '\0';
    copy(env, userId, user_id, sizeof(user_id));
}
