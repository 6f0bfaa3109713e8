/*
 * Holds one forecast detail row with the author's profile, three prices as text, and the report
 * text and time.
 */
package com.minevex.touba.bean.response;

public class ForecastDetailListInfo{

	public String userName;
	public String position;
	public String workUnit;
	public String price1;
	public String price2;
	public String price3;
	public String content;
	public String reportedTimeStr;
	public String avatar;
	public String title;
}
