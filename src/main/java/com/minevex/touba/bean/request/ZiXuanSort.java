package com.minevex.touba.bean.request;

import com.minevex.touba.bean.base.BaseRequest;

/**
 * 用户自选--自选排序
 * 
 * 
 */
public class ZiXuanSort extends BaseRequest{
	/** 自选列表接口返回的排序数组 */
	public int[] list;
}
