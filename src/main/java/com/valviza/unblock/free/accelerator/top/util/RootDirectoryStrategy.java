/*
 * Picks the base directory for app files, preferring app-specific external storage and falling
 * back to internal storage. The statistics directory is built under it.
 */
package com.valviza.unblock.free.accelerator.top.util;

import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;

import java.io.File;

/**
 * 根目录策略
 */
public class RootDirectoryStrategy
{

	public static String getStatDir()
	{
		// Ends with a separator, so callers can append a file name directly; the directory itself
		// is not created here.
		return getFilesDir() + File.separator + "stat" + File.separator;
	}


	/**
	 * 优先使用app外部存储
	 * @return 【Android10】 /storage/emulated/0/Android/data/com.valviza.unblock.free.accelerator.top/files
	 * 【Android6】 /sdcard/Android/data/com.valviza.unblock.free.accelerator.top/files
	 */
	public static String getFilesDir(){
		File extFile = AcceleratorApplication.getApplicationLike().getExternalFilesDir("");
		// getExternalFilesDir returns null when shared storage is unavailable, for example when it
		// is unmounted, and the internal files directory is used instead.
		if (null != extFile){
			return extFile.getAbsolutePath();
		}else {
			return AcceleratorApplication.getApplicationLike().getFilesDir().getAbsolutePath();
		}
	}
}
