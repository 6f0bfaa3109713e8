/*
 * Request body wrapping a list of watchlist entries for the watchlist call.
 */
package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

import java.util.List;

/**
 * 用户自选--自选列表
 * 
 * 
 */
public class ZiXuanStockList extends BaseRequest {
	public List<ZiXuanStock> list;
}
