/*
 * Supplies Fresco's bitmap memory cache limits, sized from the device's per-app memory class. Each
 * call to get() recomputes and logs the size; the entry count is fixed at 256 and the other limits
 * are left unbounded.
 */
package com.vv51.imageloader.fresco;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.draravio.kangaroo.logger.Logger;

public class BitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

	private final Logger mLog = Logger.createOnlineDebugLogger(BitmapMemoryCacheParamsSupplier.class);

	private final ActivityManager mActivityManager;

	public BitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
		mActivityManager = activityManager;
	}

	@Override
	public MemoryCacheParams get() {
		// Arguments are total cache bytes, at most 256 cached entries, and no limit on eviction
		// queue bytes, eviction queue entries or single entry size.
		return new MemoryCacheParams(getMaxCacheSize(), 256,
				Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	private int getMaxCacheSize() {

		final int maxMemory = Math.min(
				mActivityManager.getMemoryClass() * ByteConstants.MB,
				Integer.MAX_VALUE);

		mLog.i("getMaxCacheSize maxMemory : %dMB",
				(int) (maxMemory / 1024f / 1024f));

		// Tiers by memory class: under 32 MB gives 4 MB, under 64 MB gives 6 MB, otherwise a sixth
		// of it up to 66355200 bytes, e.g. 192 MB gives 32 MB.
		if (maxMemory < 32 * ByteConstants.MB) {

			mLog.i("getMaxCacheSize max cache : 4MB");

			return 4 * ByteConstants.MB;

		} else if (maxMemory < 64 * ByteConstants.MB) {

			mLog.i("getMaxCacheSize max cache : 6MB");

			return 6 * ByteConstants.MB;

		} else {
			int max = Math.min(66355200, maxMemory / 6);

			mLog.i("getMaxCacheSize max cache : %dMB",
					(int) (max / 1024f / 1024f));

			return max;
		}
	}

}
