/*
 * Holds a real-name verification record. verified is an int, while TouGuStatusInfo keeps its
 * verified field as a String.
 */
package com.minevex.touba.bean.response;

public class RealNameStatusInfo{

	public String backPage;
	public String manager;
	public String idCard;
	public int verified;
	public String verifyTime;
	public String realName;
	public String id;
	public String frontPage;
	public String createTime;
}
