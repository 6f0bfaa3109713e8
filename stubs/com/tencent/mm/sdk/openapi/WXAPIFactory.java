/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk): creates the IWXAPI.
 * No WeChat app is reached: the returned handle keeps what it was given (readable by tests) and answers true. */
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	/** 已注册的 appId */
	public static final List<String> REGISTERED = new ArrayList<String>();
	/** 已发送的请求 */
	public static final List<BaseReq> SENT = new ArrayList<BaseReq>();

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				REGISTERED.add(id);
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// This stub always answers true, while the WeChat SDK can return false.
				SENT.add(req);
				return true;
			}
		};
	}
}
