package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

/**
 * json--请求--注册--保存
 * 
 * 
 */
public class RegisterInfo extends BaseRequest {
	/** 注册手机号 */
	public String mobile;
	/** 密码 */
	public String pwd;
	/** 令牌 */
	public String token;
	/** 昵称 */
	public String name;
	/** 邀请人 */
	public String inviteCode;
}
