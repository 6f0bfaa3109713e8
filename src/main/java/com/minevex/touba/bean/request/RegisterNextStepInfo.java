package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

/**
 * json--请求--注册--下一步
 * 
 * 
 */
public class RegisterNextStepInfo extends BaseRequest {
	/** 手机号 */
	public String mobile;
	/** 验证码 */
	public String code;
	/** 邀请人 */
	public String inviteCode;
}
