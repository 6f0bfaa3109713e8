/*
 * Holds one forecast entry. The three prices are floats here, while ForecastDetailListInfo keeps
 * them as text.
 */
package com.minevex.touba.bean.response;

public class MineForecastListInfo{

	public String uid;
	public String pushId;
	public String id;
	public String sid;
	public String market;
	public String code;
	public String name;
	public float price1;
	public float price2;
	public float price3;
	public String reportedTimeStr;
	public String consensusTime;
	public String consensusTimeStr;
	/**
	 * reportedTime is a String alongside its formatted reportedTimeStr companion, so both stay
	 * text.
	 */
	public String reportedTime;
	public String category;
}
