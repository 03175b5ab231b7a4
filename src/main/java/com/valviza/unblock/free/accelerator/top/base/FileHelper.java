/*
 * Packs log files into a single zip archive and wraps an exclusive file lock. createLogFileZip
 * walks the given paths and writes each existing file as one entry, named by its path with the log
 * directory removed. If opening a file fails with a permission-denied message, the file may be
 * deleted when its path starts with "player_". GFileLock keeps a RandomAccessFile and its channel
 * lock as state shared by lock and unlock. lockFile only builds the wrapper, so callers must call
 * lock themselves and later unlock.
 */
package com.valviza.unblock.free.accelerator.top.base;

import android.os.Build;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.log.LoggerSpecter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileHelper {

    private static final Logger sLog = Logger.createOnlineDebugLogger(FileHelper.class);

    /**
     * Returns false for a null or empty list, or when creating or writing the archive throws an
     * IOException. Otherwise it returns true, even if every path was skipped and the zip has no
     * entries. A FileNotFoundException for one file is caught inside the loop, so that file is
     * skipped and the rest are still archived.
     */
    public static boolean createLogFileZip(String zipFileName, List<String> filePaths) {
        if (filePaths == null || filePaths.size() < 1) {
            sLog.i("filePaths is empty");
            return false;
        }

        List<String> relativePaths = new ArrayList<>();
        ZipOutputStream zipOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFileName));
            for (String filePath : filePaths) {
                try {
                    File logFile = new File(filePath);
                    if (!logFile.exists()) {
                        sLog.i("file not exist");
                        continue;
                    }
                    // Entry names are relative to the log directory; duplicates are skipped
                    String relativePath = logFile.getPath().replace(LoggerSpecter.getFileLogPath(), "");
                    if (relativePaths.contains(relativePath)) {
                        continue;
                    }
                    fileInputStream = new FileInputStream(logFile);
                    // The name is recorded only after the file opens, so a path that failed to
                    // open does not block a later file with the same entry name.
                    relativePaths.add(relativePath);
                    ZipEntry zipEntry = new ZipEntry(relativePath);
                    zipOutputStream.putNextEntry(zipEntry);
                    byte[] buffer = new byte[1204];
                    int iRealLength = 0;
                    // read returns -1 at end of file, which ends the loop; each pass copies at
                    // most one buffer's worth of bytes into the current entry.
                    while ((iRealLength = fileInputStream.read(buffer)) > 0) {
                        zipOutputStream.write(buffer, 0, iRealLength);
                    }
                    zipOutputStream.closeEntry();
                    fileInputStream.close();
                } catch (FileNotFoundException e) {
                    String errorInfo = e.getMessage();
                    sLog.e("FileNotFoundException : " + errorInfo);
                    // Deletion is attempted only when the exception message ends with "(Permission
                    // denied)"; any other missing-file case is just logged.
                    if (isPermissionDenied(errorInfo)) {
                        deletePlayerPath(filePath, e);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            sLog.e(e.getMessage());
            sLog.e("IOException : " + e.getMessage());
            return false;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                sLog.e(e.getMessage());
            }
            try {
                if (zipOutputStream != null) {
                    try {
                        // closeEntry closes an entry left open if a copy failed partway, and does
                        // nothing when no entry is open. The inner finally makes close run even if
                        // closeEntry or flush throws.
                        zipOutputStream.closeEntry();
                        zipOutputStream.flush();
                    } finally {
                        zipOutputStream.close();
                    }
                }
            } catch (IOException e) {
                sLog.e(e.getMessage());
            }
        }
    }

    /**
     * A null message counts as not denied; otherwise only the exact trailing text "(Permission
     * denied)" matches.
     */
    private static boolean isPermissionDenied(String errorString) {
        if(errorString != null) {
            return errorString.endsWith("(Permission denied)");
        }
        return false;
    }

    /**
     * The check runs on the path string as given, so an absolute path such as "/data/player_x"
     * does not match and is left alone. A false result from delete is not checked.
     */
    private static void deletePlayerPath(String filePath, FileNotFoundException e) {
        if (filePath.startsWith("player_")) {
            sLog.i("delete player file : " + filePath);
            try {
                new File(filePath).delete();
            } catch (Exception ex) {
                sLog.e(e.getMessage());
            }
        }
    }


    /**
     * Each instance tracks at most one open file and one lock; calling lock again first releases
     * the earlier one through unlock.
     */
    public static class GFileLock {
        private File mFile;
        private RandomAccessFile mRandomAccessFile = null;
        private FileLock mFileLock = null;

        public GFileLock(File file) {
            mFile = file;
        }

        /**
         * Returns false without creating the file when it is missing. FileChannel.lock blocks
         * until an exclusive lock on the whole file is granted. On any exception the file handle
         * is closed and cleared so that a later call starts fresh.
         */
        public boolean lock() {
            if (!mFile.exists()) {
                return false;
            }

            if (mRandomAccessFile != null || mFileLock != null) {
                unlock();
            }

            try {
                mRandomAccessFile = new RandomAccessFile(mFile, "rw");
                mFileLock = mRandomAccessFile.getChannel().lock();
                return mFileLock.isValid();
            } catch (Exception e) {
                sLog.e(e, "GFileLock#lock");
                if (mRandomAccessFile != null) {
                    try {
                        mRandomAccessFile.close();
                    } catch (IOException ex) {
                        sLog.e(ex, "GFileLock#lock");
                    }
                    mRandomAccessFile = null;
                }
            }
            return false;
        }

        public void unlock() {
            if (mFileLock != null) {
                try {
                    mFileLock.release();
                } catch (IOException e) {
                    sLog.e(e, "GFileLock#unlock");
                }

                // FileLock gained close() through AutoCloseable at API 19, so it is called only
                // there; release above has already freed the lock on all versions.
                if (Build.VERSION.SDK_INT >= 19) {
                    try {
                        mFileLock.close();
                    } catch (IOException e) {
                        sLog.e(e, "GFileLock#unlock");
                    }
                }
            }

            // The fields are not reset to null here, so a later lock call sees them set and runs
            // unlock again before reopening the file.
            if (mRandomAccessFile != null) {
                try {
                    mRandomAccessFile.close();
                } catch (IOException e) {
                    sLog.e(e, "GFileLock#unlock");
                }
            }
        }
    }


    public static GFileLock lockFile(String filePath) {
        File file = new File(filePath);
        return lockFile(file);
    }

    /**
     * Performs no existence check and takes no lock; the caller must call lock on the result.
     */
    public static GFileLock lockFile(File file) {
        GFileLock lock = new GFileLock(file);
        return lock;
    }
}
