package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

/**
 * 发布问题
 * 
 * 
 */
public class ReleaseQuestionInfo extends BaseRequest {
	/** 股票Id */
	public int stockId;
	/** 提问内容 */
	public String content;
}
