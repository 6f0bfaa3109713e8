package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

/**
 * 用户昵称提交
 * 
 * 
 */
public class MineNameInfo extends BaseRequest {
	/** key */
	public int key;
	/** name */
	public String value;
}
