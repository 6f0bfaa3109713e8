/*
 * Checks a server version file against the installed version code, offers an update dialog,
 * downloads the new package through the system download manager and opens the installer when that
 * download finishes. checkAppUpdate fetches webVersion.json on a background task and, if its
 * version is higher, shows popupUpdateDialog on the UI thread; accepting there calls downloadApp.
 * downloadApp stores the enqueued download id under "apkDownloadId" in the "global_config"
 * preferences, and DownloadCompletedReceiver installs only when the completed id matches it.
 * downloadApp and installApk both build the package path from the public Downloads directory plus
 * NATIVE_APK_PATH, so the two must change together.
 */
package com.minevex.touba.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.core.HttpTool;
import com.minevex.touba.view.CustomDialog;
import com.minevex.touba.view.CustomToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 应用程序更新工具类
 */
public class AppUpdateUtil {
	public static final String APP_FILE_NAME = "touba.apk"; //安装文件名
	/**
	 * Appended to the public Downloads directory's absolute path; this gives the file the download
	 * is written to and the file the installer later opens.
	 */
	public static final String NATIVE_APK_PATH = "/" + APP_FILE_NAME;   //本地安装文件路径

    //检查应用程序是否有更新
    public static void checkAppUpdate(final Activity activity){
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				boolean downloadSuccess = HttpTool.downloadFile(activity,
						UriUtil.getAppVersionUri(),  "webVersion.json");
				// When the fetch fails nothing is read and no dialog appears; the task's null
				// result is never used.
				if (downloadSuccess) {
					File file = new File(FileUtils.getExternalCacheDirs(activity), "webVersion.json");
					BufferedReader br = null;
					try {
						br = new BufferedReader(new FileReader(file));
						String content = null;
						// Each line is parsed as its own JSON object, so the file must hold one
						// object per line; every line whose version is higher posts its own
						// dialog.
						while ((content = br.readLine()) != null) {
							JSONObject jo = new JSONObject(content);
							int version = jo.getInt("version");
							int currentVersionCode = DeviceUtils
									.getCurrentVersionCode(activity);
							// Only a strictly higher server number prompts: server 12 against
							// installed 11 shows the dialog, while 11 against 11 does not.
							if (version > currentVersionCode) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										popupUpdateDialog(activity);
									}
								});
							}
						}
						br.close();
					} catch (Exception e) {
						e.printStackTrace();
						if (br != null) {
							try {
								br.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
				return null;
			}
		}.execute("");
	}

    //弹出提示应用程序更新Dialog
    public static void popupUpdateDialog(final Context context) {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.title = context.getString(R.string.check_app_version);
		dialog.message = context.getString(R.string.app_has_new_version);
		dialog.cancelText = context.getString(R.string.btn_next_update);
		dialog.enterText = context.getString(R.string.btn_update);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		dialog.setOnButtonClickListener(new CustomDialog.OnButtonClickListener() {
			@Override
			public void onEnterClick() {
				CustomToast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
				downloadApp(context);
			}

			@Override
			public void onCancelClick() {
				// Declining also finishes the calling screen, so the context passed in must be an
				// Activity or this cast fails.
				dialog.dismiss();
				((Activity) context).finish();
			}
		}); 
		dialog.show();
	}

	@SuppressLint("NewApi")
    public static void downloadApp(final Context context) {
		// Without mounted external storage nothing is deleted or queued, and only a toast is
		// shown.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			//清除上次下载的apk包
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + NATIVE_APK_PATH);
			// Removes any package left at the shared path by an earlier download before a new one
			// is queued.
			if (file.exists()) {
				file.delete();
			}

			DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

			boolean isDownloading = false;
			DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_RUNNING);
			Cursor cursor = downloadManager.query(query);
			// Any row in the running state blocks a new request, so a second tap while a download
			// is in progress queues nothing.
			if(cursor.moveToNext()) {
				isDownloading = true;
			}
			cursor.close();
			if(!isDownloading) {
				try {
					Uri uri = Uri.parse(UriUtil.getApkDownloadUri());
					DownloadManager.Request request = new DownloadManager.Request(uri);
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
							.setAllowedOverRoaming(false)						//是否允许漫游
							.setMimeType("application/vnd.android.package-archive")
							.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
							.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, APP_FILE_NAME);
					request.allowScanningByMediaScanner();
					// 记下这次下载的 id：下载完毕的广播只对它打开安装界面
					context.getSharedPreferences("global_config", Context.MODE_PRIVATE).edit()
							.putLong("apkDownloadId", downloadManager.enqueue(request)).commit();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			// The toast is posted to the looper of the thread that called downloadApp, so that
			// thread needs a Looper.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					CustomToast.makeText(context, "SD卡无效，无法下载哦！", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * 下载完毕后广播接收器
	 */
	public static class DownloadCompletedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The defaults differ (-1 for the extra, -2 for the stored id), so a broadcast without
			// an id cannot match when no id was ever saved.
			if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					&& intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == context
							.getSharedPreferences("global_config", Context.MODE_PRIVATE).getLong("apkDownloadId", -2)) {
				installApk(context);
			}
		}

		protected void installApk(Context context) {
			Intent intent = new Intent();
			// A receiver's context is not an Activity, so starting the installer needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			String type = "application/vnd.android.package-archive";
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + AppUpdateUtil.NATIVE_APK_PATH);
			intent.setDataAndType(Uri.fromFile(file), type);
			context.startActivity(intent);
		}
	}
	/**
	 * 读取webVersion.json文件版本号(新下载下来的那份)
	 * @return
	 */
	public static String readNewVersionCode(Context context){
		File file = new File(FileUtils.getExternalCacheDirs(context), "webVersion.json");
		BufferedReader br = null;
		String version = "";
		try {
			br = new BufferedReader(new FileReader(file));
			String content = null;
			// When the file has several lines, the last line's version wins; any read or parse
			// failure, including a missing file, returns an empty string.
			while((content = br.readLine()) != null) {
				JSONObject jo = new JSONObject(content);
				version = jo.getString("version");
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			if(br != null) {
				try {
					br.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			version = "";
		}
		return version;
	}
}
