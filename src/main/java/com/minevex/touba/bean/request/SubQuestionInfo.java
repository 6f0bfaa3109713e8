/*
 * Plain holder for a question entry with its author, stock and parent fields, all kept as strings.
 */
package com.minevex.touba.bean.request;

public class SubQuestionInfo {
	public String id;
	public String userId;
	public String avatar;
	public String cid;
	public String content;
	public String stockId;
	public String stockCode;
	public String total;
	public String parentId;
	public String stockName;
	public String stockMarket;
	public String time;
	public String username;
}
