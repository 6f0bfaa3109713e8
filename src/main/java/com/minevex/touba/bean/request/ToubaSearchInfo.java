package com.minevex.touba.bean.request;

public class ToubaSearchInfo {
	public String market;/*市场*/
	public String code;/*代码*/
	public String name;/*简称*/
	public String cid;
	public String day5;/*5日涨跌*/
	public String day30;/*30日涨跌*/
	public String price;/*现价*/
	/**
	 * TouBaSearchAdapter maps 0–3 to labels in search mode. Any other value sets no label.
	 */
	public int value;
	public String closePrice;/*收盘价*/
	public int id;/*id*/

}
