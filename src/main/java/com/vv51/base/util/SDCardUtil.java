/*
 * Finds the external storage block size and turns it into a read/write buffer size of at least
 * 8192 bytes, cached in sDiskBlockSize after the first lookup.
 */
package com.vv51.base.util;

import android.os.Environment;
import android.os.StatFs;

import com.vv51.base.stat.StatisticsUtil;

/**
 * SDCard 的 工具方法
 *
 */
public class SDCardUtil {

    /**
     * SDCard的BlockSize
     */
    private static int sDiskBlockSize;

    /**
     * 获取SDCard的BlockSize
     *
     * @return 如果成功，得到的就是一个 > 0 的数值
     * 如果是 0 的话，就有可能是被拒绝访问了
     */
    public static int getDiskBlockSize() {
        int blockSize = 0;
        try {
            StatFs diskStats = new StatFs(Environment.getExternalStorageDirectory().getPath());
            blockSize = diskStats.getBlockSize();
        } catch (Exception e) {
            // Any failure, such as denied access, is reported and yields 0.
            StatisticsUtil.reportStorageException(e);
        }
        return blockSize;
    }

    /**
     * 获取最优的缓存Buffer
     * <p>
     * 至少 8K
     */
    public static int getOptimalRWBufferSize() {
        // Queries the disk only while the cache is unset. A result under 8192, including 0 from a
        // failure, is raised to 8192, so a 4096 block gives 8192 while 16384 stays. Later calls
        // return the cached value.
        if (sDiskBlockSize <= 0 && (sDiskBlockSize = getDiskBlockSize()) < 8192) {  // 至少8192byte的 buffer
            sDiskBlockSize = 8192;
        }
        return sDiskBlockSize;
    }
}
