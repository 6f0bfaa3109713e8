/*
 * Hosts a Cordova web view that opens the page named by the launching intent's "url" extra,
 * registers a JavaScript bridge under the name "TBAndroid", and passes lifecycle events on to the
 * web view. It also handles the avatar flow. A camera shot read from a temp file, or an image
 * picked from the gallery, goes to the system crop activity. The cropped bitmap comes back in
 * onActivityResult, is saved to a file and is posted with the stored cookie on a background
 * thread. On success the page's profile.onSuccess is called with the returned image url.
 */
package com.minevex.touba.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.core.HttpTool;
import com.minevex.touba.jsApi.MyJSInterfaceImpl;
import com.minevex.touba.ui.base.BaseCordovaActivity;
import com.minevex.touba.utils.BitmapUtils;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.utils.FileUtils;
import com.minevex.touba.view.AppChromeClient;
import com.minevex.touba.view.AppWebViewClient;
import com.minevex.touba.view.CustomToast;
import com.garnonia.ccore.js.ExpendJSInterface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends BaseCordovaActivity {

	private CordovaWebView appWebView;
	private CordovaWebViewClient webViewClient;
	private CordovaChromeClient webChromeClient;
	private static final String				TAG						         = DetailActivity.class.getSimpleName();

	/** 相机拍照 */
	public static final int REQUEST_CAMERA = 100000;
	/** 裁切 */
	public static final int REQUEST_CROP = 200000;
	/** 从相册选择 */
	public static final int REQUEST_PHOTO_STORE = 300000;

	/**
	 * The layout must be set before findViewById, and initWebView relies on appWebView being
	 * non-null.
	 */
	@TargetApi(19)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);
		appWebView = (CordovaWebView) this.findViewById(R.id.appWebView);
		initWebView();
	}
	
	@TargetApi(16)
	private void initWebView() {
		// setAllowUniversalAccessFromFileURLs exists only from API 16 (JELLY_BEAN), so the call is
		// version-guarded.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			appWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		}
		// Below API 11 the stock Cordova client is used; from API 11 on, the app's own
		// AppWebViewClient is used.
		if (Build.VERSION.SDK_INT < 11) {
			webViewClient = new CordovaWebViewClient(this, appWebView);
		} else {
			webViewClient = new AppWebViewClient(this, appWebView);
		}

		appWebView.setWebViewClient(webViewClient);
		webChromeClient = new AppChromeClient(this, appWebView);
		appWebView.setWebChromeClient(webChromeClient);
		// Besides being attached to the view, each client is also given the web view reference
		// through setWebView.
		webViewClient.setWebView(appWebView);
		webChromeClient.setWebView(appWebView);
		

		// handler comes from the base activity. The bridge is added before loadUrl so the page's
		// scripts can reach TBAndroid from the first load.
		ExpendJSInterface expendJSInterface = new MyJSInterfaceImpl(this, appWebView,handler);
		appWebView.addJavascriptInterface(expendJSInterface, "TBAndroid");// 增加jsinterFace
		
		// The caller must supply the "url" extra; getExtras() returns null when the intent carries
		// no extras at all, and this line would then throw.
		String url = getIntent().getExtras().getString("url");
		// The cookie kept by CookieUtils is applied again before the page loads.
		String cookie = CookieUtils.getCookie(this);
		CookieUtils.setCookie(this,cookie);
		appWebView.loadUrl(url);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onRestart() {
		super.onRestart(appWebView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// keepRunning and activityResultKeepRunning are flags inherited from the base activity and
		// passed through unchanged.
		if (appWebView != null)
			appWebView.handleResume(keepRunning, activityResultKeepRunning);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (appWebView != null)
			appWebView.handlePause(keepRunning);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (appWebView != null)
			appWebView.handleDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The branches check only the request code, not resultCode, so a cancelled result still
		// enters them and relies on the checks inside.
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_CAMERA) {
			// The camera result is expected as temp_photo.png in the external files directory; if
			// no such file exists, nothing happens.
			File temp = new File(
					FileUtils.getExternalFileDirs(getActivity()),
					"temp_photo.png");
			if (temp.exists())
				crop(Uri.fromFile(temp));
		} else if (requestCode == REQUEST_PHOTO_STORE) {
			// A gallery result with no intent or no data Uri, for example when the user backs out,
			// is dropped here.
			if (intent == null || intent.getData() == null)
				return;
			Uri uri = intent.getData();
			crop(uri);
		} else if (requestCode == REQUEST_CROP) {
			// The crop activity returns the bitmap itself in the "data" extra because crop() asked
			// for return-data.
			if (intent != null && intent.getParcelableExtra("data") != null) {
				Bitmap bitmap = intent.getParcelableExtra("data");
				File file = BitmapUtils.saveAsFile(getActivity(), bitmap, "");
				// If saving the bitmap gives no file, no upload is attempted and no message is
				// shown.
				if (file != null) {
					upload(file);
				}
			}
		}
	}

	/** 图片裁切 */
	private void crop(Uri imageUri) {
		// Asks for a square 1:1 crop scaled to 250x250 PNG, returned inline. The result arrives in
		// onActivityResult under REQUEST_CROP.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "PNG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP);
	}

	/** 上传头像 */
	private void upload(final File file) {
		final String url = UriUtil.getUploadPhotoUri();

		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				// Without a stored cookie, the upload is reported as failed and no request is
				// sent.
				final String cookie = CookieUtils.getCookie(getActivity());
				if(!TextUtils.isEmpty(cookie)){
					Map<String,String> headParams = new HashMap<String,String>();
					headParams.put("Cookie", cookie);
					// A blocking POST with the cookie as a header; it runs in doInBackground, off
					// the UI thread.
					String result = HttpTool.httpPost(url, headParams, null,
							file);
					JSONObject json;
					try {
						json = new JSONObject(result);
						// Only flag 1 counts as success; any other flag, or a response that fails
						// to parse as JSON, reports failure.
						if (1 == json.getInt("flag")) {
							HomeActivity.photoChanged = true;
							showUploadResult(true);
							final String tempUrl = json.getString("url");
							String jsLoadMethod = "javascript:" + uploadPhoto
									+ "('" + tempUrl + "')";
							
							// WebView.loadUrl must run on the UI thread. tempUrl is placed inside
							// a single-quoted JavaScript string argument.
							getActivity().runOnUiThread(new Runnable() {
		                        @Override
		                        public void run() {
		                        	appWebView.loadUrl("javascript:profile.onSuccess('" + tempUrl
											+ "')");
		                        }
		                    });
						} else {
							showUploadResult(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showUploadResult(false);

					}
				}else{
					showUploadResult(false);
				}
				// There is no onPostExecute; all feedback goes through showUploadResult and
				// runOnUiThread.
				return null;
			}
		}.execute(new String[] { url });
	}

	/**
	 * Safe to call from the worker thread because the toast is posted to the UI thread.
	 */
	private void showUploadResult(boolean successOrFail) {
		final String result = successOrFail ? "头像上传成功" : "头像上传失败";
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomToast.makeText(getActivity(), result,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
