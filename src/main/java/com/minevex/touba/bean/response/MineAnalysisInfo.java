/*
 * Holds one stock summary; value is an int and the price fields are Strings.
 */
package com.minevex.touba.bean.response;

public class MineAnalysisInfo{

	public String cid;
	public String market;
	public int value;
	public String code;
	public String closePrice;
	public String price;
	public String day5;
	public String id;
	public String name;
	public String day30;
}
