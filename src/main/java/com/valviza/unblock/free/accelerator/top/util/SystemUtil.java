/*
 * Reads device and app identity: a device ID from SystemInformation, the version name and code
 * from the PackageManager entry for the app's own package, and a brand-and-model string. The
 * version lookups log any error and return "" or -1 when they fail.
 */
package com.valviza.unblock.free.accelerator.top.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dalbemex.logger.Logger;
import com.vv51.base.SystemInformation;

public class SystemUtil
{
	private static Logger	sLog = Logger.createOnlineDebugLogger(SystemUtil.class.getSimpleName());

    public static String getDeviceId(Context ctx)
    {
    	return SystemInformation.getMid(ctx);
    }

    /**
	 * 获取app版本号
	 * 
	 * @param context 上下文
	 * @return String 返回版本名
	 */
	public static String getVersionName(Context context)
	{
		String versionName = "";
		try
		{
			PackageInfo packageInfo = null;
			// The lookup holds the SystemInformation class lock, so it is serialized with any
			// other code that locks that class.
			synchronized (SystemInformation.class)
			{
				String packageName = context.getPackageName();
				PackageManager packageManager = context.getPackageManager();
				packageInfo = packageManager.getPackageInfo(packageName, 0);
			}

			if (packageInfo != null)
			{
				versionName = packageInfo.versionName;
			}
		}
		catch (Exception e)
		{
			sLog.e(e);
		}
		return versionName;
	}

	public static long getAppVersionCode(Context context)
	{
		// -1 is returned when the package lookup fails.
		long versionCode = -1; 
		try
		{
			PackageInfo packageInfo = null;
			synchronized (SystemInformation.class)
			{
				String packageName = context.getPackageName();
				PackageManager packageManager = context.getPackageManager();
				packageInfo = packageManager.getPackageInfo(packageName, 0);
			}

			if (packageInfo != null)
			{
				// Reads the int versionCode field, widened to long.
				versionCode = packageInfo.versionCode;
			}
		}
		catch (Exception e)
		{
			sLog.e(e);
		}
		return versionCode;
	}
	/**
	 * 获取手机信息(品牌和型号)
	 */
	public static String getDeviceModel()
	{
		// Joins brand and model with one space, e.g. brand "acme" and model "X1" give "acme X1".
		StringBuffer sBuffer = new StringBuffer("");
		sBuffer.append(Build.BRAND);
		sBuffer.append(" ").append(Build.MODEL);
		return sBuffer.toString();
	}
}
