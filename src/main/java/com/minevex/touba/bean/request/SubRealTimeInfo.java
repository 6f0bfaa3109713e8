/*
 * Request body naming one quote subscription by id, market and code.
 */
package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

/**
 * 订阅实时行情
 * 
 * 
 */
public class SubRealTimeInfo extends BaseRequest {
	/** 行情id */
	public String id;
	public String market;
	public String code;
}
