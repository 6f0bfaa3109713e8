/*
 * Runs the last step of signup: it reads the phone number, token and invite code passed by
 * UserRegisterActivity and collects a user name and the password twice. postUserData checks that
 * all three fields are filled, that both passwords have at least six characters and that they
 * match. It then posts them with requestHttpData under REGISTER_HAND. requestSuccess parses the
 * response flag, closing the screen on success and showing a message when the account already
 * exists.
 */
package com.minevex.touba.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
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
import com.minevex.touba.bean.request.RegisterInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseActivity;
import com.minevex.touba.view.CustomToast;

public class UserRegisterConfirmActivity extends BaseActivity implements
		OnClickListener {

	private EditText nameEditText;
	private EditText pwdEditText;
	private EditText pwdAgainEditText;
	private Button registerButton;
	private TextView titleTextView;
	private String phone = "";
	private String tokenValue = "";
	private String inviteUser = "";
	private ImageButton backButton;
	private final int REGISTER_HAND = 20009;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_user);
		// getData runs before initView and only fills the three strings; getStringExtra returns
		// null for any missing key, replacing the empty-string defaults.
		getData();
		initView();
	}

	private void getData() {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone_nun");
		tokenValue = intent.getStringExtra("token_value");
		inviteUser = intent.getStringExtra("invite_code");
	}

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.title_back);
		backButton.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title_content);
		titleTextView.setText(R.string.registry);
		registerButton = (Button) findViewById(R.id.btn_rigster_hand);
		registerButton.setOnClickListener(this);
		nameEditText = (EditText) findViewById(R.id.et_user_name);
		pwdEditText = (EditText) findViewById(R.id.et_pwd_register);
		pwdAgainEditText = (EditText) findViewById(R.id.et_pwd_again);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rigster_hand:

			postUserData();

			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	// 注册提交信息
	private void postUserData() {
		String uriString = UriUtil.getRegisterUri();
		String nameString = nameEditText.getText().toString();
		String pwd = pwdEditText.getText().toString();
		String pwdAgain = pwdAgainEditText.getText().toString();
		if (nameString.isEmpty() || pwd.isEmpty() || pwdAgain.isEmpty()) {
			CustomToast.makeText(this, R.string.name_alert, Toast.LENGTH_SHORT).show();
		} else {
			// The four branches cover every length pair, so any password shorter than six
			// characters shows the length alert. For example, lengths 8 and 5 land in the pwd >=
			// 6, pwdAgain < 6 branch.
			if (pwd.length() < 6 && pwdAgain.length() < 6) {
				CustomToast.makeText(this, R.string.pwd_length_limited,
						Toast.LENGTH_SHORT).show();
			} else if (pwd.length() >= 6 && pwdAgain.length() >= 6) {
				if (pwd.equals(pwdAgain)) {

					RegisterInfo info = new RegisterInfo();
					info.mobile = phone;
					// pwdAgain equals pwd at this point, so either value could be sent.
					info.pwd = pwdAgain;
					info.name = nameString;
					info.token = tokenValue;
					info.inviteCode = inviteUser;
					requestHttpData(uriString, REGISTER_HAND, info);

				} else {
					CustomToast.makeText(this, R.string.pwd_not_matched,
							Toast.LENGTH_SHORT).show();
				}

			} else if (pwd.length() >= 6 && pwdAgain.length() < 6) {
				CustomToast.makeText(this, R.string.pwd_length_limited,
						Toast.LENGTH_SHORT).show();
			} else if (pwd.length() < 6 && pwdAgain.length() >= 6) {
				CustomToast.makeText(this, R.string.pwd_length_limited,
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		// requestCode is not checked because this screen sends only the REGISTER_HAND request.
		BaseResult result = ResponseParser.getBaseResult(data);
		// Only flags 1 and 2 are handled; any other flag shows nothing and leaves the screen open
		// for another try.
		if (1 == result.flag) {
			CustomToast.makeText(this, R.string.register_success_alert,
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (2 == result.flag) {
			CustomToast.makeText(this, R.string.register_has, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void requestMistake(int requestCode, String errorMessage) {
		super.requestMistake(requestCode, errorMessage);
	}

}
