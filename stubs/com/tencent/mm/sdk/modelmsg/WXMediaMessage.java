/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a message shared to WeChat. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** 消息的内容对象(网页、文字等) */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
