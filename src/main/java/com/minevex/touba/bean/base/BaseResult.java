/*
 * Response base carrying code, flag and token fields for result types that extend it.
 */
package com.minevex.touba.bean.base;

/**
 * 返回基类
 * 
 * 
 */
public class BaseResult {
	public String code;
	public int flag;
	public String token;
}
