package com.vv51.imageloader;

/**
 * The image library ImageLoader sets up and ImageContentView loads through.
 */
public enum ImageLoaderType {
    FRESCO, GLIDE
}
