package com.vv51.mvbox;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the native video transcoder (com.vv51.mvbox, a JNI library on a video codec that
 * can't be had here): scaling and cropping copy the input file to the output path unchanged, so
 * the publish flow goes on with the original picture. Returns 0 on success, -1 when the input
 * can't be read or the output can't be written, as the native calls do. The first argument, the
 * JNI name of the parameter class, is not needed here.
 */
public class Transcode {

    public int transcode_video_scale(String parameterClass, TransScaleParameter parameter) {
        return copy(parameter.inPath, parameter.outPath);
    }

    public int transcodeVideoCrop(String parameterClass, TransFilterParameter parameter) {
        return copy(parameter.inPath, parameter.outPath);
    }

    static int copy(String inPath, String outPath) {
        try {
            Files.copy(new File(inPath).toPath(), new File(outPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
