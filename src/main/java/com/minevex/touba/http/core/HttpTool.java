/*
 * Performs blocking HTTP calls with Apache HttpClient and returns the body as a UTF-8 string, or
 * "" on any failure. execute creates a fresh client for each request, percent-encodes the URI and
 * adds the stored cookie. It then runs the request, merges any Set-Cookie headers back into
 * CookieUtils and closes the client. Cookies are handled by hand because the client's own cookie
 * store is disabled.
 */
package com.minevex.touba.http.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.minevex.touba.MyApplication;
import com.minevex.touba.bean.base.BaseRequest;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.utils.FileUtils;
import com.minevex.touba.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Http 请求工具（同步，需在子线程调用）
 * 返回码不是 200 时返回 ""；登录会话 Cookie 保存在 CookieUtils 里，每次请求自动带上
 */
public class HttpTool {
	private static final String TAG = HttpTool.class.getSimpleName();
	/**
	 * Used as both the connect timeout and the socket read timeout, in milliseconds (15 seconds),
	 * for plain and TLS sockets alike.
	 */
	private static final int TIMEOUT = 15000;
	private static final String CHARSET = "UTF-8";

	public static String httpGet(String url) {
		return httpGet(url, null);
	}

	public static String httpGet(String url, Map<String, String> headers) {
		// HttpGet(String) rejects a raw space in the URL, so spaces become %20 first, for example
		// "a b" becomes "a%20b"; other characters are encoded later in execute. Only GET URLs get
		// this step.
		return execute(new HttpGet(url.replace(" ", "%20")), headers);
	}

	/** post json */
	public static String httpPost(String url, BaseRequest bean) {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(new Gson().toJson(bean), ContentType.APPLICATION_JSON));
		return execute(post, null);
	}

	/** post 表单 */
	public static String httpPost(String url, List<NameValuePair> params) {
		HttpPost post = new HttpPost(url);
		try {
			// Any exception while building the form body is logged and reported as "", the same
			// result as an HTTP error.
			post.setEntity(new UrlEncodedFormEntity(params, CHARSET));
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			return "";
		}
		return execute(post, null);
	}

	/** 上传文件（multipart，文件字段名 file） */
	public static String httpPost(String url, Map<String, String> headers, List<NameValuePair> params, File file) {
		HttpPost post = new HttpPost(url);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		if (params != null) {
			for (NameValuePair p : params) {
				// Each parameter becomes a UTF-8 text part, so non-ASCII values survive.
				builder.addTextBody(p.getName(), p.getValue(), ContentType.create("text/plain", CHARSET));
			}
		}
		if (file != null) {
			// The part carries the file's own name as its filename; a null file sends only the
			// text parts.
			builder.addBinaryBody("file", file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
		}
		post.setEntity(builder.build());
		return execute(post, headers);
	}

	/** delete，带 json body */
	public static String httpDelete(String url, Map<String, String> headers, BaseRequest bean) {
		HttpDelete delete = new HttpDelete(url);
		if (bean != null) {
			delete.setEntity(new StringEntity(new Gson().toJson(bean), ContentType.APPLICATION_JSON));
		}
		return execute(delete, headers);
	}

	/** 下载文件到外部缓存目录 */
	public static boolean downloadFile(Context context, String url, String fileName) {
		// Unlike execute, a download leaves the URI as given and stores no cookies from the
		// response, though it does send the stored cookie.
		CloseableHttpClient client = newClient();
		try {
			HttpGet get = new HttpGet(url);
			addHeaders(get, null);
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() != 200) {
				return false;
			}
			File file = new File(FileUtils.getExternalCacheDirs(context), fileName);
			FileOutputStream out = new FileOutputStream(file);
			try {
				response.getEntity().writeTo(out);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			Logger.e(TAG, "downloadFile " + e.toString());
			return false;
		} finally {
			close(client);
		}
	}

	private static String execute(HttpRequestBase request, Map<String, String> headers) {
		CloseableHttpClient client = newClient();
		try {
			// 关键字等中文直接拼在地址里：按 UTF-8 百分号编码后再发（空格在 httpGet 里先编码）
			request.setURI(new URI(request.getURI().toASCIIString()));
			addHeaders(request, headers);
			HttpResponse response = client.execute(request);
			// Cookies are saved before the status check, so an error response can still update the
			// session.
			saveCookie(response);
			// Any status other than 200, other 2xx codes included, returns "", which JsonTask
			// treats as a failure.
			if (response.getStatusLine().getStatusCode() != 200) {
				Logger.e(TAG, request.getURI() + " --> " + response.getStatusLine());
				return "";
			}
			return EntityUtils.toString(response.getEntity(), CHARSET);
		} catch (Exception e) {
			// Exceptions, including a TLS hostname mismatch, are logged with the URI and turned
			// into "".
			Logger.e(TAG, request.getURI() + " --> " + e.toString());
			return "";
		} finally {
			close(client);
		}
	}

	/**
	 * 注册 http 和 https（HTTPS 见下）：不用 HttpClients.createDefault()，它会初始化 4.5 的 SSL 工厂，
	 * 而 android 自带的旧 org.apache.http.conn.ssl 类与 4.5 不兼容
	 */
	private static CloseableHttpClient newClient() {
		// Each call builds a new client with a single-connection manager, so no connection is
		// reused between requests.
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
		// The client's cookie handling is turned off, so only addHeaders and saveCookie manage the
		// Cookie header.
		return HttpClientBuilder.create()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
						.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", HTTPS).build()))
				.setDefaultRequestConfig(config).disableCookieManagement().build();
	}

	/** https：系统默认的 SSL 工厂（校验证书）加 4.5 的主机名校验，代替用不了的 SSLConnectionSocketFactory */
	private static final LayeredConnectionSocketFactory HTTPS = new LayeredConnectionSocketFactory() {
		@Override
		public Socket createSocket(HttpContext context) throws IOException {
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket plain = PlainConnectionSocketFactory.getSocketFactory().connectSocket(connectTimeout, socket, host,
					remoteAddress, localAddress, context);
			// Sets the 15-second read timeout on the connected socket before it is wrapped in TLS.
			plain.setSoTimeout(TIMEOUT);
			// The host name, not the resolved address, is passed on so the certificate can be
			// checked against it.
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			// autoClose is true, so closing the TLS socket also closes the plain socket beneath
			// it.
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			ssl.startHandshake();
			// A certificate that does not match the host closes the socket and throws, and execute
			// reports that as "".
			if (!new DefaultHostnameVerifier().verify(target, ssl.getSession())) {
				ssl.close();
				throw new SSLPeerUnverifiedException("certificate does not match " + target);
			}
			return ssl;
		}
	};

	private static void addHeaders(HttpRequestBase request, Map<String, String> headers) {
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				request.addHeader(h.getKey(), h.getValue());
			}
		}
		// A Cookie header supplied by the caller is left as it is; otherwise the stored session
		// cookie is added when the application instance exists and a non-empty cookie is stored.
		if (request.getFirstHeader("Cookie") == null) {
			Context context = MyApplication.getInstance();
			String cookie = context == null ? null : CookieUtils.getCookie(context);
			if (!TextUtils.isEmpty(cookie)) {
				request.addHeader("Cookie", cookie);
			}
		}
	}

	/** 保存服务器下发的 Cookie（与已有的合并） */
	private static synchronized void saveCookie(HttpResponse response) {
		// synchronized because pool threads may finish requests at the same time; the read, merge
		// and write of the stored cookie must not interleave, or one update would be lost.
		Header[] setCookies = response.getHeaders("Set-Cookie");
		Context context = MyApplication.getInstance();
		if (setCookies.length == 0 || context == null) {
			return;
		}
		Map<String, String> cookies = new LinkedHashMap<String, String>();
		// Stored pairs go in first; a new pair with the same name replaces the value but keeps its
		// original position, since LinkedHashMap keeps insertion order when a key is put again.
		putCookies(cookies, CookieUtils.getCookie(context));
		for (Header h : setCookies) {
			// Only the name=value before the first ';' is kept, so attributes such as Path are
			// dropped. Example: stored "a=1; b=2" plus Set-Cookie "b=3; Path=/" is saved as "a=1;
			// b=3".
			putCookies(cookies, h.getValue().split(";")[0]);
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> c : cookies.entrySet()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(c.getKey()).append('=').append(c.getValue());
		}
		CookieUtils.saveCookie(context, sb.toString());
	}

	private static void putCookies(Map<String, String> cookies, String cookie) {
		if (TextUtils.isEmpty(cookie)) {
			return;
		}
		for (String pair : cookie.split(";")) {
			// Splits at the first '=', so a value may itself contain '=': "t=x=y" gives name t and
			// value "x=y".
			int i = pair.indexOf('=');
			// A pair with no '=' or with an empty name (i is -1 or 0) is skipped.
			if (i > 0) {
				cookies.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
			}
		}
	}

	private static void close(CloseableHttpClient client) {
		try {
			client.close();
		} catch (Exception e) {
		}
	}
}
