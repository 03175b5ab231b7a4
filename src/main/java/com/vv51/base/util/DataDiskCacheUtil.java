/*
 * Stores strings as encrypted files named key.dct under a ".data" folder in the app's files
 * directory. getInstance builds the singleton, keys its mRc4Util with VerifyCode.getKey(), creates
 * the folder or deletes its .dat files, and sets the static mCachePath that contains, saveToCache
 * and getToCache all need. saveToCache writes the four mHeadByte bytes and then the encrypted
 * bytes while holding a FileHelper lock. getToCache decrypts the rest of a file that starts with
 * that header; otherwise it reads the file as text and passes it to decryptString.
 */
package com.vv51.base.util;

import com.vv51.base.ApplicationHolder;
import com.vv51.base.net.VerifyCode;
import com.draravio.kangaroo.logger.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Arrays;

public class DataDiskCacheUtil {
	private final Rc4Util mRc4Util;
	private final byte[] mHeadByte;
	
	/**
	 * Set only by getInstance and left null if the folder setup throws; then contains returns
	 * false, saveToCache does nothing and getToCache returns "".
	 */
	private static String mCachePath;
	private static DataDiskCacheUtil mInstance;
	
    private static Logger log = Logger.createOnlineDebugLogger(DataDiskCacheUtil.class);

	/**
	 * 返回{@link DataDiskCacheUtil}的
	 * 
	 * @return 实例
	 */
	public synchronized static DataDiskCacheUtil getInstance() {
		// The whole method is synchronized, so one instance is created and keyed before any caller
		// receives it.
		if(mInstance == null){
			mInstance = new DataDiskCacheUtil();
			mInstance.mRc4Util.setKey(VerifyCode.getKey());
			try{
				File dataFile = new File(ApplicationHolder.getApplicationLike().getFilesDir(), ".data/");
				if(!dataFile.exists()){
					dataFile.mkdir();
				}else{
					File[] files = dataFile.listFiles(new FileFilter() {
						@Override
						public boolean accept(File pathname) {
							// Only .dat files are removed at startup; the .dct files this class
							// writes survive.
							return pathname.exists() && pathname.isFile() && pathname.getName().endsWith(".dat");
						}
					});
					if (files != null) {
						for(File f : files){
							f.delete();
						}
					}
				}
				mCachePath = dataFile.getAbsolutePath();
			}catch(Exception e){
				log.e(e);
			}
		}
		return mInstance;
	}
	
	/**
	 * 构造函数
	 */
	public DataDiskCacheUtil() {
		mRc4Util = new Rc4Util();
		// Written at the start of each file saveToCache produces and compared in getToCache to
		// pick the binary read path.
		mHeadByte = new byte[] { 0, 0x2e, 0x3f, (byte)0xbb };
	}

	/**
	 * 加密字符串
	 * 
	 * @param source 待加密的字符串
	 * @return 加密后的字符串
	 */
	public String encryptString(String source) {
		return mRc4Util.encryptAndBase64(source.getBytes());
	}
	
	/**
	 * 加密
	 * 
	 * @param source 待加密的数据
	 * @return 加密后的数据
	 */
	public byte[] encrypt(byte[] source) {
		return mRc4Util.encrypt(source);
	}
	
	/**
	 * 解密字符串
	 * 
	 * @param source 待解密的字符串
	 * @return 解密后的字符串
	 */
	public String decryptString(String source) {
		return new String(mRc4Util.base64Decrypt(source));
	}
	
	/**
	 * 解密
	 * 
	 * @param source 待解密的数据
	 * @return 解密后的数据
	 */
	public byte[] decrypt(byte[] source) {
		return mRc4Util.decrypt(source);
	}

	public boolean contains(String key){
		if(StringUtil.isEmpty(mCachePath)){
			return false;
		}
		// The key is used as the file name as given, so key "user1" maps to mCachePath/user1.dct.
		return new File(mCachePath + "/" + key + ".dct").exists();
	}
	
	public void saveToCache(String key, String content){
		if(StringUtil.isEmpty(mCachePath)){
			log.e("saveToCache mCachePath is null, key = " + key);
			return ;
		}
		File file ;
		FileOutputStream iout = null;
		FileHelper.GFileLock fileLock = null;
		try{
			file = new File(mCachePath + "/" + key + ".dct");
			// The file must exist first, because GFileLock.lock returns false for a missing file.
			if(!file.exists() && !file.createNewFile()){
				return ;
			}
			fileLock = FileHelper.lockFile(file.getAbsolutePath());
			// lock() blocks until the lock is taken; on false nothing is written and the file is
			// left as it was.
			if(fileLock.lock()){
				// FileOutputStream truncates the file, so each save replaces all older content.
				iout = new FileOutputStream(file);
				log.i("saveToCache data " + content.length());
				iout.write(mHeadByte);
				iout.write(encrypt(content.getBytes()));
			}else{
				log.w("saveToCache file(%s) locked", file.getName());
			}
		}catch (Exception e){
			log.e(e, "saveToCache");
		}finally {
			// The stream is flushed and closed before unlock runs, so the write finishes while the
			// lock is still held.
			if(iout != null){
				try{
					iout.flush();
					iout.close();
				}catch(Exception e){
					log.e(e, "saveToCache");
				}
			}
			if(fileLock != null){
				fileLock.unlock();
			}
		}
	}
	
	public String getToCache(String key){
		if(StringUtil.isEmpty(mCachePath)){
			log.e("getToCache mCachePath is null");
			return "";
		}
		File file;
		FileInputStream fin = null;
		FileReader in = null;
		BufferedReader rin = null;
		try{
			file = new File(mCachePath + "/" + key + ".dct");
			if(!file.exists()){
				log.e("getToCache file not exists " + file.getAbsolutePath());
				return "";
			}
			
			fin = new FileInputStream(file); 
			byte[] readHead = new byte[4];
			int readSize = fin.read(readHead, 0, 4);
			// A file shorter than four bytes or with a different start falls to the text branch.
			if(readSize == 4 && Arrays.equals(readHead, mHeadByte)){
				// Initial capacity is the file length minus the header, for example 96 for a
				// 100-byte file.
				ByteArrayOutputStream buf = new ByteArrayOutputStream((int)file.length() - 4);
				byte[] temp = new byte[SDCardUtil.getOptimalRWBufferSize()];
				int size = 0;
				while((size = fin.read(temp)) > 0){
					buf.write(temp, 0, size);
					log.i("getToCache read len = " + size);
				}
				return new String(decrypt(buf.toByteArray()), "utf-8");
			}else{
				in = new FileReader(file);
				rin = new BufferedReader(in);
				String str;
				StringBuilder result = new StringBuilder();
				// readLine drops line breaks, so all lines join into one string for decryptString.
				while((str = rin.readLine()) != null){
					result.append(str);
				}
				
				return decryptString(result.toString());
			}
		}catch (Exception e){
			log.e(e, "getToCache");
			// Any failure returns "", the same value as a missing file.
			return "";
		}finally {
			if(in != null){
				try{
					in.close();
				}catch(Exception e){
					log.e(e, "getToCache");
				}
			}
			if(rin != null){
				try{
					rin.close();
				}catch(Exception e){
					log.e(e, "getToCache");
				}
			}
			if(fin != null){
				try{
					fin.close();
				}catch(Exception e){
					log.e(e, "getToCache");
				}
			}
		}
	}
}
