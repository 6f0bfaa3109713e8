package com.minevex.touba.bean.base;

/**
 * 请求基类
 * 
 * 
 */
public class BaseRequest {
}
