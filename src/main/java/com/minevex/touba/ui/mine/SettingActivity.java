/*
 * Settings page: opens feedback, offers an update when a locally stored version code is newer than
 * the installed one, shows the installed version name, and logs out. Logout takes two steps. The
 * server request goes first, and only when it succeeds does requestSuccess clear the stored
 * cookie, role and login flags, unbind push messages for the user, and close with
 * HomeActivity.REQUEST_LOGOUT as the result.
 */
package com.minevex.touba.ui.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.receiver.MessagePushReceiver;
import com.minevex.touba.ui.HomeActivity;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.utils.AppUpdateUtil;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.utils.DeviceUtils;
import com.minevex.touba.view.CustomToast;

/**
 * 设置：意见反馈、检查更新、版本号、退出登录
 */
public class SettingActivity extends BaseGestureActivity implements View.OnClickListener {

	private final int REQUEST_LOGOUT = 20070;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		ImageButton title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		TextView title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.settings);

		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.check_update).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);

		TextView version_name = (TextView) findViewById(R.id.version_name);
		// The lookup throws a checked exception, so it is caught. If the lookup fails, the version
		// label keeps its layout text.
		try {
			version_name.setText(getString(R.string.currnet_vision,
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.feedback:
			startPage(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.check_update:
			// 启动时下载的 webVersion.json 里的版本号
			String version = AppUpdateUtil.readNewVersionCode(this);
			// An update is offered only when the stored code is non-empty and greater than the
			// installed one. For example, a stored "12" against an installed 11 opens the dialog,
			// while "11" shows the up-to-date toast.
			if (!TextUtils.isEmpty(version) && Integer.parseInt(version) > DeviceUtils.getCurrentVersionCode(this)) {
				AppUpdateUtil.popupUpdateDialog(this);
			} else {
				CustomToast.makeText(this, R.string.app_is_newest, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.logout:
			requestHttpData(UriUtil.getLogoutUri(), REQUEST_LOGOUT);
			break;
		default:
			break;
		}
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		if (REQUEST_LOGOUT == requestCode) {
			// Cookie and user id are read before they are deleted because unBind needs them.
			String cookie = CookieUtils.getCookie(this);
			String userId = CookieUtils.getUserId(this);
			CookieUtils.deleteCookie(this);
			CookieUtils.deleteRole(this);
			CookieUtils.saveCurrentLoginState(this, false);
			CookieUtils.saveLastLoginState(this, false);
			// 推送接口解除跟userId的绑定
			MessagePushReceiver.unBind(MessagePushReceiver.getFromSP(this), userId, cookie);
			// The caller receives HomeActivity.REQUEST_LOGOUT as the result code, telling it the
			// user logged out.
			setResult(HomeActivity.REQUEST_LOGOUT);
			finish();
		}
	}
}
