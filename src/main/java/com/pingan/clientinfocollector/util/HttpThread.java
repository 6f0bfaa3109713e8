/*
 * Posts a request body to one of two servlet URLs and hands the response text to a single static
 * listener. sendRequest runs doRequest on a new thread each time. doRequest builds the URL by
 * appending the servlet name to HOST_URL and writes the body. On HTTP 200 it reads the reply
 * through PAClientHelper.convertStreamToString and calls basicResponse or actionResponse according
 * to the type. setHttpListenser must be called before any request succeeds, because doRequest
 * calls the stored listener directly.
 */
package com.pingan.clientinfocollector.util;

import com.pingan.clientinfocollector.util.log.PAClientLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 处理http请求的类
 * 
 */
public final class HttpThread  {
	private static final String TAG = HttpThread.class.getSimpleName();
	public static final int URL_BASICINFO = 1;
	public static final int URL_ACTIONINFO = 2;
	private static final String BASICINFO = "BasicInfoServlet";
	private static final String ACTIONINFO = "ActionInfoServlet";
	public static  String HOST_URL = "https://collector.example/ClientManage/collectdata/clientBaseInfo.do";
	public static String connectType = "";
	private static HttpListenser listenser = null;
	
	private static String getUrlStr(int urlType){
		String urlStr = "";
		PAClientLog.e(TAG, "host_url = "+HOST_URL);
		switch(urlType){
		case URL_BASICINFO:
			// Plain concatenation with no separator added; an unknown type leaves an empty string,
			// which new URL rejects, so the request ends in the catch block.
			urlStr = HOST_URL+BASICINFO;
			break;
		case URL_ACTIONINFO:
			urlStr = HOST_URL+ACTIONINFO;
			break;
		}
		
		return urlStr;
	}
	
	public static void setHttpListenser(HttpListenser listener){
		// Only the first listener is kept; later calls are ignored.
		if(HttpThread.listenser == null){
			HttpThread.listenser = listener;
		}
	}
	public static void sendRequest(final int urlType,final String requestData){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				doRequest(urlType,requestData);
			}
		}).start();
	}
	
	public static void doRequest(int urlType,String requestData){
		HttpURLConnection httpURLconnection = null;
		InputStream is = null;
		try {
			String urlStr = getUrlStr(urlType);
			PAClientLog.e(TAG, "requestUrl = "+urlStr);
			URL serverURL = new URL(urlStr);
			httpURLconnection = (HttpURLConnection) serverURL.openConnection();
			httpURLconnection.setDoInput(true);
			httpURLconnection.setDoOutput(true);
			httpURLconnection.setRequestMethod("POST");
			// Null or empty data sends no body; closing the PrintStream also closes the
			// connection's output stream.
			if(requestData!=null&&!"".equals(requestData)){
				OutputStream out = httpURLconnection.getOutputStream();
				PrintStream send = new PrintStream(out);
				send.print(requestData);
				send.close();	
			}
			
			httpURLconnection.connect();
			int rc = httpURLconnection.getResponseCode();
			PAClientLog.i(TAG, "rc = "+rc);
			// Any status other than 200 is only logged, and the listener is not called.
			if(rc== HttpURLConnection.HTTP_OK) { 
				is = httpURLconnection.getInputStream();
				String response =  PAClientHelper.convertStreamToString(is);
				switch(urlType){
				case URL_BASICINFO:
					listenser.basicResponse(response);
					break;
				case URL_ACTIONINFO:
					listenser.actionResponse(response);
					break;
				}
			} 
		

		} catch (Exception e) {
			PAClientLog.e("PAClientColletor httpConnection Exception...", e.toString());
		} finally{
			// On the success path convertStreamToString has already closed the input stream before
			// this point.
			if(httpURLconnection!=null)
				httpURLconnection.disconnect();
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					PAClientLog.e(TAG, e.toString());
				}
			}
		}
		
	}
}
