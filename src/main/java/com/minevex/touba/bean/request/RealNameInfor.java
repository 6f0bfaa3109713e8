package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

/**
 * json--请求--实名认证--保存
 * 
 * 
 */
public class RealNameInfor extends BaseRequest {
	/** 真实名字 */
	public String realName;
	/** 身份证 */
	public String idCard;
}
