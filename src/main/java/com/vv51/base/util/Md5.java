/*
 * Computes MD5 digests as 32-character lowercase hex strings, either from a string's UTF-8 bytes
 * or from a file or stream. The file variant opens the file and passes it to getMD5 with the file
 * length, returning an empty string on any failure. The string variant throws RuntimeException
 * instead.
 */
package com.vv51.base.util;

import com.draravio.kangaroo.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 描述：MD5计算
 *
 */
public class Md5 {

	private static final Logger log = Logger.createOnlineDebugLogger(Md5.class.getCanonicalName());

	/**
	 * 计算字符串的MD5值
	 *
	 * @param content 输入字符串
	 * @return 32位小写
	 */
	public static String getMd5(String content) {
		byte[] digest;
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			digest = m.digest(content.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Can not get MD5 message digest!!!", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Can not support encoding utf8!!!", e);
		}
		StringBuilder sb = new StringBuilder(digest.length * 2);

		for (byte b : digest) {
			// Masking turns the signed byte into 0 to 255. Values below 16 get a leading zero so
			// each byte gives two characters, for example 0x0a becomes "0a" rather than "a".
			int num = b & 0xff;
			if (num < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(num));
		}

		return sb.toString();
	}

	/**
	 * get md5 res
	 * 
	 * @param file
	 * @return md5
	 */
	public static String getMd5(File file) {
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);

			// The file length bounds how many bytes getMD5 reads; the stream is closed in finally
			// whether or not hashing succeeds.
			String smallVideoMd5 = getMD5(fileInputStream, file.length());

			return smallVideoMd5;
		} catch (Exception e) {
			log.e(e, "SmallVideoGetMd5");
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					log.e(e);
				}
			}
		}

		return "";
	}

	/**
	 * get md5 res
	 * 
	 * @param is
	 * @param length
	 * @return md5
	 */
	public static String getMD5(InputStream is, long length) throws NoSuchAlgorithmException, IOException {
		StringBuffer md5 = new StringBuffer();
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] buf = new byte[1024];
		int total = 0;
		// Reads until length bytes are consumed or the stream ends; a shorter stream digests only
		// what it held, and a length of 0 or less digests nothing.
		while (total < length) {
			int len = is.read(buf);
			if (len == -1)
				break;
			total += len;
			md.update(buf, 0, len);

			long temp = (length - total);
			// Near the end, the buffer shrinks to the remaining count so a read cannot pass
			// length. For length 2500, the reads use 1024, 1024, then a 452-byte buffer.
			if (temp < 1024 && temp > 0) {
				buf = new byte[(int) temp];
			}
		}
		byte[] b = md.digest();
		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, leaving
			// two zero-padded digits; for example, 0x05 gives "105" and then "05".
			md5.append(Integer.toString((0xFF & b[i]) + 0x100, 16).substring(1));
		}
		return md5.toString();
	}
	
}
