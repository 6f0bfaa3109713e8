/*
 * Holds one message entry. ext is typed with a class from the request package, which ties this
 * response shape to that class.
 */
package com.minevex.touba.bean.response;

import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.MessageItemInfo;

/**
 * Every field is a String, including id and createTime.
 */
public class MineMessageInfo extends BaseResult{
	
	public String objType;
	public String id;
	public String objId;
	public String userName;
	public String introduction;
	public String title;
	public String uid;
	public String createTime;
	public String parentType;
	public String appType;
	public MessageItemInfo ext;
}
