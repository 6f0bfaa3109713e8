package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

/**
 * json--请求--忘记密码--下一步
 * 
 * 
 */
public class PasswordResetInfo extends BaseRequest {
	/** 手机号 */
	public String mobile;
	/** 新密码 */
	public String pwd;
	/** 密钥 */
	public String token;
}
