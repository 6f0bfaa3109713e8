package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

/**
 * 用户自选--删除自选
 * 
 * 
 */
public class ZiXuanDelete extends BaseRequest{
	/** 用户自选ID */
	public int stockId;
}
