package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

/**
 * 登录
 * 
 * 
 */
public class LoginInfo extends BaseRequest {
	/** 手机号 */
	public String mobile;
	/** 密码 */
	public String pwd;

}
