/*
 * Wraps java.nio file locking. lockFile creates a GFileLock for a path. lock() opens the file
 * read-write and takes an exclusive lock on its whole channel, and unlock() releases that lock and
 * closes the file. lock first drops anything it already holds, so one GFileLock can be locked
 * again. Callers must call unlock when done, as DataDiskCacheUtil does in a finally block.
 */
package com.vv51.base.util;

import android.os.Build;

import com.draravio.kangaroo.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class FileHelper {
	/**
	 * 日志句柄
	 */
	private static Logger sLog = Logger.createOnlineDebugLogger(FileHelper.class);

	public static GFileLock lockFile(String src) {
		return lockFile(new File(src));
	}

	public static GFileLock lockFile(File srcFile) {
		return new GFileLock(srcFile);
	}

	public static class GFileLock {
		private File mFile;
		@SuppressWarnings("resource")
		private RandomAccessFile mRandomAccessFile = null;
		private FileLock mFileLock = null;

		public GFileLock(File file) {
			this.mFile = file;
		}

		public boolean lock() {
			// A missing file gives false instead of being created, although "rw" mode would create
			// it.
			if (!mFile.exists()) {
				return false;
			}
			// Releases a lock taken earlier by this object so its handle is closed before a new
			// one opens.
			if (mRandomAccessFile != null || mFileLock != null) {
				unlock();
			}
			try {
				mRandomAccessFile = new RandomAccessFile(mFile, "rw");
				// Blocks while another process holds a lock on the file; an overlapping lock
				// inside this process throws, which the catch logs.
				mFileLock = mRandomAccessFile.getChannel().lock();
				return mFileLock.isValid();
			} catch (Exception e) {
				sLog.e(e, "GFileLock#lock");
				// Closes the file opened above so a failed lock keeps no open handle.
				if (mRandomAccessFile != null) {
					try {
						mRandomAccessFile.close();
					} catch (IOException ex) {
						sLog.e(ex, "GFileLock#lock");
					}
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
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// FileLock自API 19起可关闭，close等同于release
					try {
						mFileLock.close();
					} catch (IOException e) {
						sLog.e(e, "GFileLock#unlock");
					}
				}
			}
			// Closing the RandomAccessFile also closes the channel the lock came from.
			if (mRandomAccessFile != null) {
				try {
					mRandomAccessFile.close();
				} catch (IOException e) {
					sLog.e(e, "GFileLock#unlock");
				}
			}
		}
	}
}
