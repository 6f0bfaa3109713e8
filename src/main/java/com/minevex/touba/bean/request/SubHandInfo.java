package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

/**
 * 提交--回复---请求
 * 
 * 
 */
public class SubHandInfo extends BaseRequest {
	/** 回复id */
	public String parentId;
	/** 回复内容 */
	public String content;
}
