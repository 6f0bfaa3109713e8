/*
 * Hashes the UTF-8 bytes of a string with SHA-1 and returns the 20-byte digest through
 * Hex.bytesToHex as 40 lowercase hex characters. It returns null when the algorithm or the
 * encoding is unavailable.
 */
package com.pingan.clientinfocollector.util;

import com.pingan.clientinfocollector.util.log.PAClientLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA1加密算法
 * 
 */
public class PASHA1 {
	private static final String TAG =PASHA1.class.getSimpleName();
	private static final String SHA1 = "SHA-1"; 
	

	/** 
	* 计算SAH-1 HASH加密字符串 
	*/  
	public static String sha1Hash(String toHash) { 
		String hash = null; 
		try { 
			MessageDigest digest = MessageDigest.getInstance(SHA1); 
			// Fixing the encoding to UTF-8 keeps the hash the same whatever the device's default
			// charset is.
			digest.update(toHash.getBytes("UTF-8")); 
			byte[] bytes = digest.digest(); 
			hash = Hex.bytesToHex(bytes);
		} catch (NoSuchAlgorithmException e) { 
			PAClientLog.e(TAG,e.toString());
		}catch ( UnsupportedEncodingException e) { 
			PAClientLog.e(TAG,e.toString());
		} 
		return hash; 
	} 
	
}
