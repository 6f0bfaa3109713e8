/*
 * Holds one user-and-stock record, with the stock's details nested in stock.
 */
package com.minevex.touba.bean.response;

public class MineAnalysisUpInfo{

	public String uid;
	public String id;
	public int state;
	public String pushTime;
	public String time;
	public String cid;
	public String sid;
	public MineAnalysisInfo stock;
}
