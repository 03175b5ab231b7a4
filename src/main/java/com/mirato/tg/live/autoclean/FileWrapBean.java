/*
 * Captures a file's size and access time once at construction, for sorting and size totals during
 * cleanup, and deletes the file through FileUtil.
 */
package com.mirato.tg.live.autoclean;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;

/**
 * 对文件的 {@link File}做一层封装，方便做一些统计
 */
class FileWrapBean {
    private final File mFile;
    /**
     * 文件大小，单位：字节
     */
    private long mSize;
    /**
     * 从1970年到现在访问文件的毫秒差
     */
    private long mAccessTime;

    public FileWrapBean(File file) {
        mFile = file;
        initFromFileAttribute(file);
    }

    public long getSize() {
        return mSize;
    }

    public long getAccessTime() {
        return mAccessTime;
    }

    @SuppressLint("NewApi")
    private void initFromFileAttribute(File file) {
        // From API 26 the attributes are read together and the last access time is kept; older
        // systems and read failures fall back to the File values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BasicFileAttributes attributes;
            try {
                attributes = Files.readAttributes(mFile.toPath(), BasicFileAttributes.class);
                FileTime creationTime = attributes.creationTime();
                long createTime = creationTime.toMillis();
                mAccessTime = attributes.lastAccessTime().toMillis();
                mSize = attributes.size();
            } catch (IOException e) {
                initFromFile(file);
            }
        } else {
            initFromFile(file);
        }
    }

    private void initFromFile(File file) {
        long createTime = file.lastModified();
        // Without attribute access, the last modified time is used as the access time; a missing
        // file gives 0 for both values.
        mAccessTime = file.lastModified();
        mSize = file.length();
    }

    public void delete() {
        FileUtil.deleteFileResult(mFile);
    }
}
