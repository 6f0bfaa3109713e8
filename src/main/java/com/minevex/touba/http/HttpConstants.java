/*
 * Lists the request methods; JsonTask sends anything other than POST or DELETE as GET.
 */
package com.minevex.touba.http;

/**
 * 网络请求常量
 */
public class HttpConstants {

	/** 请求方式 */
	public enum HttpMethod {
		GET, POST, DELETE
	}
}
