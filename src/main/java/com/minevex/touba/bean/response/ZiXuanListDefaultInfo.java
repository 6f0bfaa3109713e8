/*
 * Holds one watch-list stock entry. The quote time is stored privately as a long and exposed only
 * as a formatted String.
 */
package com.minevex.touba.bean.response;

import com.minevex.touba.utils.DateUtils;

public class ZiXuanListDefaultInfo{

	public String price2;
	public String price;
	public String price1;
	public String category;
	public String code;
	public String name;
	public String market;
	public int cid;
	public int value;
	public float closePrice;
	public int id;
	public int stockId;
	/**
	 * quotaTime is private and stays 0 until setQuotaTime is called, so the getter formats 0 when
	 * no value was set.
	 */
	private long quotaTime;
	public float changeLimit;
	public float changeExtent;

	/**
	 * Returns the formatted date string produced by DateUtils.getDateString from the stored long,
	 * not the raw number.
	 */
	public String getQuotaTime() {
		return DateUtils.getDateString(quotaTime);
	}

	/**
	 * The setter takes a long while the getter returns a String, so the two are not a symmetric
	 * property pair.
	 */
	public void setQuotaTime(long quotaTime) {
		this.quotaTime = quotaTime;
	}
}
