package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

/**
 * 用户性别提交
 * 
 * 
 */
public class MineSexInfo extends BaseRequest {
	/** key */
	public int key;
	/** sex */
	public String value;
}
