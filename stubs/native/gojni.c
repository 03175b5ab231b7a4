/*
 * Stand-in for libgojni, the native side of the speed-test library's gomobile binding (speeder),
 * which can't be had. It keeps the binding's objects: each one, under its refnum, holds the
 * values given to its constructor and setters (Java objects as global references, numbers as
 * doubles), and its getters read them back. speeder.Speeder (stubs/java) reads a constructor's
 * arguments through field() and number().
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

#define MAX_OBJECTS 65536
#define SLOTS 4

static jobject objects[MAX_OBJECTS][SLOTS];
static double numbers[MAX_OBJECTS][SLOTS];
static int next_refnum = 1;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static jint new_refnum(void) {
    pthread_mutex_lock(&lock);
    jint refnum = next_refnum;
    next_refnum = next_refnum + 1 < MAX_OBJECTS ? next_refnum + 1 : 1;
    memset(objects[refnum], 0, sizeof(objects[refnum]));
    memset(numbers[refnum], 0, sizeof(numbers[refnum]));
    pthread_mutex_unlock(&lock);
    return refnum;
}

static jint refnum_of(JNIEnv *env, jobject proxy) {
    jclass cls = (*env)->GetObjectClass(env, proxy);
    return (*env)->GetIntField(env, proxy, (*env)->GetFieldID(env, cls, "refnum", "I"));
}

static void set_object(JNIEnv *env, jint refnum, int slot, jobject value) {
    pthread_mutex_lock(&lock);
    if (objects[refnum][slot] != NULL) {
        (*env)->DeleteGlobalRef(env, objects[refnum][slot]);
    }
    objects[refnum][slot] = value == NULL ? NULL : (*env)->NewGlobalRef(env, value);
    pthread_mutex_unlock(&lock);
}

static jobject get_object(JNIEnv *env, jobject thiz, int slot) {
    jobject value = objects[refnum_of(env, thiz)][slot];
    return value == NULL ? NULL : (*env)->NewLocalRef(env, value);
}

#define NEW(Class) \
    JNIEXPORT jint JNICALL Java_speeder_##Class##__1_1New(JNIEnv *env, jclass cls) { return new_refnum(); }
#define OBJECT(Class, Name, Type, slot) \
    JNIEXPORT Type JNICALL Java_speeder_##Class##_get##Name(JNIEnv *env, jobject thiz) { \
        return (Type) get_object(env, thiz, slot); } \
    JNIEXPORT void JNICALL Java_speeder_##Class##_set##Name(JNIEnv *env, jobject thiz, Type v) { \
        set_object(env, refnum_of(env, thiz), slot, v); }

NEW(SpeedTestResult)
OBJECT(SpeedTestResult, Resp, jobject, 0)
OBJECT(SpeedTestResult, Err, jobject, 1)

NEW(DNSLookupResult)
OBJECT(DNSLookupResult, Resp, jstring, 0)
OBJECT(DNSLookupResult, Err, jobject, 1)

NEW(HTTPResponse)
OBJECT(HTTPResponse, FirstLine, jstring, 0)
JNIEXPORT jlong JNICALL Java_speeder_HTTPResponse_getStatusCode(JNIEnv *env, jobject thiz) {
    return (jlong) numbers[refnum_of(env, thiz)][0];
}
JNIEXPORT void JNICALL Java_speeder_HTTPResponse_setStatusCode(JNIEnv *env, jobject thiz, jlong v) {
    numbers[refnum_of(env, thiz)][0] = (double) v;
}

NEW(SpeedTestError)
OBJECT(SpeedTestError, Message, jstring, 0)
OBJECT(SpeedTestError, Cause, jobject, 1)

JNIEXPORT jint JNICALL Java_speeder_ServerInfo__1_1NewServerInfo(JNIEnv *env, jclass cls,
        jstring host, jstring port, jstring name, jstring token) {
    jint refnum = new_refnum();
    set_object(env, refnum, 0, host);
    set_object(env, refnum, 1, port);
    set_object(env, refnum, 2, name);
    set_object(env, refnum, 3, token);
    return refnum;
}

JNIEXPORT jint JNICALL Java_speeder_UserInfo__1_1NewUserInfo(JNIEnv *env, jclass cls, jlong id, jstring remoteAddr) {
    jint refnum = new_refnum();
    numbers[refnum][0] = (double) id;
    set_object(env, refnum, 0, remoteAddr);
    return refnum;
}

JNIEXPORT jint JNICALL Java_speeder_SpeedTestConfig__1_1NewSpeedTestConfig(JNIEnv *env, jclass cls,
        jdouble monitorInterval, jdouble uploadInterval, jdouble downloadInterval) {
    jint refnum = new_refnum();
    numbers[refnum][0] = monitorInterval;
    numbers[refnum][1] = uploadInterval;
    numbers[refnum][2] = downloadInterval;
    return refnum;
}

JNIEXPORT jobject JNICALL Java_speeder_Speeder_field(JNIEnv *env, jclass cls, jobject proxy, jint index) {
    return get_object(env, proxy, index);
}

JNIEXPORT jdouble JNICALL Java_speeder_Speeder_number(JNIEnv *env, jclass cls, jobject proxy, jint index) {
    return numbers[refnum_of(env, proxy)][index];
}
