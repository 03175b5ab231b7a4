/*
 * Background loop that uploads buffered statistics files while the shared network type from
 * StatisticsModule is Wi-Fi. Each Wi-Fi pass sleeps three seconds, then handles the first file
 * StatisticsCache lists: a .stat file is renamed with a module name parsed from its name, and any
 * other file triggers an upload of all zip files. When the network is not Wi-Fi or no file exists,
 * the thread waits on a lock until netTypeChange signals it. A change flag kept under that lock
 * lets a signal sent before the wait skip it.
 */
package com.valviza.unblock.free.accelerator.top.stat.module;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.BuildConfig;
import com.valviza.unblock.free.accelerator.top.base.FileHelper;
import com.valviza.unblock.free.accelerator.top.base.NetInformation;
import com.valviza.unblock.free.accelerator.top.util.StringUtil;

import java.io.File;

public class StatisticsUpCacheThread extends Thread {
    private final Logger mLogger = Logger.createOnlineDebugLogger(StatisticsUpCacheThread.class);

    private boolean isRun = true;

    private final Object mLock = new Object();

    /**
     * Guarded by mLock; set by netTypeChange and cleared after each wait.
     */
    private boolean mNetChanged = false;

    /**
     * A change with no thread waiting is kept and skips the next wait. A change that arrives while
     * the loop is busy is seen only on its next pass.
     */
    public void netTypeChange() {
        mLogger.i("netTypeChange");
        if (isRun) {
            synchronized (mLock) {
                mNetChanged = true;
                mLock.notify();
            }
        }
    }

    @Override
    public void run() {
        do {
            boolean isWaitStat = false;
            if (StatisticsModule.getNetType() == NetInformation.NetType.NET_TYPE_WIFI) {
                try {
                    // Spaces Wi-Fi passes three seconds apart, so files are handled at most one
                    // per pass at that pace; an interrupt only ends the sleep early.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    mLogger.e(e);
                }
                if (StatisticsCache.GetFileCount() > 0) {
                    uploadACache();
                } else {
                    isWaitStat = true;
                    mLogger.i("No cache file so to wait");
                }
            } else {
                isWaitStat = true;
                mLogger.i("Not wifi net so to wait");
            }
            if (isWaitStat) {
                synchronized (mLock) {
                    try {
                        if (!mNetChanged) {
                            mLock.wait();
                        }
                    } catch (InterruptedException e) {
                        mLogger.e(e);
                    }
                    // Cleared whether the wait ended by notify or interrupt, or was skipped
                    // because the flag was already set.
                    mNetChanged = false;
                }
            }
        } while (isRun);
    }

    private void uploadACache() {
        mLogger.i("uploadACache");
        File[] files = StatisticsCache.GetFileList();
        if (files == null || files.length == 0) {
            return;
        }
        // Only one file per pass; the rest are handled on later passes.
        File file = files[0];
        mLogger.i("uploadACache choose a file: %s", file.getName());
        // The file lock is held while renaming or uploading; if it cannot be taken, the file is
        // skipped this pass.
        FileHelper.GFileLock GFileLock = FileHelper.lockFile(file.getAbsolutePath());
        if (GFileLock.lock()) {
            String name = file.getName();
            if (name.endsWith(".stat")) {
                mLogger.i("uploadACache file is a stat to compress");
                StringBuilder stringBuilder = new StringBuilder();
                // Takes the characters after the first underscore up to the next underscore or
                // dot: a name a_b_c.stat gives module b. With no underscore indexOf returns -1, so
                // scanning starts at index 0.
                for (int i = name.indexOf("_") + 1; i < name.length(); i++) {
                    if (name.charAt(i) == '_' || name.charAt(i) == '.')
                        break;
                    stringBuilder.append(name.charAt(i));
                }
                // An empty module, as from x_.stat, leaves the file unrenamed.
                if (!StringUtil.isEmpty(stringBuilder.toString())) {
                    mLogger.d("uploadACache module : %s", stringBuilder.toString());
                    StatisticsCache.renameCacheFile(file, stringBuilder.toString());
                }
            } else {
                mLogger.d("upload file: %s", file.getName());
                // Uploads every listed zip file, not only the chosen one.
                StatisticsCache.uploadZipFiles(StatisticsCache.GetZipFileList());

                // In debug builds, success is judged by the chosen file no longer existing.
                if (BuildConfig.IS_DEBUG) {
                    if (!file.exists()) {
                        mLogger.d("upload %s success", file.getName());
                    } else {
                        mLogger.e("upload %s failure", file.getName());
                    }
                }
            }

            GFileLock.unlock();
        }
    }

}
