package com.minevex.touba.bean.request;

/**
 * 提问--股票搜索
 * 
 * 
 */
public class MessageItemInfo {
	/** id */
	public String sid;
	/** 归属市场 */
	public String market;
	/** 代码 */
	public String code;
	/** 名称 */
	public String name;
	
}
