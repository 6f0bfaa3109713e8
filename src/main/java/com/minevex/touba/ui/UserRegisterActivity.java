/*
 * Runs the first step of signup: the user enters a phone number, requests an SMS code, types the
 * code and an optional invite code, and accepts the agreement. getForgetCode and getNextStep
 * validate input locally and send requests through requestHttpData, tagged FORGET_GET_CODE or
 * NEXT_STEP. requestSuccess branches on that tag and on the flag parsed from the response. Flag 1
 * on the code request starts a 60-second MyCount countdown on the code button. Flag 1 on the
 * next-step request passes the token, phone and invite code to UserRegisterConfirmActivity and
 * finishes this screen.
 */
package com.minevex.touba.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.RegisterNextStepInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.view.CustomToast;

public class UserRegisterActivity extends BaseGestureActivity implements
		OnClickListener {
	
	/**
	 * Request tags passed to requestHttpData and matched again in the switch of requestSuccess.
	 */
	private final int FORGET_GET_CODE = 20007;
	private final int NEXT_STEP = 20008;
	private Button codeButton;
	private Button nextButton;
	private Button user_agreement;
	private EditText phoneEditText;
	private EditText codeEditText;
	private EditText inviteEditText;
	private TextView titleTextView;
	private CheckBox cb;
	private ImageButton backButton;
	private int nextFlag = 0;
	/**
	 * Token from a successful next-step response, forwarded to the confirm screen.
	 */
	private String tokenString = "";
	/**
	 * Refreshed from the phone field by both request methods; requestSuccess forwards whatever was
	 * read last.
	 */
	private String mobile = "";
	private String invite = "";
	private MyCount mCount;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_next);
		initView();

	}

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.title_back);
		backButton.setOnClickListener(this);
		codeButton = (Button) findViewById(R.id.btn_get_code);
		codeButton.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.btn_forget_next);
		nextButton.setOnClickListener(this);
		phoneEditText = (EditText) findViewById(R.id.et_forget_phone);
		codeEditText = (EditText) findViewById(R.id.et_code_confirm);
		inviteEditText = (EditText) findViewById(R.id.et_friends_code);

		titleTextView = (TextView) findViewById(R.id.title_content);
		titleTextView.setText(R.string.registry);
		
		cb = (CheckBox) findViewById(R.id.cb);
		user_agreement = (Button) findViewById(R.id.user_agreement);
		user_agreement.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_code:
			getForgetCode();

			break;
		case R.id.btn_forget_next:
			// The agreement box is checked only here, so requesting a code works without it.
			if(cb.isChecked()){
				getNextStep();
			}else{
				CustomToast.makeText(this, "请同意用户协议", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.user_agreement:
			startActivity(new Intent(this,UserAgreementActivity.class));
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
		invite = inviteEditText.getText().toString();
		// String.matches needs the whole text to match: a 1, one character from the bracketed
		// class, then nine digits. So only 11-character input can pass, e.g. 13 followed by nine
		// digits.
		String compare = "1[3,5,7,8]\\d{9}";
		boolean result = mobile.matches(compare);
		// Every input gets a response. A valid phone with a code sends the request, and a nonempty
		// invalid phone shows the phone alert. An empty code or empty phone shows the fill-in
		// alert, e.g. a valid phone with an empty code falls through to the last branch.
		if (result && !code.isEmpty()) {
			String uri = UriUtil.getForgetPasswordUri();
			// Only code and mobile go into the request; the invite code stays in the field invite
			// and is handed on to the next screen instead.
			RegisterNextStepInfo infoStep = new RegisterNextStepInfo();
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

	// 获取验证码
	private void getForgetCode() {
	
		mobile = phoneEditText.getText().toString();
		String compare = "1[3,5,7,8]\\d{9}";
		boolean result = mobile.matches(compare);
		// The URI is built before the number is checked, but it is used only when the number
		// matches.
		String uri = UriUtil.getForgetPasswordUri() + "?mobile=" + mobile
				+ "&type=r";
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
		BaseResult result = null;
		switch (requestCode) {
		case FORGET_GET_CODE:
			result = ResponseParser.getBaseResult(data);
			// Flags 0 to 4 each show their own message and any other flag shows nothing; only flag
			// 1 starts the countdown.
			if (1 == result.flag) {
				CustomToast.makeText(this, R.string.forget_code_alert,
						Toast.LENGTH_SHORT).show();
				// 60000 ms in 1000 ms steps gives about one tick per second for a minute.
				mCount = new MyCount(60000, 1000);
				mCount.start();
			} else if (2 == result.flag) {
				CustomToast.makeText(this, R.string.code_has_send, Toast.LENGTH_SHORT).show();
			} else if (4 == result.flag) {
				CustomToast.makeText(this, R.string.code_use_not, Toast.LENGTH_SHORT).show();
			} else if (result.flag == 0) {
				CustomToast.makeText(this, R.string.code_fail, Toast.LENGTH_SHORT).show();
			}else if (3 == result.flag) {
				CustomToast.makeText(this, R.string.user_exist, Toast.LENGTH_SHORT).show();
			}
			break;
		case NEXT_STEP:
			BaseResult nextResult = ResponseParser.getBaseResult(data);
			nextFlag = nextResult.flag;
			tokenString = nextResult.token;
			// Flags 0 and 2 show the same code error and other flags show nothing, but every
			// response still overwrites nextFlag and tokenString first.
			if (1 == nextFlag) {
				Intent intent = new Intent();
				intent.setClass(this, UserRegisterConfirmActivity.class);
				intent.putExtra("token_value", tokenString);
				intent.putExtra("phone_nun", mobile);
				intent.putExtra("invite_code", invite);
				// The extra keys must match those read in UserRegisterConfirmActivity.getData;
				// finish removes this screen, so leaving the next step does not return here.
				startPage(intent);
				finish();
			} else if (nextFlag == 0) {
				CustomToast.makeText(this, R.string.code_error, Toast.LENGTH_SHORT).show();
			} else if (2 == nextFlag) {
				CustomToast.makeText(this, R.string.code_error, Toast.LENGTH_SHORT)
						.show();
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
		// mCount is created only after a successful code request, hence the null check; cancelling
		// keeps ticks from touching the button after the screen is gone.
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
			// Integer division gives whole seconds left, e.g. 42500 ms shows 42; the text and gray
			// background are reset only in onFinish.
			codeButton.setText(millisUntilFinished / 1000 + "秒后重发");
			codeButton.setBackgroundColor(getResources().getColor(R.color.gray));
		}
	}

}
