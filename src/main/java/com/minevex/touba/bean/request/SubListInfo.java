package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

/**
 * json请求--提交--请求
 * 
 * 
 */
public class SubListInfo extends BaseRequest {
	/** 提交集合 */
	public String list;
}
