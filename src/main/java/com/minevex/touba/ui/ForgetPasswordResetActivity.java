/*
 * The last step of password recovery. It reads the phone number and token that the verification
 * screen put in the intent, checks the two password fields, and posts number, password and token.
 * If the server reports success, it toasts. In normal mode it then brings LoginActivity forward
 * with CLEAR_TOP; in "resetPwd" mode it only closes.
 */
package com.minevex.touba.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.PasswordResetInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.view.CustomToast;

public class ForgetPasswordResetActivity extends BaseGestureActivity implements
		OnClickListener {

	private ImageButton backBtn;
	private Button resetBtn;
	private EditText passwordEditText, passwordAgainEditText;
	private TextView titleTextView;

	/**
	 * This is the only request this screen sends, so requestSuccess does not check the request
	 * code.
	 */
	private final int RESET_PASSWORD = 20007;
	private String phone, tokenValue;

	@TargetApi(19)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_reset);
		getIntentData();
		initView();
	}

	/**
	 * The keys "phone_nun" and "token_value" must match those written by ForgetPasswordActivity; a
	 * missing extra leaves the field null.
	 */
	private void getIntentData() {
		Intent intent = this.getIntent();
		phone = intent.getStringExtra("phone_nun");
		tokenValue = intent.getStringExtra("token_value");
	}

	private void initView() {
		backBtn = (ImageButton) findViewById(R.id.title_back);
		backBtn.setOnClickListener(this);
		resetBtn = (Button) findViewById(R.id.btn_reset);
		resetBtn.setOnClickListener(this);
		passwordAgainEditText = (EditText) findViewById(R.id.et_new_password_again);
		passwordEditText = (EditText) findViewById(R.id.et_new_password);
		titleTextView = (TextView) findViewById(R.id.title_content);
		titleTextView.setText(R.string.forget_reset_pwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset:
			postResetRequest();
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		BaseResult result = ResponseParser.getBaseResult(data);
		// Any flag other than 1 leaves the screen open with no message.
		if (1 == result.flag) {
			CustomToast.makeText(this, R.string.password_reset_success,
					Toast.LENGTH_SHORT).show();
			if(!getIntent().getBooleanExtra("resetPwd", false)){
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing LoginActivity
				// in the task, so the login screen returns to the top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
		}
	}

	@Override
	protected void requestMistake(int requestCode, String errorMessage) {
		super.requestMistake(requestCode, errorMessage);
	}

	private void postResetRequest() {
		String newPassword = passwordEditText.getText().toString();
		String againPassword = passwordAgainEditText.getText().toString();
		String uri = UriUtil.getForgetResetUri();
		// Checks run in order: both fields filled, then each at least 6 characters, then equal.
		// "abc12" gets the length message; "abcdef" against "abcdeg" gets the mismatch message.
		if (!newPassword.isEmpty() && !againPassword.isEmpty()) {
			if (newPassword.length() < 6 || againPassword.length() < 6) {
				CustomToast.makeText(this, R.string.pwd_length,
						Toast.LENGTH_SHORT).show();
			} else if (newPassword.equals(againPassword)) {
				PasswordResetInfo info = new PasswordResetInfo();
				info.mobile = phone;
				// Both fields are equal at this point, so either one could be sent.
				info.pwd = againPassword;
				info.token = tokenValue;
				requestHttpData(uri, RESET_PASSWORD, info);
			} else {
				CustomToast.makeText(this, R.string.password_compare, Toast.LENGTH_SHORT).show();
			}
		} else if (newPassword.isEmpty() || againPassword.isEmpty()) {
			CustomToast.makeText(this, R.string.forget_write_password,
					Toast.LENGTH_SHORT).show();
		}
	}
	
}
