/*
 * Stand-in for libnative-imagetranscoder, Fresco's Android-only JNI library of NativeJpegTranscoder
 * (its .so files are built for Android's C library and can't load on this host). Its two natives
 * really transcode a JPEG with libjpeg: the stream is read, decoded scaled by numerator/8, turned
 * (a clockwise angle, or an EXIF orientation with its mirroring), encoded at the quality given and
 * written to the output stream. A stream that is no JPEG throws IOException.
 */
#include <jni.h>
#include <setjmp.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jpeglib.h>

#define TRANSCODER(name) Java_com_facebook_imagepipeline_nativecode_NativeJpegTranscoder_##name

/* one transcoding: libjpeg's errors jump back to it, and the buffers it frees then */
struct job {
    struct jpeg_error_mgr mgr;
    jmp_buf jump;
    unsigned char *data, *pixels, *turned, *encoded;
};

static void on_error(j_common_ptr info) {
    longjmp(((struct job *) info->err)->jump, 1);
}

static void end(struct job *job, struct jpeg_decompress_struct *src, struct jpeg_compress_struct *dst) {
    jpeg_destroy_decompress(src);
    jpeg_destroy_compress(dst);
    free(job->data);
    free(job->pixels);
    free(job->turned);
    free(job->encoded);
}

static void throw_io(JNIEnv *env, const char *message) {
    if (!(*env)->ExceptionCheck(env)) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), message);
    }
}

/* the whole InputStream, malloc'd; NULL with an exception pending */
static unsigned char *read_all(JNIEnv *env, jobject in, unsigned long *size) {
    jmethodID read = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, in), "read", "([B)I");
    jbyteArray chunk = (*env)->NewByteArray(env, 8192);
    unsigned long capacity = 65536;
    unsigned char *data = malloc(capacity);
    jint n;
    *size = 0;
    while ((n = (*env)->CallIntMethod(env, in, read, chunk)) != -1) {
        if ((*env)->ExceptionCheck(env)) {
            free(data);
            return NULL;
        }
        if (*size + n > capacity) {
            capacity = 2 * (*size + n);
            data = realloc(data, capacity);
        }
        (*env)->GetByteArrayRegion(env, chunk, 0, n, (jbyte *) data + *size);
        *size += n;
    }
    return data;
}

/*
 * orientation as EXIF numbers it (1 as stored, 2 mirrored, 3 turned 180, 4 flipped, 5 transposed,
 * 6 turned 90 clockwise, 7 transversed, 8 turned 270): per number, whether the output's x and y
 * swap, and whether the source's x and y run backwards
 */
static const int SWAP[9] = {0, 0, 0, 0, 0, 1, 1, 1, 1};
static const int BACK_X[9] = {0, 0, 1, 1, 0, 0, 0, 1, 1};
static const int BACK_Y[9] = {0, 0, 0, 1, 1, 0, 1, 1, 0};

static void transcode(JNIEnv *env, jobject in, jobject out, int orientation, int numerator, int quality) {
    struct jpeg_decompress_struct src;
    struct jpeg_compress_struct dst;
    struct job job = {0};
    unsigned long size, out_size = 0;
    JSAMPROW row;
    unsigned int w, h, ow, oh, c, x, y;
    job.data = read_all(env, in, &size);
    if (job.data == NULL) {
        return;
    }
    src.err = jpeg_std_error(&job.mgr);
    dst.err = &job.mgr;
    job.mgr.error_exit = on_error;
    jpeg_create_decompress(&src);
    jpeg_create_compress(&dst);
    if (setjmp(job.jump)) {
        end(&job, &src, &dst);
        throw_io(env, "not a JPEG that can be transcoded");
        return;
    }
    jpeg_mem_src(&src, job.data, size);
    jpeg_read_header(&src, TRUE);
    src.scale_num = numerator;
    src.scale_denom = 8;
    src.out_color_space = src.num_components == 1 ? JCS_GRAYSCALE : JCS_RGB;
    jpeg_start_decompress(&src);
    w = src.output_width;
    h = src.output_height;
    c = src.output_components;
    job.pixels = malloc((size_t) w * h * c);
    while (src.output_scanline < h) {
        row = job.pixels + (size_t) src.output_scanline * w * c;
        jpeg_read_scanlines(&src, &row, 1);
    }
    jpeg_finish_decompress(&src);

    ow = SWAP[orientation] ? h : w;
    oh = SWAP[orientation] ? w : h;
    job.turned = malloc((size_t) w * h * c);
    for (y = 0; y < oh; y++) {
        for (x = 0; x < ow; x++) {
            unsigned int sx = SWAP[orientation] ? y : x, sy = SWAP[orientation] ? x : y;
            sx = BACK_X[orientation] ? w - 1 - sx : sx;
            sy = BACK_Y[orientation] ? h - 1 - sy : sy;
            memcpy(job.turned + ((size_t) y * ow + x) * c, job.pixels + ((size_t) sy * w + sx) * c, c);
        }
    }

    jpeg_mem_dest(&dst, &job.encoded, &out_size);
    dst.image_width = ow;
    dst.image_height = oh;
    dst.input_components = c;
    dst.in_color_space = src.out_color_space;
    jpeg_set_defaults(&dst);
    jpeg_set_quality(&dst, quality, TRUE);
    jpeg_start_compress(&dst, TRUE);
    while (dst.next_scanline < oh) {
        row = job.turned + (size_t) dst.next_scanline * ow * c;
        jpeg_write_scanlines(&dst, &row, 1);
    }
    jpeg_finish_compress(&dst);

    jbyteArray result = (*env)->NewByteArray(env, (jsize) out_size);
    (*env)->SetByteArrayRegion(env, result, 0, (jsize) out_size, (const jbyte *) job.encoded);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "write", "([B)V"), result);
    end(&job, &src, &dst);
}

JNIEXPORT void JNICALL TRANSCODER(nativeTranscodeJpeg)(JNIEnv *env, jclass cls, jobject in, jobject out,
                                                       jint rotationAngle, jint scaleNumerator, jint quality) {
    transcode(env, in, out, rotationAngle == 90 ? 6 : rotationAngle == 180 ? 3 : rotationAngle == 270 ? 8 : 1,
              scaleNumerator, quality);
}

JNIEXPORT void JNICALL TRANSCODER(nativeTranscodeJpegWithExifOrientation)(JNIEnv *env, jclass cls, jobject in,
                                                                          jobject out, jint exifOrientation,
                                                                          jint scaleNumerator, jint quality) {
    transcode(env, in, out, exifOrientation >= 1 && exifOrientation <= 8 ? exifOrientation : 1, scaleNumerator, quality);
}
