package com.minevex.touba.bean.response;

import com.minevex.touba.bean.base.BaseResult;

import java.util.List;

/**
 * Wraps a list of StockInfo entries, each holding a stock's price, change values and
 * subscribeState.
 */
public class MyBegList extends BaseResult{
	
	public List<StockInfo> list;

	/**
	 * StockInfo is a non-static inner class, so each instance needs an enclosing MyBegList and
	 * keeps a reference to it.
	 */
	public class StockInfo {
		public String price;
		public String name;
		public String sid;
		public int subscribeState;
		public String createTime;
		public int id;
		public float changeExtent;
		public float changeLimit;
		public String market;
		public String code;
	}
}
