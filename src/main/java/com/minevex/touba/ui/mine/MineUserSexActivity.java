/*
 * Lets the user pick a gender for the account and sends the choice to the profile-detail endpoint.
 * onCreate reads the MineInfo passed under "userInfo", and initView ticks the checkbox that
 * matches the stored gender. Tapping either row updates both checkboxes, keeps the localized label
 * in sexTag and posts the matching code. When the server answers with flag 1, requestSuccess
 * returns that label to the caller under "sex_modify" with result code 100 and closes the screen.
 */
package com.minevex.touba.ui.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.MineSexInfo;
import com.minevex.touba.bean.response.MineInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.view.CustomToast;

/**
 * 
 * 账户信息设置性别信息界面
 * 
 */
public class MineUserSexActivity extends BaseGestureActivity implements View.OnClickListener {


	/**
	 * Request code handed to requestHttpData with the gender update; requestSuccess does not
	 * branch on it.
	 */
	private final int REQUEST_SEX_MODIFY = 20012;

	private ImageView maleImageView;
	private ImageView femaleImageView;
	private ImageButton backButton;

	private RelativeLayout maleLinearLayout;
	private RelativeLayout femaleLinearLayout;

	private TextView titleTextView;

	private MineInfo userInfo;

	/**
	 * Label returned to the caller; it stays empty until a row is tapped and is set just before
	 * the request is posted.
	 */
	private String sexTag = "";

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mine_sex);
		// initView reads userInfo.detail.gender with no null check, so the caller must pass a
		// MineInfo with detail filled in under the key "userInfo".
		userInfo = (MineInfo) getIntent().getSerializableExtra("userInfo");

		initView();
	}

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.title_back);
		backButton.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title_content);
		titleTextView.setText(R.string.gender);

		maleLinearLayout = (RelativeLayout) findViewById(R.id.llyt_male);
		femaleLinearLayout = (RelativeLayout) findViewById(R.id.llyt_female);

		maleLinearLayout.setOnClickListener(this);
		femaleLinearLayout.setOnClickListener(this);

		maleImageView = (ImageView) findViewById(R.id.iv_male);
		femaleImageView = (ImageView) findViewById(R.id.iv_female);

		// Gender 1 ticks the male row and 2 the female row; any other value leaves both checkboxes
		// as the layout draws them.
		if(1 == userInfo.detail.gender){
			maleImageView.setBackgroundResource(R.drawable.checkbox_checked);
			femaleImageView.setBackgroundResource(R.drawable.checkbox_unchecked);
		}else if(2 == userInfo.detail.gender){
			maleImageView.setBackgroundResource(R.drawable.checkbox_unchecked);
			femaleImageView.setBackgroundResource(R.drawable.checkbox_checked);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.llyt_male:
			// The checkboxes change before the server answers; if the request fails, the new tick
			// stays on screen but nothing is returned to the caller.
			femaleImageView.setBackgroundResource(R.drawable.checkbox_unchecked);
			maleImageView.setBackgroundResource(R.drawable.checkbox_checked);
			sexTag = getText(R.string.male_nan).toString();
			postSexModify("male");
			break;
		case R.id.llyt_female:
			maleImageView.setBackgroundResource(R.drawable.checkbox_unchecked);
			femaleImageView.setBackgroundResource(R.drawable.checkbox_checked);
			sexTag = getText(R.string.fe_nv).toString();
			postSexModify("female");
			break;
		default:
			break;
		}
	}

	private void postSexModify(String sex){
		String uri = UriUtil.getMineProfileDetailUri();

		MineSexInfo mineSexInfo = new MineSexInfo();
		// Key 1 marks the field being changed as gender; the area update in PersonalInfoActivity
		// sends key 3 to the same endpoint.
		mineSexInfo.key = 1;

		// Uses the same codes as userInfo.detail.gender: "female" becomes "2" and "male" becomes
		// "1"; any other string leaves value unset.
		if(sex.equals("female")){
			mineSexInfo.value = 2+"";
		}else if(sex.equals("male")){
			mineSexInfo.value = 1+"";
		}

		requestHttpData(uri, REQUEST_SEX_MODIFY, mineSexInfo);
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);

		BaseResult result = ResponseParser.getBaseResult(data);
		// Only flag 1 counts as success; any other flag leaves the screen open with no message
		// from this method.
		if(result.flag == 1){
			CustomToast.makeText(MineUserSexActivity.this, R.string.sex_result_alert, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.putExtra("sex_modify", sexTag);
			// PersonalInfoActivity.onActivityResult matches result code 100 to copy the
			// "sex_modify" label into its gender text.
			setResult(100, intent);
			finish();
		}
	}

	@Override
	protected void requestMistake(int requestCode, String errorMessage) {
		super.requestMistake(requestCode, errorMessage);
	}

}
