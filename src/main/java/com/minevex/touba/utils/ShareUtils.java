/*
 * Shares a web page link either to WeChat or through an SMS compose screen. The two public WeChat
 * methods differ only in the scene constant they pass to webPageShare, which creates an IWXAPI
 * with APP_ID, wraps the url in a web page message with title and description from string
 * resources, and sends it. The SMS path builds its body from a string resource followed by the
 * url.
 */
package com.minevex.touba.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.minevex.touba.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享：微信好友、微信朋友圈、短信
 */
public class ShareUtils {
	/**
	 * App id handed to WXAPIFactory for every WeChat share request.
	 */
	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";

	/** 分享网页给微信好友 */
	public static void webPageSessionShare(Activity activity, String url) {
		webPageShare(activity, url, SendMessageToWX.Req.WXSceneSession);
	}

	/** 分享网页到微信朋友圈 */
	public static void webPageTimelineShare(Activity activity, String url) {
		webPageShare(activity, url, SendMessageToWX.Req.WXSceneTimeline);
	}

	private static void webPageShare(Activity activity, String url, int scene) {
		// A new IWXAPI is made for each share; the true argument asks the SDK to check the app
		// signature.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = activity.getString(R.string.share_title);
		msg.description = activity.getString(R.string.share_desc);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction only has to differ between requests, so "webpage" plus the millisecond
		// clock is used.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	/** 短信分享 */
	public static void sendToSms(Activity activity, String url) {
		// ACTION_SENDTO with a bare smsto: URI opens an SMS app with no recipient filled in; the
		// url is appended straight after the sms_desc text, with no separator added.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", activity.getString(R.string.sms_desc) + url);
		activity.startActivity(intent);
	}
}
