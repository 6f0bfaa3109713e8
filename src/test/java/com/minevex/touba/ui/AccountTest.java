/*
 * Walks registration, login and password reset screen by screen under Robolectric against the stub
 * server. open() builds each screen from the intent the previous one started, and next() first
 * checks that intent's target class. tapUntilToast() clears old toasts, taps and waits for the
 * expected text, so a toast is the signal that a step's reply has come back. SMS codes are read
 * from the stub's smsCodes map and users are added through its accounts, so each test uses its own
 * mobile number.
 */
package com.minevex.touba.ui;

import static com.minevex.touba.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.TestSupport;
import com.minevex.touba.ui.fragment.MineFragment;
import com.minevex.touba.utils.CookieUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Issue 8: register with the SMS code and log in; the login's refusals; forgot password → reset → log in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	/**
	 * Builds the activity and runs it through Robolectric's full setup, so its views exist on
	 * return.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Takes the next started intent and fails the test if it targets another class. The intent is
	 * removed, so each one is read once.
	 */
	private static Intent next(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps the view and waits for the toast. */
	private static void tapUntilToast(Activity screen, int id, String toast) {
		// Resetting first stops an earlier toast with the same text from ending the wait at once.
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void login(Activity screen, String mobile, String pwd, String toast) {
		type(screen, R.id.et_account, mobile);
		type(screen, R.id.et_password, pwd);
		tapUntilToast(screen, R.id.login, toast);
	}

	@Test
	public void registerWithSmsCodeThenLoginOpensMine() {
		StubServer server = TestSupport.server();
		String mobile = "13900000071";
		// Tapping Mine while logged out must start LoginActivity for a result. The request is kept
		// so the result can be handed back to Home at the end.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((RadioButton) home.findViewById(R.id.mine)).performClick();
		IntentForResult forLogin = shadowOf(home).getNextStartedActivityForResult();
		Activity login = open(LoginActivity.class, forLogin.intent);
		login.findViewById(R.id.title_action).performClick();
		Activity register = open(UserRegisterActivity.class, next(login, UserRegisterActivity.class));
		type(register, R.id.et_forget_phone, mobile);
		tapUntilToast(register, R.id.btn_get_code, "验证码已发送，请注意查收");
		// The code typed is the one the stub recorded for this mobile.
		type(register, R.id.et_code_confirm, server.smsCodes.get(mobile));
		type(register, R.id.et_friends_code, "ABC123");
		// With the agreement box unticked, the next step is refused with a toast. Ticking cb lets
		// the same tap finish the register screen and start the confirm screen.
		tapUntilToast(register, R.id.btn_forget_next, "请同意用户协议");
		register.findViewById(R.id.cb).performClick();
		register.findViewById(R.id.btn_forget_next).performClick();
		waitFor(register::isFinishing);
		Activity confirm = open(UserRegisterConfirmActivity.class, next(register, UserRegisterConfirmActivity.class));
		type(confirm, R.id.et_user_name, "新股民");
		type(confirm, R.id.et_pwd_register, "secret1");
		// Mismatched passwords must be refused before the matching pair registers. After that, the
		// stub must hold the chosen username for this mobile.
		type(confirm, R.id.et_pwd_again, "secret2");
		tapUntilToast(confirm, R.id.btn_rigster_hand, "两次输入的密码不一致");
		type(confirm, R.id.et_pwd_again, "secret1");
		tapUntilToast(confirm, R.id.btn_rigster_hand, "注册成功");
		assertTrue(confirm.isFinishing());
		assertEquals("新股民", server.accounts.userByMobile(mobile).get("username"));

		// The login screen from the start is still open and is reused here. Success must finish it
		// with RESULT_OK, set the login state and store a cookie named after the stub's COOKIE.
		login(login, mobile, "secret1", "登录成功");
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(CookieUtils.getCurrentLoginState(home));
		assertTrue(CookieUtils.getCookie(home).contains(StubServer.COOKIE + "="));
		// Delivering RESULT_OK to Home against the original request must end with a visible
		// MineFragment.
		shadowOf(home).receiveResult(forLogin.intent, Activity.RESULT_OK, null);
		waitFor(() -> {
			for (Fragment f : home.getSupportFragmentManager().getFragments()) {
				if (f instanceof MineFragment && f.isVisible()) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void loginRefusesEmptyWrongUnknownAndAdviser() {
		StubServer server = TestSupport.server();
		// The two users differ only in the last argument, and only the one added with 1 gets the
		// adviser refusal below.
		server.accounts.addUser("13900000072", "right1", "老用户", 0);
		server.accounts.addUser("13900000073", "right1", "投顾", 1);
		Activity login = open(LoginActivity.class, null);
		assertEquals("投吧", ((TextView) login.findViewById(R.id.title_content)).getText().toString());
		// The refusals come in this order: an empty field, a 10-digit number, a 5-character
		// password, a wrong password, an unknown number and the adviser account. None of them may
		// finish the screen or log in.
		login(login, "", "right1", "手机号和密码不能为空");
		login(login, "1390000007", "right1", "请输入正确的手机号");
		login(login, "13900000072", "right", "密码不能少于6位");
		login(login, "13900000072", "wrong1", "密码错误");
		login(login, "13900000079", "right1", "用户不存在");
		login(login, "13900000073", "right1", "请使用投顾管理后台登录");
		assertFalse(login.isFinishing());
		assertFalse(CookieUtils.getCurrentLoginState(login));
	}

	@Test
	public void forgotPasswordResetThenLoginWithTheNewOne() {
		StubServer server = TestSupport.server();
		String mobile = "13900000074";
		server.accounts.addUser(mobile, "oldpwd1", "忘记了", 0);
		Activity login = open(LoginActivity.class, null);
		login.findViewById(R.id.forget_password).performClick();
		Activity forget = open(ForgetPasswordActivity.class, next(login, ForgetPasswordActivity.class));
		assertEquals("忘记密码", ((TextView) forget.findViewById(R.id.title_content)).getText().toString());
		type(forget, R.id.et_forget_phone, mobile);
		tapUntilToast(forget, R.id.btn_get_code, "验证码已发送，请注意查收");
		// The typed code always differs from the real one, since it picks 111111 when the real
		// code is 000000 and 000000 otherwise. That makes the wrong-code toast certain.
		type(forget, R.id.et_code_confirm, "000000".equals(server.smsCodes.get(mobile)) ? "111111" : "000000");
		tapUntilToast(forget, R.id.btn_forget_next, "验证码错误");
		type(forget, R.id.et_code_confirm, server.smsCodes.get(mobile));
		// With the right code, the forget screen must finish and start the reset screen.
		forget.findViewById(R.id.btn_forget_next).performClick();
		waitFor(forget::isFinishing);
		Activity reset = open(ForgetPasswordResetActivity.class, next(forget, ForgetPasswordResetActivity.class));
		type(reset, R.id.et_new_password, "newpwd1");
		type(reset, R.id.et_new_password_again, "newpwd1");
		tapUntilToast(reset, R.id.btn_reset, "密码重置成功");
		// A successful reset starts LoginActivity. There the old password must now fail, and the
		// new one must succeed with RESULT_OK.
		Activity again = open(LoginActivity.class, next(reset, LoginActivity.class));
		login(again, mobile, "oldpwd1", "密码错误");
		login(again, mobile, "newpwd1", "登录成功");
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
	}
}
