/*
 * Holds an advisor verification record. Every field is a String, including verified and workYears,
 * so a numeric status must be parsed before it can be compared.
 */
package com.minevex.touba.bean.response;

public class TouGuStatusInfo{

	public String position;
	public String backPage;
	public String performanceIntroduction;
	public String manager;
	public String id;
	public String verified;
	public String verifyTime;
	public String workYears;
	public String realName;
	public String workUnit;
	public String seniorityId;
	public String createTime;
	public String expertise;
	public String frontPage;
	public String idCard;
}
