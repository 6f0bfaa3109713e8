package com.pingan.clientinfocollector.util;

/**
* byte 到 String 的转换
*
*/
public abstract class Hex{
	
	/**
	* byte 转换成 16进制 字符串 
	* @param bytes 需要转换的byte
	* @return 16进制 
	*/
	public static String bytesToHex(byte[] bytes) {  
		// Null or empty input gives null, not an empty string.
		if (bytes==null||bytes.length ==0) return null;  
		
		// Each byte yields two nibbles, high one first, and each prints as one lowercase hex
		// digit. For example, 0x3A becomes "3a", so the output is twice the input length.
		char[] nibbles = new char[bytes.length << 1];  
		for (int i = 0,j = 0; i < bytes.length; i++) {  
			byte n =  bytes[i];
			nibbles[j++] = (char) ((n & 0xF0) >> 4);  
			nibbles[j++] = (char) (n & 0xF);  
		}  
	
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<nibbles.length;i++){
			sb.append(Integer.toHexString(nibbles[i]));
		}
		return sb.toString();  
	}  
	
	/**
	* 将16进制 转换成 byte
	* @param hex 转换成 byte
	* @return null -如果参数错误
	*/
	public static byte[] hexToBytes(String hex){  
		if ((hex==null)||(hex.trim().length() ==0)) return null;  
		// Reads two characters per byte, high digit first, so "3a" gives 0x3A.
		byte[] bytes = new byte[hex.length() >> 1];  
		for (int i = 0, j = 0; i < hex.length(); j++) {  
			char c1 = hex.charAt(i++);
			byte b1 = (byte) Character.digit(c1, 16);  
			char c2 = hex.charAt(i++);
			byte b2 = (byte) Character.digit(c2, 16);  
			bytes[j] = (byte) (b1 << 4 | b2);  
		}  
		return bytes;  
	}  
	
}
