/*
 * One watchlist entry pairing its stored row id with a stock id, market and code.
 */
package com.minevex.touba.bean.request;

public class ZiXuanStock {
	public int id;/*数据库里的*/
	public int stockId;
	public String market;
	public String code;

}
