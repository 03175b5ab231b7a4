/*
 * Stand-in for libimagepipeline, Fresco's Android-only JNI library (its .so files are built for
 * Android's C library and can't load on this host). Fresco keeps the bytes of every image it
 * reads in NativeMemoryChunk blocks of native memory; this gives those six native methods with
 * plain libc: malloc/free and copies. The other natives of that library (bitmap pinning and
 * copying for old Android versions) are not on the path the app takes and are left out.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define CHUNK(name) Java_com_facebook_imagepipeline_memory_NativeMemoryChunk_##name

JNIEXPORT jlong JNICALL CHUNK(nativeAllocate)(JNIEnv *env, jclass cls, jint size) {
    void *p = malloc(size > 0 ? (size_t) size : 1);
    if (p == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/OutOfMemoryError"), "nativeAllocate");
    }
    return (jlong) (intptr_t) p;
}

JNIEXPORT void JNICALL CHUNK(nativeFree)(JNIEnv *env, jclass cls, jlong address) {
    free((void *) (intptr_t) address);
}

/* from native memory into array[offset, offset + count) */
JNIEXPORT void JNICALL CHUNK(nativeCopyToByteArray)(JNIEnv *env, jclass cls, jlong address,
                                                    jbyteArray array, jint offset, jint count) {
    (*env)->SetByteArrayRegion(env, array, offset, count, (const jbyte *) (intptr_t) address);
}

/* from array[offset, offset + count) into native memory */
JNIEXPORT void JNICALL CHUNK(nativeCopyFromByteArray)(JNIEnv *env, jclass cls, jlong address,
                                                      jbyteArray array, jint offset, jint count) {
    (*env)->GetByteArrayRegion(env, array, offset, count, (jbyte *) (intptr_t) address);
}

JNIEXPORT void JNICALL CHUNK(nativeMemcpy)(JNIEnv *env, jclass cls, jlong dst, jlong src, jint count) {
    memcpy((void *) (intptr_t) dst, (const void *) (intptr_t) src, (size_t) count);
}

JNIEXPORT jbyte JNICALL CHUNK(nativeReadByte)(JNIEnv *env, jclass cls, jlong address) {
    return *(const jbyte *) (intptr_t) address;
}
