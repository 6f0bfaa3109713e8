/*
 * Base list adapter that can start HTTP requests and receive their replies on a Handler. Every
 * requestHttpData overload fills in defaults and ends in one of the two full overloads. Those
 * build a JsonTask, keep it in mTaskQueue under its request code and submit it to the shared
 * TaskExecutor. Replies come back as messages on $responseHandler and are routed to requestSuccess
 * or requestMistake, which subclasses override.
 */
package com.minevex.touba.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.minevex.touba.bean.base.BaseRequest;
import com.minevex.touba.http.HttpConstants.HttpMethod;
import com.minevex.touba.http.JsonTask;
import com.minevex.touba.http.executor.TaskExecutor;
import com.minevex.touba.utils.Logger;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class BaseNetAdapter<T> extends BaseAdapter<T> {
	private static final String BASETAG = BaseNetAdapter.class.getSimpleName();
	/**
	 * Keeps the latest task for each request code, so a new request can cancel the one still
	 * stored under the same code.
	 */
	private HashMap<Integer, JsonTask> mTaskQueue = new HashMap<Integer, JsonTask>();

	public BaseNetAdapter(Context context, List<T> mDatas) {
		super(context, mDatas);
	}

	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that constructs
	 * the adapter. msg.arg1 carries the request code and msg.obj the String payload.
	 */
	protected Handler $responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// load mistake
				case 20001 :
					// Exceptions thrown by the subclass callback are caught and logged, so they do
					// not propagate out of handleMessage.
					try {
						requestMistake(msg.arg1, (String) msg.obj);
					} catch (Exception e) {
						Logger.e(BASETAG,
								"handleMessage LOAD_MISTAKE --> error-->  "
										+ e.toString());
					}
					break;

				// load success
				case 20002 :
					try {
						requestSuccess(msg.arg1, (String) msg.obj);
					} catch (Exception e) {
						Logger.e(BASETAG,
								"handleMessage LOAD_SUCCESS --> error-->  "
										+ e.toString());
					}
					break;

				default :
					break;
			}
		}

	};

	/**
	 * Shortest form: dataAccessMode 0 and a GET with an empty BaseRequest.
	 */
	public void requestHttpData(String path, int requestCode) {
		requestHttpData(path, requestCode, 0);
	}

	public void requestHttpData(String path, int requestCode,
			int dataAccessMode) {
		requestHttpData(path, requestCode, dataAccessMode, HttpMethod.GET,
				new BaseRequest());
	}

	/**
	 * Forms that take a NameValuePair list send a POST, and so do the BaseRequest forms that are
	 * given no method.
	 */
	public void requestHttpData(String path, int requestCode,
			List<NameValuePair> postParameters) {
		requestHttpData(path, requestCode, 0, postParameters);
	}

	public void requestHttpData(String path, int requestCode,
			int dataAccessMode, List<NameValuePair> postParameters) {
		requestHttpData(path, requestCode, dataAccessMode, HttpMethod.POST,
				postParameters);
	}

	public void requestHttpData(String path, int requestCode, BaseRequest bean) {
		requestHttpData(path, requestCode, 0, bean);
	}

	public void requestHttpData(String path, int requestCode,
			int dataAccessMode, BaseRequest bean) {
		requestHttpData(path, requestCode, dataAccessMode, HttpMethod.POST,
				bean);
	}

	public void requestHttpData(String path, int requestCode, BaseRequest bean,
			HttpMethod method) {
		requestHttpData(path, requestCode, 0, method, bean);
	}

	public void requestHttpData(String path, int requestCode,
			int dataAccessMode, HttpMethod method, BaseRequest bean) {
		Logger.i(BASETAG,"url=="+path);
		JsonTask jsonTask = new JsonTask(mContext, $responseHandler, path,
				requestCode, method, bean);
		// Only modes of 1 or more are applied; 0, the default from the shorter overloads, leaves
		// the JsonTask's own setting.
		if (dataAccessMode >= 1) {
			jsonTask.setDataAccessMode(dataAccessMode);
		}
		// Cancels the task stored under this code before the new one replaces it; two calls with
		// code 5 leave only the second task in the map.
		if (mTaskQueue.containsKey(requestCode)) {
			mTaskQueue.get(requestCode).cancel();
		}
		mTaskQueue.put(requestCode, jsonTask);
		TaskExecutor.getInstance().submit(jsonTask);
	}

	/**
	 * Same steps as the BaseRequest form, but it sends the parameter list and does not log the
	 * URL.
	 */
	public void requestHttpData(String path, int requestCode,
			int dataAccessMode, HttpMethod method,
			List<NameValuePair> postParameters) {
		JsonTask jsonTask = new JsonTask(mContext, $responseHandler, path,
				requestCode, method, postParameters);
		if (dataAccessMode >= 1) {
			jsonTask.setDataAccessMode(dataAccessMode);
		}
		if (mTaskQueue.containsKey(requestCode)) {
			mTaskQueue.get(requestCode).cancel();
		}
		mTaskQueue.put(requestCode, jsonTask);
		TaskExecutor.getInstance().submit(jsonTask);
	}

	/**
	 * The default callbacks only log; subclasses override them to act on the reply.
	 */
	protected void requestSuccess(int requestCode, String data) {
		Logger.i(BASETAG, "requestSuccess = " + requestCode);
	}

	protected void requestMistake(int requestCode, String errorMessage) {
		Logger.e(BASETAG, requestCode + "requestMistake = " + errorMessage);
	}

}
