package com.vv51.base.data;

/**
 * The type of one file of a post, as the server's fileType (PostFile.fileType): 1 is a video, 2 an
 * image (the publish flow sends a photo as 2 and anything else as 1).
 */
public enum FileType {
    VIDEO(1);

    private final int value;

    FileType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
