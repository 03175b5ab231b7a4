package com.vv51.base.data;

/**
 * The type of a post, as the server's postType: 0 asks for every type, 1 is a video post, 3 a
 * post of several images and 4 images with video (2, a single image, is named by no caller).
 */
public enum PostType {
    ALL(0),
    VIDEO(1),
    IMAGE_MULTIPLE(3),
    IMAGE_VIDEO(4);

    private final int value;

    PostType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
