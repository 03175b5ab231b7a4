/*
 * Decodes an image file into a Bitmap through a buffered file stream and always closes that stream
 * afterwards, with objectSafeClose as a shared helper that logs close failures instead of throwing
 * them.
 */
package com.vv51.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.draravio.kangaroo.logger.Logger;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.FileInputStream;

public class BitmapUtil {

	/**
	 * 日志句柄
	 */
	private static Logger sLog = Logger.createOnlineDebugLogger(BitmapUtil.class);

	/**
	 * 构造函数
	 */
	private BitmapUtil() {
	}

	/**
	 * 解码一个文件，参考BitmapFactory.decodeFile方法
	 * 
	 * @param pathName 文件名
	 * @param opts：Uses the fields inOptions, inScaled, inTempStorage, inInputShare.
	 * @return 如果发生{@link Exception}，将返回null
	 */
	public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
		Bitmap result = null;
		BufferedInputStream bufferedInputStream = null;
		try {
			// Opening a missing or unreadable path throws here; the catch logs it and the method
			// returns null.
			bufferedInputStream = new BufferedInputStream(new FileInputStream(pathName), SDCardUtil.getOptimalRWBufferSize());
			// Null is passed for the padding rectangle; with opts.inJustDecodeBounds set,
			// decodeStream returns null and only fills the size fields of opts.
			result = BitmapFactory.decodeStream(bufferedInputStream, null, opts);
		}catch (Exception e) {
			sLog.e(e);
		}finally {
			// Runs on success and on failure; the stream is still null if FileInputStream threw,
			// and objectSafeClose ignores null.
			objectSafeClose(bufferedInputStream);
		}
		return result;
	}
	
	/**
	 * Takes any Object: null does nothing, a Closeable is closed, and anything else raises an
	 * IllegalArgumentException that the catch below logs, so callers never see an exception.
	 */
	public static final void objectSafeClose(Object closeableObj)
    {
        if(null != closeableObj)
        {
            try
            {
                if(closeableObj instanceof Closeable)
                {
                    ((Closeable) closeableObj).close();
                }
                else
                {
                    throw new IllegalArgumentException("Unknown object to close");
                }
            }
            catch (Exception e) {
                sLog.e(e);
            }
        }
    }
}
