/*
 * The verification step of password recovery. The user requests an SMS code for a mobile number,
 * then submits the code with that number. If the server accepts, the token it returns and the
 * number are passed to ForgetPasswordResetActivity, and this screen closes. Both server replies
 * come back through requestSuccess and are told apart by request code. A 60-second countdown
 * relabels the code button after a code is sent. The "resetPwd" extra switches to a reset mode
 * that prefills and locks the phone field and forwards the flag.
 */
package com.minevex.touba.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.PasswordNextStepInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.view.CustomToast;

@SuppressLint("ResourceAsColor")
public class ForgetPasswordActivity extends BaseGestureActivity implements
		OnClickListener {

	private ImageButton backButton;
	private Button codeButton, nextButton;
	private EditText phoneEditText, codeEditText;
	private TextView titleTextView;

	/**
	 * These request codes let requestSuccess tell the code request from the next-step request.
	 */
	private final int FORGET_GET_CODE = 20005;
	private final int NEXT_STEP = 20006;
	private int nextFlag = 0;
	private String tokenString = "";
	/**
	 * Overwritten on each button press; the number forwarded to the reset screen is whatever the
	 * field held when "next" was pressed.
	 */
	private String mobile = "";
	/**
	 * Kept in a field so onDestroy can cancel a countdown that is still running.
	 */
	private MyCount mCount;

	@TargetApi(19)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
	}

	private void initView() {
		codeButton = (Button) findViewById(R.id.btn_get_code);
		codeButton.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.btn_forget_next);
		nextButton.setOnClickListener(this);

		backButton = (ImageButton) findViewById(R.id.title_back);
		backButton.setOnClickListener(this);

		phoneEditText = (EditText) findViewById(R.id.et_forget_phone);
		codeEditText = (EditText) findViewById(R.id.et_code_confirm);
		titleTextView = (TextView) findViewById(R.id.title_content);
		// In reset mode, the number comes from CookieUtils and the field cannot take focus, so the
		// user cannot edit it.
		if(getIntent().getBooleanExtra("resetPwd", false)){
			titleTextView.setText(R.string.reset_password);
			phoneEditText.setFocusable(false);
			phoneEditText.setFocusableInTouchMode(false);
			phoneEditText.setText(CookieUtils.getMobile(this));
		}else{
			titleTextView.setText(R.string.forget_password);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			getForgetCode();
			break;
		case R.id.btn_forget_next:
			getNextStep();
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void getNextStep() {
		String code = codeEditText.getText().toString();
		mobile = phoneEditText.getText().toString();
		// matches() needs the whole string to fit: "1", one character from the bracket set, then
		// nine digits, 11 characters in all. "13812345678" passes; "1381234567" has 10 characters
		// and fails.
		String compare = "1[3,5,7,8]\\d{9}";
		boolean result = mobile.matches(compare);
		// A valid number with a non-empty code sends the request. A non-empty invalid number gets
		// the phone alert. Otherwise an empty field gets the fill-in alert; for example, a valid
		// number with an empty code reaches the last branch.
		if (result && !code.isEmpty() && !mobile.isEmpty()) {
			String uri = UriUtil.getForgetNextStepUri();
			PasswordNextStepInfo infoStep = new PasswordNextStepInfo();
			infoStep.code = code;
			infoStep.mobile = mobile;
			requestHttpData(uri, NEXT_STEP, infoStep);
		} else if (!result && !mobile.isEmpty()) {
			CustomToast.makeText(this, R.string.forget_phone_alert,
					Toast.LENGTH_SHORT).show();
		} else if (code.isEmpty() || mobile.isEmpty()) {
			CustomToast.makeText(this, R.string.forget_next_alert,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void getForgetCode() {
		mobile = phoneEditText.getText().toString();
		String compare = "1[3,5,7,8]\\d{9}";
		boolean result = mobile.matches(compare);
		// The query is built before validation but is only sent when the number passes; type=f
		// marks the request sent to the server.
		String uri = UriUtil.getForgetPasswordUri() + "?mobile=" + mobile
				+ "&type=f";
		if (result && !mobile.isEmpty()) {
			requestHttpData(uri, FORGET_GET_CODE);
		} else {
			CustomToast.makeText(this, R.string.forget_phone_alert,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		switch (requestCode) {
		case FORGET_GET_CODE:
			BaseResult result = ResponseParser.getBaseResult(data);
			// Flag 1 means the code was sent and starts the countdown. Flags 2, 4 and 0 each show
			// their own message, and any other flag is ignored without feedback.
			if (1 == result.flag) {
				CustomToast.makeText(this, R.string.forget_code_alert,
						Toast.LENGTH_SHORT).show();
				// 60000 ms in total with a tick every 1000 ms, so the button counts down about
				// once a second.
				mCount = new MyCount(60000, 1000);
				mCount.start();
			} else if (2 == result.flag) {
				CustomToast.makeText(this, R.string.code_has_send,
						Toast.LENGTH_SHORT).show();
			} else if (4 == result.flag) {
				CustomToast.makeText(this, R.string.code_use_not,
						Toast.LENGTH_SHORT).show();
			} else if (result.flag == 0) {
				CustomToast.makeText(this, R.string.code_fail,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case NEXT_STEP:
			BaseResult nextResult = ResponseParser.getBaseResult(data);
			nextFlag = nextResult.flag;
			// The token from a successful step is what the reset request must send back with the
			// new password.
			tokenString = nextResult.token;
			if (1 == nextFlag) {
				Intent intent = new Intent();
				intent.setClass(this, ForgetPasswordResetActivity.class);
				// These extra keys must match the ones ForgetPasswordResetActivity reads in
				// getIntentData.
				intent.putExtra("token_value", tokenString);
				intent.putExtra("phone_nun", mobile);
				if(getIntent().getBooleanExtra("resetPwd", false)){
					intent.putExtra("resetPwd", true);
				}
				startPage(intent);
				// Finishing here means going back from the reset screen does not return to this
				// step.
				finish();
			} else if (nextFlag == 0) {
				CustomToast.makeText(this, R.string.code_error,
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void requestMistake(int requestCode, String errorMessage) {
		super.requestMistake(requestCode, errorMessage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops later ticks from touching the button once the activity is gone.
		if (mCount != null) {
			mCount.cancel();
		}
	}

	@SuppressLint("ResourceAsColor")
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			codeButton.setBackgroundColor(getResources().getColor(R.color.light_blue));
			codeButton.setText(R.string.forget_code_get);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59400 ms remaining shows "59".
			codeButton.setText(millisUntilFinished / 1000 + "秒后重发");
			codeButton.setBackgroundColor(getResources().getColor(R.color.gray));
		}
	}

}
