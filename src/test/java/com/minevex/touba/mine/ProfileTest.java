/*
 * Edits the profile screens under Robolectric against the stub server, chaining screens through
 * results the way the app does. click() builds the child activity from the intent its parent
 * started. back() waits for that child to finish and delivers its result code and intent to the
 * parent, and that delivery is what updates the parent's fields. The tests cover nickname, gender
 * and city changes and that they last after reopening, a photo that is picked, cropped and
 * uploaded, real-name certification, and the empty-nickname check.
 */
package com.minevex.touba.mine;

import static com.minevex.touba.TestSupport.waitFor;
import static com.minevex.touba.TestSupport.login;
import static com.minevex.touba.jiegu.JieGuTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.TestSupport;
import com.minevex.touba.bean.response.HotCityInfo;
import com.minevex.touba.bean.response.MineInfo;
import com.minevex.touba.ui.HomeActivity;
import com.minevex.touba.ui.mine.CareerActivity;
import com.minevex.touba.ui.mine.MineAreaActivity;
import com.minevex.touba.ui.mine.MineCitySearchActivity;
import com.minevex.touba.ui.mine.MineUserNameActivity;
import com.minevex.touba.ui.mine.MineUserSexActivity;
import com.minevex.touba.ui.mine.PersonalInfoActivity;
import com.minevex.touba.utils.CookieUtils;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的：个人资料（昵称、性别、城市、头像）和实名认证 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Makes sure the stub server is up before any test in the class runs.
	 */
	@BeforeClass
	public static void server() {
		TestSupport.server();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 在 from 页点 id，打开下一页；back 把它的结果交回 from */
	private static <T extends Activity> T click(Activity from, int id, Class<T> type) {
		// peek leaves the started intent in place, because back() later takes it with
		// getNextStartedActivity to return the result against it. Using get here would leave
		// back() nothing to answer.
		from.findViewById(id).performClick();
		return open(type, shadowOf(from).peekNextStartedActivity());
	}

	private static void back(Activity from, Activity to) {
		// The parent gets the result only after the child is finishing, so the code and intent set
		// when finishing are already in place.
		waitFor(to::isFinishing);
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), shadowOf(to).getResultCode(),
				shadowOf(to).getResultIntent());
	}

	/**
	 * Waits for the list to fill, then returns the first position whose HotCityInfo name matches.
	 * The loop has no bound, so the name must be in the list.
	 */
	private static int city(AdapterView<?> list, String name) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0;; i++) {
			if (((HotCityInfo) list.getAdapter().getItem(i)).name.equals(name)) {
				return i;
			}
		}
	}

	@Test
	public void nicknameGenderAndCityShowOnTheProfileAndAfterReopening() {
		login("13700001301");
		HomeActivity home = open(HomeActivity.class, null);
		home.findViewById(R.id.mine).performClick();
		// Waiting for this user's default name proves Mine has loaded the profile before the photo
		// row is tapped.
		waitFor(() -> home.findViewById(R.id.name) != null && text(home, R.id.name).equals("新用户1301"));
		PersonalInfoActivity info = click(home, R.id.photo, PersonalInfoActivity.class);

		MineUserNameActivity name = click(info, R.id.change_nickname, MineUserNameActivity.class);
		((EditText) name.findViewById(R.id.et_name_change)).setText("小投");
		name.findViewById(R.id.title_action).performClick();
		// Each edit screen is closed through back() before the next one opens. That way each
		// result lands on its own, and the next click() reads a fresh intent.
		back(info, name);

		MineUserSexActivity sex = click(info, R.id.change_gender, MineUserSexActivity.class);
		sex.findViewById(R.id.llyt_female).performClick();
		back(info, sex);

		MineAreaActivity area = click(info, R.id.change_area, MineAreaActivity.class);
		AdapterView<?> hot = area.findViewById(R.id.gv_hot_city);
		// city() gives the position of the named hot city, so the tap works in whatever order the
		// stub returns cities.
		hot.performItemClick(null, city(hot, "上海"), 0);
		back(info, area);
		assertEquals("上海", text(info, R.id.tv_area));

		area = click(info, R.id.change_area, MineAreaActivity.class);
		// The search goes two levels deep. The search result must go back to the area screen
		// first, and then the area screen's result goes to the profile, in that order.
		MineCitySearchActivity search = click(area, R.id.tv_city_search, MineCitySearchActivity.class);
		((EditText) search.findViewById(R.id.et_city_search)).setText("广");
		AdapterView<?> found = search.findViewById(R.id.lv_city_result);
		found.performItemClick(null, city(found, "广州"), 0);
		back(area, search);
		back(info, area);

		// All three values are read only after every change, so a later result must not wipe an
		// earlier one.
		assertEquals("小投", text(info, R.id.tv_nickname));
		assertEquals("女", text(info, R.id.tv_gender));
		assertEquals("广州", text(info, R.id.tv_area));

		// 返回“我的”（20000 刷新），再打开个人信息
		info.findViewById(R.id.title_back).performClick();
		// The title's back button finishes the profile screen. Its result is handed to Home, which
		// must then show the new nickname.
		back(home, info);
		waitFor(() -> text(home, R.id.name).equals("小投"));
		// A freshly built profile screen must show the same three values, so they outlive the
		// screen that set them.
		PersonalInfoActivity again = click(home, R.id.photo, PersonalInfoActivity.class);
		assertEquals("小投", text(again, R.id.tv_nickname));
		assertEquals("女", text(again, R.id.tv_gender));
		assertEquals("广州", text(again, R.id.tv_area));
	}

	@Test
	public void aPickedPhotoIsUploadedAndKept() {
		Map<String, Object> user = login("13700001302");
		PersonalInfoActivity info = open(PersonalInfoActivity.class, null);
		// Tapping the photo row shows a dialog, and its album button starts a picker whose result
		// is answered with a content URI.
		info.findViewById(R.id.ll_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_photo_store).performClick();
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// After the picked image, the activity must start the system crop action. The crop result
		// carries an 8x8 bitmap under data.
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// The success toast marks the end of the upload. The locally saved photo URL must then
		// match the avatar entry in the login map and appear among the stub's stored files.
		waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String url = CookieUtils.getPhotoUrl(info);
		assertEquals(url, user.get("avatar"));
		waitFor(() -> TestSupport.server().accounts.files.containsKey(url));
	}

	@Test
	public void aRealNameCertificationChangesItsState() {
		login("13700001303");
		// An is_verify of 0 opens the screen in the unverified state, shown with the no_confirm
		// text.
		CareerActivity career = open(CareerActivity.class, new Intent().putExtra("is_verify", 0));
		waitFor(() -> text(career, R.id.tv_real_verify).equals(career.getString(R.string.no_confirm)));
		career.findViewById(R.id.tv_real_verify).performClick();
		// Confirming with both fields empty must give not_empty at once.
		career.findViewById(R.id.btn_confirm).performClick();
		assertEquals(career.getString(R.string.not_empty), ShadowToast.getTextOfLatestToast());
		((EditText) career.findViewById(R.id.et_name)).setText("张三");
		((EditText) career.findViewById(R.id.et_id)).setText("110101199001011234");
		career.findViewById(R.id.btn_confirm).performClick();
		// The view is looked up again on every poll and may be null, so it is checked before its
		// text is read.
		waitFor(() -> career.findViewById(R.id.tv_real_verify) != null
				&& text(career, R.id.tv_real_verify).equals(career.getString(R.string.has_confirm)));
	}

	@Test
	public void anEmptyNicknameGivesItsToast() {
		login("13700001304");
		// Detail is an inner class, so it is created through the MineInfo instance. Only username
		// is set, which is all the name screen is given here.
		MineInfo me = new MineInfo();
		me.detail = me.new Detail();
		me.detail.username = "新用户1304";
		MineUserNameActivity name = open(MineUserNameActivity.class, new Intent().putExtra("userInfo", me));
		((EditText) name.findViewById(R.id.et_name_change)).setText("");
		name.findViewById(R.id.title_action).performClick();
		assertEquals(name.getString(R.string.name_change_alert), ShadowToast.getTextOfLatestToast());
	}
}
