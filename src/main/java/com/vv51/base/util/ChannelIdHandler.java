/*
 * Supplies the app's channel id, read once from the asset named "channel" and falling back to
 * "9999" when the asset is missing, unreadable or empty. getInstance creates the single shared
 * instance, and getChannelId caches its first result in m_strChannelId so later calls skip the
 * asset read.
 */
package com.vv51.base.util;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.vv51.base.ApplicationHolder;
import com.draravio.kangaroo.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

public class ChannelIdHandler {
	private String m_strChannelId = null;
	
	private Logger mLog = Logger.createOnlineDebugLogger(ChannelIdHandler.class);
	/**
	 * Volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile ChannelIdHandler m_Instance = null;

	
	private ChannelIdHandler()
	{
	}
	
	/**
	 * get instance
	 * @return
	 */
	public static ChannelIdHandler getInstance()
	{
		// The unlocked check lets calls after creation skip synchronization; the second check
		// inside the lock stops two racing threads from both constructing.
		if (m_Instance == null)
		{
			 synchronized (ChannelIdHandler.class)
			 {
				 if (m_Instance == null)
				 {
					 m_Instance = new ChannelIdHandler();
				 }
			 }
		}
		return m_Instance;
	}
	
	/**
	 * get channel id
	 * @return
	 */
	public String getChannelId()
	{
		if (m_strChannelId != null)
		{
			return m_strChannelId;
		}
		/**
		 * get channel id from assets dir
		 */
		m_strChannelId = getChannelIdHandler();
		// getChannelIdHandler returns null on IOException; isEmpty treats null and "" alike, so
		// both become "9999", and that fallback is cached too.
		if(TextUtils.isEmpty(m_strChannelId)){
			m_strChannelId="9999";
		}
		
		return m_strChannelId;
	}
	
	/**
	 * get channel id from  assets dir
	 * @return
	 */
	private String getChannelIdHandler()
	{
		AssetManager am = ApplicationHolder.getApplicationLike().getAssets();
		InputStream is = null;
		try 
		{
			is = am.open("channel");
			// The buffer is sized from available() and filled by a single read; the bytes are
			// decoded as UTF-8 without trimming, so a trailing newline stays in the id.
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			
			return new String(buffer, 0, length, "utf-8");
		} 
		catch (IOException e) 
		{
			mLog.e(e);
		}
		finally
		{
			if (is != null){
				try {
					is.close();
				} catch (IOException e) {
					mLog.e(e);
				}
			}
		}
		return null;
	}
}
