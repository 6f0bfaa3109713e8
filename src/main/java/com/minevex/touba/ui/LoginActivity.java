/*
 * Collects a phone number and password, checks them locally, and sends a login request through the
 * base class's requestHttpData; the reply comes back in requestSuccess. A reply flag of 1 for a
 * role-0 user stores the session through CookieUtils, uploads the push registration id, and
 * finishes with RESULT_OK. The title back button and the back key finish with RESULT_CANCELED,
 * which HomeActivity uses to pick the tab to show.
 */
package com.minevex.touba.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.bean.request.LoginInfo;
import com.minevex.touba.bean.response.UserInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.receiver.MessagePushReceiver;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.view.CustomToast;

public class LoginActivity extends BaseGestureActivity implements View.OnClickListener {

    private ImageButton title_back;
    private TextView title_content;
    private Button title_action;

    private EditText account;
    private EditText password;
    private Button login;
    private Button forget_password;

    /**
     * Request code passed to requestHttpData. requestSuccess does not check it, because login is
     * the only request this class sends.
     */
    private final int REQUEST_LOGIN = 10000;

    @Override
    @TargetApi(19)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_action = (Button) findViewById(R.id.title_action);
        title_action.setVisibility(View.VISIBLE);
        // The title bar's action button is reused as the register entry and opens
        // UserRegisterActivity.
        title_action.setText(R.string.registry);
        title_action.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.touBa);
        account = (EditText) findViewById(R.id.et_account);
        password = (EditText) findViewById(R.id.et_password);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(this);
        forget_password = (Button) findViewById(R.id.forget_password);
        forget_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                login();
                break;
            case R.id.forget_password:
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, ForgetPasswordActivity.class);
                startPage(intent);
                break;
            case R.id.title_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.title_action:
                Intent register = new Intent();
                register.setClass(this, UserRegisterActivity.class);
                startPage(register);
                break;
            default:
                break;
        }
    }

    private void login() {
        // validate the user name and password
        String phone = account.getText().toString();
        String pwd = password.getText().toString();
        // The checks run in order: both fields filled, phone exactly 11 characters, password at
        // least 6. A 10-character phone gives correct_phone even with a valid password. An
        // 11-character phone with a 5-character password gives pwd_length_limited. Only the
        // lengths are tested, not the characters.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
            if (phone.length() != 11) {
                CustomToast.makeText(this, R.string.correct_phone, Toast.LENGTH_SHORT).show();
            } else if (pwd.length() < 6) {
                CustomToast.makeText(this, R.string.pwd_length_limited, Toast.LENGTH_SHORT).show();
            } else {
                String url = UriUtil.getLoginUri();
                LoginInfo info = new LoginInfo();
                info.mobile = phone;
                info.pwd = pwd;
                requestHttpData(url, REQUEST_LOGIN, info);
            }
        } else {
            CustomToast.makeText(this, R.string.phone_pwd_empty, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void requestSuccess(int requestCode, String data) {
        super.requestSuccess(requestCode, data);
        UserInfo info = ResponseParser.getUserInfo(data);
        // Any flag other than 1, 202 or 203 falls through to the generic login_failed toast.
        if (1 == info.flag) {// 202 user not found; 203 pwd error.
            loginSuccess(info);
        } else if (202 == info.flag) {
            CustomToast.makeText(LoginActivity.this, R.string.user_not_found, Toast.LENGTH_SHORT).show();
        } else if (203 == info.flag) {
            CustomToast.makeText(LoginActivity.this, R.string.pwd_error, Toast.LENGTH_SHORT).show();
        } else {
            CustomToast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void requestMistake(int requestCode, String errorMessage) {
        super.requestMistake(requestCode, errorMessage);
    }

    private void loginSuccess(UserInfo info) {
        // Only role 0 is logged in. Any other role gets a fixed message, and the screen stays open
        // with nothing saved.
        if (info.detail.role == 0) {
            CookieUtils.saveRole(LoginActivity.this, false);
            CookieUtils.saveCurrentLoginState(LoginActivity.this, true);
            CookieUtils.saveUserName(LoginActivity.this, info.detail.name);
            CookieUtils.savePhotoUrl(LoginActivity.this, info.detail.photo);
            CookieUtils.saveUserId(LoginActivity.this, info.detail.id);
            CookieUtils.saveMobile(LoginActivity.this, info.detail.mobile);
            String regId = MessagePushReceiver.getFromSP(this);
            // userId is read back after saveUserId, so the upload carries the id just stored.
            String userId = CookieUtils.getUserId(this);
            String cookie = CookieUtils.getCookie(this);
            // 将RegistrationID上传至服务端
            MessagePushReceiver.upload(regId, userId, cookie);
            CustomToast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
            // RESULT_OK is what makes HomeActivity rebuild its ziXuan and mine tabs.
            setResult(RESULT_OK);
            finish();
        } else {
            CustomToast.makeText(this, "请使用投顾管理后台登录", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is handled here rather than passed on, ending the same way as the title
                // back button.
                setResult(RESULT_CANCELED);
                finish();
                consumed = true;
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
}
