package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

/**
 * 投顾认证
 * 
 * 
 */
public class TouGuInfo extends BaseRequest {
	/** 真实姓名 */
	public String realName;
	/** 身份证号 */
	public String idCard;
	/** 工作单位 */
	public String workUnit;
	/** 将要职位 */
	public String position;
	/** 从业年限 */
	public String workYears;
	/** 资历ID */
	public String seniorityId;
	/** 擅长领域 */
	public String expertise;
	/** 业绩简介 */
	public String performanceIntroduction;
}
