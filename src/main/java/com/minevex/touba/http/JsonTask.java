/*
 * Runs one HTTP request on a worker thread through HttpTool and reports the outcome to a Handler
 * as a Message tagged with the task id. An owner creates it, submits it to TaskExecutor and may
 * cancel it; cancel only suppresses the reply and does not stop the request.
 */
package com.minevex.touba.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.minevex.touba.bean.base.BaseRequest;
import com.minevex.touba.http.HttpConstants.HttpMethod;
import com.minevex.touba.http.core.HttpTool;
import com.minevex.touba.utils.Logger;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求任务，结果通过 Handler 发回主线程
 * what = 20002 成功 (obj = 返回的 json)，20001 失败；arg1 = taskId
 */
public class JsonTask implements Runnable {
	private static final String TAG = JsonTask.class.getSimpleName();
	public static final int LOAD_MISTAKE = 20001;
	public static final int LOAD_SUCCESS = 20002;

	private Context mContext;
	private Handler mHandler;
	private String mUrl;
	private int mTaskId;
	private HttpMethod mMethod;
	private BaseRequest mBean;
	private List<NameValuePair> mParams;
	private int mDataAccessMode;
	/**
	 * volatile because cancel runs on the owner's thread while run reads the flag on a pool
	 * thread.
	 */
	private volatile boolean cancelled = false;

	public JsonTask(Context context, Handler handler, String url, int taskId, HttpMethod method, BaseRequest bean) {
		mContext = context;
		mHandler = handler;
		mUrl = url;
		mTaskId = taskId;
		mMethod = method;
		mBean = bean;
	}

	public JsonTask(Context context, Handler handler, String url, int taskId, HttpMethod method,
			List<NameValuePair> params) {
		mContext = context;
		mHandler = handler;
		mUrl = url;
		mTaskId = taskId;
		mMethod = method;
		mParams = params;
	}

	/** 数据访问模式（保留，目前都直接访问网络） */
	public void setDataAccessMode(int dataAccessMode) {
		mDataAccessMode = dataAccessMode;
	}

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		String result = null;
		try {
			if (mMethod == HttpMethod.DELETE) {
				result = HttpTool.httpDelete(mUrl, null, mBean);
			} else if (mMethod == HttpMethod.POST) {
				// A task built with form parameters posts them as a form; otherwise the bean is
				// posted as JSON.
				if (mParams != null) {
					result = HttpTool.httpPost(mUrl, mParams);
				} else {
					result = HttpTool.httpPost(mUrl, mBean);
				}
			} else {
				// GET ignores both the bean and the form parameters.
				result = HttpTool.httpGet(mUrl);
			}
		} catch (Exception e) {
			Logger.e(TAG, "run --> error-->  " + e.toString());
		}
		// Checked after the call returns, so a task cancelled mid-request still reaches the server
		// but sends no message.
		if (cancelled) {
			return;
		}
		Message msg = mHandler.obtainMessage();
		msg.arg1 = mTaskId;
		// HttpTool returns "" for non-200 statuses and errors, and an exception leaves null; both
		// end as LOAD_MISTAKE with obj left null.
		if (TextUtils.isEmpty(result)) {
			msg.what = LOAD_MISTAKE;
		} else {
			msg.what = LOAD_SUCCESS;
			msg.obj = result;
		}
		mHandler.sendMessage(msg);
	}
}
