/*
 * Static helpers for the collector. They look up string resources by id or by name, build XML
 * fragments and format timestamps. They also parse a status code from a server reply and read a
 * response stream into one string. setContext must be called first, because both lookup methods
 * read the context and res fields that it sets.
 */
package com.pingan.clientinfocollector.util;

import android.content.Context;
import android.content.res.Resources;

import com.pingan.clientinfocollector.util.log.PAClientLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 客户端常用函数管理类
 * 
 */
public final class PAClientHelper {
	private static final String TAG = PAClientHelper.class.getSimpleName();
	static Context context;
	static Resources res;
	public static final int FIRST_USE_TIME = 1;
	public static final int ACTION_USE_TIME = 2;
	public static final String ERRCODE = "errCode"; 
	
	/**
	 * 设置上下文参数
	 * @param _context
	 */
	public static void setContext(Context _context){
		context = _context;
		// Resources are fetched once here and shared by both lookup methods.
		res = context.getResources();
	}
	
	/**
	 * 根据资源ID查询String值
	 * @param id 资源ID
	 * @return String
	 */
	public static String findStringById(int id){
		return res.getString(id);
	}
	
	/**
	 * 根据value名查询String值
	 * @param name value名
	 */
	public static String findStringByName(String name){
		String ret = null;
		// getIdentifier returns 0 when no string resource has that name; the method then logs and
		// returns null.
		int id = res.getIdentifier(name, "string", context.getPackageName());
		if(id == 0)
			PAClientLog.e(TAG, "客户端信息采集配置文件paclientcolletors.xml没有正确配置！");
		else
			ret = res.getString(id);
		return ret;
	}
	
	/**
	 * 给定string前后分别加上CDATA标记,并编码
	 * @param string 需要处理的字符串
	 * @return 返回前后加有CDATA标记的字符串
	 */
	public static String coverStringWithCDATA(String string) {
		StringBuffer sb = new StringBuffer();
		// The text is URL-encoded before wrapping, so a ]]> inside it cannot end the CDATA section
		// early; for example "a b" becomes <![CDATA[a+b]]>.
		sb.append("<![CDATA[").append(URLEncoder.encode(string)).append("]]>");
		return sb.toString();
	}
	
	/**
	 * xml文件头
	 * @return xml文件头的字符串
	 */
	public static String XMLHead(){
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	}
	
	/**
	 * 返回设置格式的当前时间字符串
	 * @return 格式化的时间字符串
	 */
	public static String getCurrentTime(int type) {
		String dateStr = null;
		try {
			Calendar calendar = Calendar.getInstance();
			Date now = calendar.getTime();
			SimpleDateFormat sdf;

			// FIRST_USE_TIME and any unknown type give the date only as yyyy-MM-dd;
			// ACTION_USE_TIME adds the time after a slash. Both use the device's default time
			// zone.
			switch (type) {
			case FIRST_USE_TIME:
				sdf = new SimpleDateFormat("yyyy-MM-dd");
				break;

			case ACTION_USE_TIME:
				sdf = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
				break;

			default:
				sdf = new SimpleDateFormat("yyyy-MM-dd");
			}
			dateStr = sdf.format(now);
		} catch (Exception e) {
		}
		return dateStr;
	}
	
	/**
	 * 从服务器响应中得到返回码  errCode
	 * @param responseStr 服务器端返回的信息
	 */
	public static int getErrorCode(String responseStr){
		// Returns 0 when the errCode element text contains 000, 1 when it does not, and -1 when
		// parsing throws, for example on null input. Worked case: for "...<errCode>000</errCode>"
		// the rest after "errCode" is ">000</errCode>", endIndex is 4 and substring(1,4) is "000",
		// which gives 0.
		int responseResult = 1;
		try {
			int startIndex = responseStr.indexOf(ERRCODE);
			String recordStr = responseStr.substring(startIndex+ERRCODE.length());
			int endIndex = recordStr.indexOf("</"+ERRCODE+">");
			// Index 1 skips the '>' that closes the opening tag.
			responseResult = recordStr.substring(1,endIndex).indexOf("000")>-1 ? 0:1;
		} catch (Exception e) {
			responseResult = -1;
		}
		return responseResult;
	}
	
	/** 
     * 把参数转换成String类型返回 
     *  
     * @param is 
     * @return 
     */  
    public static String convertStreamToString(InputStream is) {  
        /* 
         * To convert the InputStream to String we use the 
         * BufferedReader.readLine() method. We iterate until the BufferedReader 
         * return null which means there's no more data to read. Each line will 
         * appended to a StringBuffer and returned as String. 
         */  
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));  
        StringBuffer sb = new StringBuffer();  
  
        String line = null;  
        try {  
            // readLine strips line endings. Each line gets a newline appended, which the
            // replaceAll below removes again, so the result joins all lines with no separators. On
            // a read error the text read so far is returned.
            while ((line = reader.readLine()) != null) {  
                sb.append(line + "\n");  
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {  
            try {  
                // Closes both the stream passed in and the reader wrapping it.
                is.close();  
                reader.close();  
            } catch (IOException e) {  
                PAClientLog.e("", e.toString());
            }  
        }  
        String returnStr = sb.toString().replaceAll("\n", "");
        PAClientLog.e(TAG, returnStr);
        return returnStr;  
    }  
}
