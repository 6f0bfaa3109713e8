package com.pingan.clientinfocollector.util;

/**
* byte 到 String 的转换
*
*/
public abstract class Hex{
	
	/**
	* byte 转换成 16进制 字符串 
	* @param paramArray 需要转换的byte
	* @return 16进制 
	*/
	public static String bytesToHex(byte[] paramArray) {  
		if (paramArray==null||paramArray.length ==0) return null;  
		
		char[] arrayOfChar = new char[paramArray.length << 1];  
		for (int i = 0,j = 0; i < paramArray.length; i++) {  
			byte n =  paramArray[i];
			arrayOfChar[j++] = (char) ((n & 0xF0) >> 4);  
			arrayOfChar[j++] = (char) (n & 0xF);  
		}  
	
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<arrayOfChar.length;i++){
			sb.append(Integer.toHexString(arrayOfChar[i]));
		}
		return sb.toString();  
	}  
	
	/**
	* 将16进制 转换成 byte
	* @param paramString 转换成 byte
	* @return null -如果参数错误
	*/
	public static byte[] hexToBytes(String paramString){  
		if ((paramString==null)||(paramString.trim().length() ==0)) return null;  
		byte[] arrayOfByte = new byte[paramString.length() >> 1];  
		for (int i = 0, j = 0; i < paramString.length(); j++) {  
			char c1 = paramString.charAt(i++);
			byte b1 = (byte) Character.digit(c1, 16);  
			char c2 = paramString.charAt(i++);
			byte b2 = (byte) Character.digit(c2, 16);  
			arrayOfByte[j] = (byte) (b1 << 4 | b2);  
		}  
		return arrayOfByte;  
	}  
	
}
