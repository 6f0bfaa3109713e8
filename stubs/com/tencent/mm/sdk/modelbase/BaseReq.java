/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk): base class of requests sent to the WeChat app. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** 请求的唯一标识 */
	public String transaction;
}
