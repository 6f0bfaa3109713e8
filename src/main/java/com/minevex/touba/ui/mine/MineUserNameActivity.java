/*
 * Edits the user's nickname. The text box is prefilled from the MineInfo passed in the launching
 * intent under "userInfo". Save posts the text as profile field key 4. On a response with flag 1
 * the screen toasts, returns the name under result code 99 and closes.
 */
package com.minevex.touba.ui.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.MineNameInfo;
import com.minevex.touba.bean.response.MineInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.view.CustomToast;

public class MineUserNameActivity extends BaseGestureActivity implements
		View.OnClickListener {
	private ImageButton backButton;
	private TextView titleTextView;
	private Button actionButton;
	private EditText nameEditText;
	/**
	 * initView reads userInfo.detail.username, so the launching intent has to supply this extra.
	 */
	private MineInfo userInfo; // 传递的值
	private final int REQUEST_USER_NAME = 20011;
	/**
	 * Holds the text as it was submitted, so requestSuccess returns the value that was sent rather
	 * than the box's current contents.
	 */
	private String userName = "";

	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mine_username);
		userInfo = (MineInfo) getIntent().getSerializableExtra("userInfo");
		initView();
	}

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.title_back);
		backButton.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title_content);
		titleTextView.setText(R.string.nickname);
		actionButton = (Button) findViewById(R.id.title_action);
		actionButton.setText(R.string.save_name);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setOnClickListener(this);
		nameEditText = (EditText) findViewById(R.id.et_name_change);
		nameEditText.setText(userInfo.detail.username);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_action:
			postUserNameChange();
			break;

		default:
			break;
		}
	}
	
	/**
	 * * 修改姓名时提交数据
	 */
	private void postUserNameChange(){
		userName = nameEditText.getText().toString();
		String uri = UriUtil.getMineProfileDetailUri();
		// The empty check runs on untrimmed text, so input made only of spaces is still sent.
		if(userName.isEmpty()){
			CustomToast.makeText(this, R.string.name_change_alert, Toast.LENGTH_SHORT).show();
		}else{
			MineNameInfo info = new MineNameInfo();
			// Key 4 selects the nickname field of the profile; the city screen posts key 3 to the
			// same URI.
			info.key = 4;
			info.value = userName;
			requestHttpData(uri, REQUEST_USER_NAME, info);
		}
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		// All responses are treated alike, since this screen sends only one kind of request.
		BaseResult result = ResponseParser.getBaseResult(data);
		if (result.flag == 1) {
			CustomToast.makeText(this, R.string.name_result_alert, Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent();
			intent.putExtra("name_modify", userName);
			// The caller reads the new name from the "name_modify" extra under result code 99.
			setResult(99, intent);
			finish();
		}
	}

	@Override
	protected void requestMistake(int requestCode, String errorMessage) {
		// On failure only the base handling runs, and the screen stays open, so the user can save
		// again.
		super.requestMistake(requestCode, errorMessage);
	}
}
