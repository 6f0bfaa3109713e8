/*
 * Gives activities a request pipeline: each requestHttpData overload builds a JsonTask bound to
 * $responseHandler, keys it by task id, submits it to TaskExecutor and shows a progress dialog.
 * Replies come back on the activity's thread and go to requestSuccess or requestMistake, whose
 * defaults close the dialog. onDestroy cancels outstanding tasks and drops queued replies. Page
 * starts are refused with a toast when there is no network.
 */
package com.minevex.touba.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.bean.base.BaseRequest;
import com.minevex.touba.http.HttpConstants;
import com.minevex.touba.http.JsonTask;
import com.minevex.touba.http.executor.TaskExecutor;
import com.minevex.touba.utils.AnalyticsUtils;
import com.minevex.touba.utils.Logger;
import com.minevex.touba.utils.NetworkUtils;
import com.minevex.touba.utils.SoftInputUtils;
import com.minevex.touba.view.CustomToast;
import com.minevex.touba.view.DynamicProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;

/**
 * Activity 基类（非 FragmentActivity，requestCode 可以超过 16 位）
 */
public class BaseActivity extends Activity {
	private final static String BASETAG = BaseActivity.class.getSimpleName();
	/**
	 * Holds the latest task per id; an entry leaves only when the same id is requested again, or
	 * in onDestroy.
	 */
	private HashMap<Integer, JsonTask> mTaskQueue = new HashMap<Integer, JsonTask>();
	/**
	 * Set this to false before a request to run it without the progress dialog.
	 */
	protected boolean toggleProgressDialog = true;
	/**
	 * These must equal JsonTask.LOAD_MISTAKE and LOAD_SUCCESS, because the handler matches the
	 * what codes JsonTask sends.
	 */
	private static final int LOAD_MISTAKE = 20001;
	private static final int LOAD_SUCCESS = 20002;
	protected ProgressDialog progressDialog;

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsUtils.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsUtils.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the window goes away so the dialog is not leaked.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (mTaskQueue.size() > 0) {
			Set<Integer> keys = mTaskQueue.keySet();
			for (Integer id : keys) {
				// cancel stops a running task from posting its reply, but its HTTP call still
				// completes on the pool.
				mTaskQueue.get(id).cancel();
			}
			mTaskQueue.clear();
		}
		// Drops replies already queued, which cancel cannot recall, so no callback runs on a
		// destroyed activity.
		$responseHandler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	public void requestHttpData(String url, int taskId) {
		requestHttpData(url, taskId, 0);
	}

	public void requestHttpData(String url, int taskId, int dataAccessMode) {
		// A GET carries a fresh BaseRequest, which JsonTask ignores for GET.
		requestHttpData(url, taskId, dataAccessMode, HttpConstants.HttpMethod.GET, new BaseRequest());
	}

	/** post表单传值 */
	public void requestHttpData(String url, int taskId, List<NameValuePair> param) {
		requestHttpData(url, taskId, 0, param);
	}

	/** post表单传值 */
	public void requestHttpData(String url, int taskId, int dataAccessMode, List<NameValuePair> param) {
		requestHttpData(url, taskId, dataAccessMode, HttpConstants.HttpMethod.POST, param);
	}

	/** post json传值 */
	public void requestHttpData(String url, int taskId, BaseRequest bean) {
		requestHttpData(url, taskId, 0, bean);
	}

	/** post json传值 */
	public void requestHttpData(String url, int taskId, int dataAccessMode, BaseRequest bean) {
		requestHttpData(url, taskId, dataAccessMode, HttpConstants.HttpMethod.POST, bean);
	}

	public void requestHttpData(String url, int taskId, BaseRequest bean, HttpConstants.HttpMethod method) {
		requestHttpData(url, taskId, 0, method, bean);
	}

	/**
	 * 读取网络数据
	 * 
	 * @param dataAccessMode
	 *            数据访问模式，小于1时使用默认模式
	 */
	public void requestHttpData(String url, int taskId, final int dataAccessMode,
			final HttpConstants.HttpMethod method, BaseRequest bean) {
		Logger.i(BASETAG, "url==" + url);
		JsonTask tast = new JsonTask(this, $responseHandler, url, taskId, method, bean);
		requestHttpData(tast, taskId, dataAccessMode);
	}

	public void requestHttpData(String url, int taskId, final int dataAccessMode,
			final HttpConstants.HttpMethod method, List<NameValuePair> param) {
		JsonTask tast = new JsonTask(this, $responseHandler, url, taskId, method, param);
		requestHttpData(tast, taskId, dataAccessMode);
	}

	/** 网络请求公共部分 */
	private void requestHttpData(JsonTask tast, int taskId, int dataAccessMode) {
		if (dataAccessMode >= 1) {
			tast.setDataAccessMode(dataAccessMode);
		}

		// Requesting an id that is still in the map cancels the older task so its late reply is
		// suppressed, but a reply the older task already posted is still delivered.
		if (mTaskQueue.containsKey(taskId)) {
			Logger.i(BASETAG, "remove repeated task, id: " + taskId);
			mTaskQueue.get(taskId).cancel();
		}

		mTaskQueue.put(taskId, tast);
		TaskExecutor.getInstance().submit(tast);
		// One dialog serves all requests, so the first reply to arrive closes it even if other
		// requests are pending.
		showProgressDialog();
	}

	/**
	 * Created as a field, so it uses the looper of the thread that builds the activity; exceptions
	 * thrown by the callbacks are logged and swallowed.
	 */
	protected Handler $responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_MISTAKE:
				try {
					// On failure obj is null, because JsonTask sets it only on success, so
					// errorMsg arrives as null.
					requestMistake(msg.arg1, (String) msg.obj);
				} catch (Exception e) {
					Logger.e(BASETAG, "handleMessage LOAD_MISTAKE --> error-->  " + e.toString());
				}
				break;
			case LOAD_SUCCESS:
				try {
					requestSuccess(msg.arg1, (String) msg.obj);
				} catch (Exception e) {
					Logger.e(BASETAG, "handleMessage LOAD_SUCCESS --> error-->  " + e.toString());
				}
				break;

			default:
				break;
			}
		}
	};

	/** 读取网络数据成功 */
	protected void requestSuccess(int taskId, String data) {
		Logger.i(BASETAG, "requestSuccess = " + taskId);
		// A subclass that overrides either callback must call super or closeProgressDialog, or the
		// dialog stays up.
		closeProgressDialog();
	}

	/** 读取网络数据失败后 */
	protected void requestMistake(int taskId, String errorMsg) {
		Logger.e(BASETAG, taskId + "requestMistake = " + errorMsg);
		closeProgressDialog();
	}

	public void closeProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	public void showProgressDialog() {
		if (toggleProgressDialog) {
			if (!isFinishing()) {
				if (progressDialog == null) {
					progressDialog = new DynamicProgressDialog(this, R.style.AppTheme_dia_white);
				}
			}
			if (progressDialog != null && !isFinishing()) {
				progressDialog.show();
			}
		}
	}

	@Override
	public void finish() {
		// Hides the keyboard first, while the window is still present.
		SoftInputUtils.hideSoftInput(this);
		super.finish();
	}

	public void startPage(Intent intent) {
		startPage(intent, null);
	}

	@SuppressLint("NewApi")
	public void startPage(Intent intent, Bundle options) {
		// Without a network the page is not started and only a toast appears.
		if (!NetworkUtils.isAvailable(this)) {
			CustomToast.makeText(this, R.string.network_tips, Toast.LENGTH_SHORT).show();
			return;
		}
		// startActivity with options exists from API 16; older devices, or null options, start the
		// page without options.
		if (options == null || Build.VERSION.SDK_INT < 16) {
			startActivity(intent);
		} else {
			if (Build.VERSION.SDK_INT >= 16) {
				startActivity(intent, options);
			}
		}
	}

	public void startPageForResult(Intent intent, int requestCode) {
		startPageForResult(intent, requestCode, null);
	}

	@SuppressLint("NewApi")
	public void startPageForResult(Intent intent, int requestCode, Bundle options) {
		// Same network and API 16 rules as startPage, for starts that return a result.
		if (!NetworkUtils.isAvailable(this)) {
			CustomToast.makeText(this, R.string.network_tips, Toast.LENGTH_SHORT).show();
			return;
		}
		if (options == null || Build.VERSION.SDK_INT < 16) {
			startActivityForResult(intent, requestCode);
		} else {
			if (Build.VERSION.SDK_INT >= 16) {
				startActivityForResult(intent, requestCode, options);
			}
		}
	}
}
