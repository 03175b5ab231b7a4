/*
 * Orders wrapped files by access time, oldest first when ascending is requested and newest first
 * otherwise.
 */
package com.mirato.tg.live.autoclean;

import java.util.Comparator;

class FileAccessTimeComparator implements Comparator<FileWrapBean> {

    private final boolean mAsc;

    public FileAccessTimeComparator(boolean asc) {
        mAsc = asc;
    }

    @Override
    public int compare(FileWrapBean o1, FileWrapBean o2) {
        long t1 = o1.getAccessTime();
        long t2 = o2.getAccessTime();
        // Long.compare avoids the overflow of subtracting timestamps.
        if (mAsc) {
            return Long.compare(t1, t2);
        } else {
            return Long.compare(t2, t1);
        }
    }
}
