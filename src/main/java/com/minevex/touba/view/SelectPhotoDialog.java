/*
 * Bottom dialog with three buttons: take a photo with the camera app, pick an image from the
 * gallery, or cancel. Both picks call startActivityForResult on the Activity given to the
 * constructor with request codes defined in PersonalInfoActivity, and every button then dismisses
 * the dialog.
 */
package com.minevex.touba.view;

import java.io.File;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.minevex.touba.R;
import com.minevex.touba.ui.mine.PersonalInfoActivity;
import com.minevex.touba.utils.FileUtils;

/**
 * 选择头像：拍照或从相册选择，结果回到Activity的onActivityResult
 */
public class SelectPhotoDialog extends Dialog implements View.OnClickListener {
	/**
	 * A Dialog has no startActivityForResult, so the Activity is kept to launch the camera or
	 * gallery and to receive their results.
	 */
	private Activity mActivity;

	public SelectPhotoDialog(Activity activity) {
		super(activity, R.style.dialog_bottom);
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_photo);
		// Gravity and size are set after setContentView, pinning a full-width, content-height
		// panel to the bottom of the screen.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.btn_take_photos).setOnClickListener(this);
		findViewById(R.id.btn_open_photo_store).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photos:
			// 拍照，照片存到temp_photo.png
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes its full image to this file instead of returning
			// a thumbnail, so the result handler has to read temp_photo.png from the same
			// directory; each new shot overwrites the last.
			File temp = new File(FileUtils.getExternalFileDirs(mActivity), "temp_photo.png");
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
			mActivity.startActivityForResult(camera, PersonalInfoActivity.REQUEST_CAMERA);
			break;
		case R.id.btn_open_photo_store:
			// 从相册选择
			Intent pick = new Intent(Intent.ACTION_PICK, null);
			// The image MIME type limits the picker to images; the chosen image's content Uri
			// comes back as the result's data.
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			mActivity.startActivityForResult(pick, PersonalInfoActivity.REQUEST_PHOTO_STORE);
			break;
		}
		// This runs after all three buttons, so cancel only closes the dialog.
		dismiss();
	}
}
