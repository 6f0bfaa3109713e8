package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

/**
 * json--请求--密码--下一步
 * 
 * 
 */
public class PasswordNextStepInfo extends BaseRequest {
	/** 手机号 */
	public String mobile;
	/** 验证码 */
	public String code;
}
