/*
 * Gives fragments the same request pipeline as BaseActivity, with their own task map and handler.
 * requestHttpData overloads build a JsonTask for the host activity, and submit cancels any task
 * with the same request code before handing the new one to TaskExecutor. Replies reach
 * requestSuccess or requestMistake, which close the progress dialog. onDestroy cancels every task
 * and drops queued replies.
 */
package com.minevex.touba.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.bean.base.BaseRequest;
import com.minevex.touba.http.HttpConstants.HttpMethod;
import com.minevex.touba.http.JsonTask;
import com.minevex.touba.http.executor.TaskExecutor;
import com.minevex.touba.ui.base.interf.CommonFunctionInterface;
import com.minevex.touba.utils.Logger;
import com.minevex.touba.utils.NetworkUtils;
import com.minevex.touba.view.CustomToast;
import com.minevex.touba.view.DynamicProgressDialog;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Fragment 基类：自己的请求队列和回调
 */
public class BaseFragment extends Fragment implements CommonFunctionInterface {
	private static final String BASETAG = BaseFragment.class.getSimpleName();
	/**
	 * Latest task per request code; entries are removed only in onDestroy, or replaced by a newer
	 * task with the same code.
	 */
	private HashMap<Integer, JsonTask> mTaskQueue = new HashMap<Integer, JsonTask>();
	protected boolean toggleProgressDialog = true;
	protected ProgressDialog progressDialog;

	/**
	 * Built with the fragment, on the looper of the thread that creates it; it matches JsonTask's
	 * codes directly, and exceptions thrown by the callbacks are only logged.
	 */
	protected Handler $responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// load mistake
				case JsonTask.LOAD_MISTAKE :
					try {
						requestMistake(msg.arg1, (String) msg.obj);
					} catch (Exception e) {
						Logger.e(BASETAG, "handleMessage LOAD_MISTAKE --> error-->  " + e.toString());
					}
					break;

				// load success
				case JsonTask.LOAD_SUCCESS :
					try {
						requestSuccess(msg.arg1, (String) msg.obj);
					} catch (Exception e) {
						Logger.e(BASETAG, "handleMessage LOAD_SUCCESS --> error-->  " + e.toString());
					}
					break;

				default :
					break;
			}
		}
	};

	public void requestHttpData(String path, int requestCode) {
		requestHttpData(path, requestCode, 0);
	}

	public void requestHttpData(String path, int requestCode, int dataAccessMode) {
		// A GET sends no body; JsonTask ignores the fresh BaseRequest.
		requestHttpData(path, requestCode, dataAccessMode, HttpMethod.GET, new BaseRequest());
	}

	public void requestHttpData(String path, int requestCode, List<NameValuePair> postParameters) {
		requestHttpData(path, requestCode, 0, postParameters);
	}

	public void requestHttpData(String path, int requestCode, int dataAccessMode,
			List<NameValuePair> postParameters) {
		requestHttpData(path, requestCode, dataAccessMode, HttpMethod.POST, postParameters);
	}

	public void requestHttpData(String path, int requestCode, BaseRequest bean) {
		requestHttpData(path, requestCode, 0, bean);
	}

	public void requestHttpData(String path, int requestCode, int dataAccessMode, BaseRequest bean) {
		requestHttpData(path, requestCode, dataAccessMode, HttpMethod.POST, bean);
	}

	public void requestHttpData(String path, int requestCode, BaseRequest bean, HttpMethod method) {
		requestHttpData(path, requestCode, 0, method, bean);
	}

	public void requestHttpData(String path, int requestCode, int dataAccessMode, HttpMethod method,
			BaseRequest bean) {
		Logger.i(BASETAG, "url==" + path);
		submit(new JsonTask(getActivity(), $responseHandler, path, requestCode, method, bean), requestCode,
				dataAccessMode);
	}

	public void requestHttpData(String path, int requestCode, int dataAccessMode, HttpMethod method,
			List<NameValuePair> postParameters) {
		submit(new JsonTask(getActivity(), $responseHandler, path, requestCode, method, postParameters),
				requestCode, dataAccessMode);
	}

	private void submit(JsonTask jsonTask, int requestCode, int dataAccessMode) {
		if (dataAccessMode >= 1) {
			jsonTask.setDataAccessMode(dataAccessMode);
		}
		// A still-mapped task with this code is cancelled so its reply is suppressed, but a reply
		// it already posted still arrives.
		if (mTaskQueue.containsKey(requestCode)) {
			mTaskQueue.get(requestCode).cancel();
		}
		mTaskQueue.put(requestCode, jsonTask);
		TaskExecutor.getInstance().submit(jsonTask);
		// One shared dialog, so the first reply closes it even if other requests are pending.
		showProgressDialog();
	}

	protected void requestSuccess(int requestCode, String data) {
		Logger.i(BASETAG, "requestSuccess = " + requestCode);
		// Overrides must call super or closeProgressDialog, or the dialog stays up.
		closeProgressDialog();
	}

	protected void requestMistake(int requestCode, String errorMessage) {
		Logger.e(BASETAG, requestCode + "requestMistake = " + errorMessage);
		closeProgressDialog();
	}

	public void closeProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	public void showProgressDialog() {
		// Skipped when the fragment is detached or its activity is finishing, so no dialog is
		// built without a live activity.
		if (toggleProgressDialog && getActivity() != null && !getActivity().isFinishing()) {
			if (progressDialog == null) {
				progressDialog = new DynamicProgressDialog(getActivity(), R.style.AppTheme_dia_white);
			}
			progressDialog.show();
		}
	}

	public void startPage(Intent intent) {
		// With no network there is no navigation, only a toast.
		if (!NetworkUtils.isAvailable(getActivity())) {
			CustomToast.makeText(getActivity(), R.string.network_tips, Toast.LENGTH_SHORT).show();
			return;
		}
		startActivity(intent);
	}

	@Override
	public void startDetailActivity(Context context, Class<?> cls, String url) {
		// Passes the address as the "url" extra and, unlike startPage, does no network check.
		startActivity(new Intent(context, cls).putExtra("url", url));
	}

	@Override
	public void onDestroy() {
		if (progressDialog != null) {
			// Dismissed and cleared before destruction so the dialog is not leaked.
			progressDialog.dismiss();
			progressDialog = null;
		}
		for (JsonTask task : mTaskQueue.values()) {
			// Cancelled tasks still finish their HTTP call but post nothing;
			// removeCallbacksAndMessages then drops replies that are already queued.
			task.cancel();
		}
		mTaskQueue.clear();
		$responseHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
