/*
 * Shows the user's profile (photo, nickname, gender, area) and opens a separate screen to edit
 * each one. Nickname, gender and area are edited in activities started for a result. Their replies
 * come back to onActivityResult under custom result codes 99, 100 and 101 with the new text. Photo
 * changes go from camera or gallery to the system crop intent. The cropped bitmap is saved to a
 * file and uploaded on a background executor. When the server answers with flag 1, the returned
 * url is stored through CookieUtils and getUserPhoto reloads the image. The title back button and
 * the back key both finish with result MineFragment.REQUEST_PERSONAL_INFO.
 */
package com.minevex.touba.ui.mine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.MyApplication;
import com.minevex.touba.R;
import com.minevex.touba.bean.request.MineNameInfo;
import com.minevex.touba.bean.response.MineInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.core.HttpTool;
import com.minevex.touba.http.executor.TaskExecutor;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.ui.fragment.MineFragment;
import com.minevex.touba.utils.BitmapUtils;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.utils.DimensionPixelUtil;
import com.minevex.touba.utils.FileUtils;
import com.minevex.touba.view.CustomToast;
import com.minevex.touba.view.SelectPhotoDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseGestureActivity implements View.OnClickListener {

	private ImageButton title_back;
	private TextView title_content, tv_nickname, tv_gender, tv_area;
	private ImageView img_photo;

	/**
	 * onActivityResult treats results arriving under these three codes as camera, crop and gallery
	 * replies.
	 */
	public static final int REQUEST_CAMERA = 100000;
	public static final int REQUEST_CROP = 200000;
	public static final int REQUEST_PHOTO_STORE = 300000;
	private final int REQUEST_AREA_CITY = 30003;

	/**
	 * Shared request body; postData overwrites its key and value on every call.
	 */
	private MineNameInfo info = new MineNameInfo();
	private MineInfo userInfo;

	// 请求码
	public static final int USER_NAME = 30000;
	public static final int USER_SEX = 30001;
	public static final int USER_AREA = 30002;

	private String name = "";
	private String sex = "";
	private String city = "";

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personal_info);

		// Read under the key "userinfo", while the edit screens receive it under "userInfo"; it
		// may be null, which initViews checks.
		userInfo = (MineInfo) getIntent().getSerializableExtra("userinfo");
		initViews();
	}

	private void initViews() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.personal_info);

		findViewById(R.id.ll_photo).setOnClickListener(this);
		findViewById(R.id.change_nickname).setOnClickListener(this);
		findViewById(R.id.change_gender).setOnClickListener(this);
		findViewById(R.id.change_area).setOnClickListener(this);

		img_photo = (ImageView) findViewById(R.id.img_photo);

		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_area = (TextView) findViewById(R.id.tv_area);

		if (userInfo != null) {
			tv_nickname.setText(userInfo.detail.username);
			// Gender 1 shows 男 and 2 shows 女; any other value leaves the text as the layout sets
			// it.
			if (1 == userInfo.detail.gender) {
				tv_gender.setText("男");
			} else if (2 == userInfo.detail.gender) {
				tv_gender.setText("女");
			}
			tv_area.setText(userInfo.detail.add);
		}

		getUserPhoto();
	}

	@Override
	public void onClick(View v) {
		// A fresh intent is built for each tap; only the three edit cases use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_photo:
			new SelectPhotoDialog(this).show();
			break;
		case R.id.change_nickname:
			intent.putExtra("userInfo", userInfo);
			intent.setClass(this, MineUserNameActivity.class);
			startActivityForResult(intent, USER_NAME);
			break;

		case R.id.change_gender:
			intent.putExtra("userInfo", userInfo);
			intent.setClass(this, MineUserSexActivity.class);
			startActivityForResult(intent, USER_SEX);
			break;

		case R.id.change_area:
			// The area screen receives no user info; its answer arrives with result code 101.
			intent.setClass(this, MineAreaActivity.class);
			startActivityForResult(intent, USER_AREA);
			break;

		case R.id.title_back:
			// Finishes with MineFragment's own constant as the result code rather than RESULT_OK,
			// so the fragment can tell this screen closed.
			setResult(MineFragment.REQUEST_PERSONAL_INFO);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK covers only the photo flow. The edit screens are recognized by their custom
		// result codes alone, whatever the request code.
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == REQUEST_CAMERA) {
				// The camera is expected to have written temp_photo.png into the app's external
				// files directory; if the file is missing, nothing happens.
				File photoFile = new File(FileUtils.getExternalFileDirs(PersonalInfoActivity.this), "temp_photo.png");
				if (photoFile.exists()) {
					crop(Uri.fromFile(photoFile));
				}
			} else if (requestCode == REQUEST_PHOTO_STORE) {
				if (data != null && data.getData() != null) {
					Uri uri = data.getData();
					crop(uri);
				}
			} else if (requestCode == REQUEST_CROP) {
				// The crop request sets return-data to true, so the cropped image comes back as a
				// bitmap extra named "data" rather than as a file.
				if (data != null && data.getParcelableExtra("data") != null) {
					Bitmap bitmap = data.getParcelableExtra("data");
					// If saving fails and returns null, no upload is attempted and no message is
					// shown.
					File result = BitmapUtils.saveAsFile(PersonalInfoActivity.this, bitmap, "");

					if (result != null) {
						upload(result);
					}
				}
			}
		} else if (99 == resultCode) {
			// Result 99 comes from the nickname screen; data is read without a null check, so that
			// screen must return an intent.
			name = data.getStringExtra("name_modify");
			tv_nickname.setText(name);
		} else if (100 == resultCode) {
			// Result 100 is sent by MineUserSexActivity, and the text is the localized label it
			// chose.
			sex = data.getStringExtra("sex_modify");
			tv_gender.setText(sex);
		} else if (101 == resultCode) {
			city = data.getStringExtra("area_city");
			// An empty area falls back to the stored address, which requires userInfo to be
			// non-null.
			if (city.equals("")) {
				tv_area.setText(userInfo.detail.add);
			} else {
				tv_area.setText(city);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void postData(String value) {
		String uri = UriUtil.getMineProfileDetailUri();

		// Key 3 marks the area field; the reply is tagged REQUEST_AREA_CITY.
		info.key = 3;
		info.value = value;

		requestHttpData(uri, REQUEST_AREA_CITY, info);
	}

	private void getUserPhoto() {
		String photoUrl = CookieUtils.getPhotoUrl(this);

		// The stored value is a path appended to the photo base URL; when it is empty, nothing is
		// loaded and the layout's image stays.
		if (!TextUtils.isEmpty(photoUrl)) {
			String url = UriUtil.getUserPhoto() + photoUrl;
			// Loads the photo with rounded corners of 30dp converted to pixels, using
			// user_photo_default as the placeholder.
			ImageLoader.getInstance().displayImage(url, img_photo,
					MyApplication.getInstance().initDisplayImageOptions(R.drawable.user_photo_default,
							new RoundedBitmapDisplayer(DimensionPixelUtil.dip2px(this, 30))));
		}
	}

	private void crop(Uri uri) {
		// Asks the system crop action for a 1:1, 250x250 PNG with face detection off.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "PNG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP);
	}

	private void upload(final File file) {
		final String url = UriUtil.getUploadPhotoUri();

		// httpPost blocks, so the upload runs on TaskExecutor, and every UI change is posted back
		// through runOnUiThread.
		TaskExecutor.getInstance().submit(new Runnable() {

			@Override
			public void run() {
				String result = HttpTool.httpPost(url, null, null, file);

				try {
					// A reply that is not valid JSON, or has no "flag" or "url", ends in the
					// failure toast.
					JSONObject json = new JSONObject(result);
					if (1 == json.getInt("flag")) {
						showUploadResult(true);
						// The new url is stored before getUserPhoto runs, so the reload reads it
						// from CookieUtils.
						CookieUtils.savePhotoUrl(PersonalInfoActivity.this, json.getString("url"));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getUserPhoto();

							}
						});
					} else {
						showUploadResult(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showUploadResult(false);
				}

			}
		});
	}

	private void showUploadResult(boolean successOrFail) {
		// Safe to call from the upload thread, because the toast itself is posted to the UI
		// thread.
		final String result = successOrFail ? "头像上传成功" : "头像上传失败";
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CustomToast.makeText(PersonalInfoActivity.this, result, Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Matches the title back button, so both exits report the same result to MineFragment.
			setResult(MineFragment.REQUEST_PERSONAL_INFO);
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
