/*
 * Professional certification screen that swaps between three layouts inside one activity: a status
 * page, a real-name form and an advisor form. The status page shows the real-name and advisor
 * verification states. showCareer loads that page and fetches both states, and the fetched records
 * are kept in realNameInfo and touGuInfo to prefill the forms. Each form posts its data, and a
 * successful post shows a toast and returns to the status page, which fetches both states again.
 * The back button closes the activity from the status page and returns to the status page from
 * either form.
 */
package com.minevex.touba.ui.mine;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.RealNameInfor;
import com.minevex.touba.bean.request.TouGuInfo;
import com.minevex.touba.bean.response.RealNameStatusInfo;
import com.minevex.touba.bean.response.TouGuStatusInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.view.CustomToast;

/**
 * 专业认证：实名认证和投顾认证的状态，以及各自的提交表单
 */
public class CareerActivity extends BaseGestureActivity implements View.OnClickListener {

	/**
	 * Request codes that tell the four server calls apart in requestSuccess.
	 */
	private final int REQUEST_REAL_NAME_STATUS = 20060;
	private final int REQUEST_TOUGU_STATUS = 20061;
	private final int REQUEST_REAL_NAME_HAND = 20062;
	private final int REQUEST_TOUGU_HAND = 20063;

	/**
	 * Each view field is reassigned whenever its layout is set, so it holds the views of the last
	 * layout that assigned it.
	 */
	private TextView tv_real_verify, tv_tougu_verify;
	private EditText et_name, et_id;
	private EditText et_work, et_no, et_company, et_year;
	private TextView area_detail, score_detail;

	/** 认证状态 0 未认证，1 已认证，2 待认证，3 认证未通过 */
	private int isVerify;
	private RealNameStatusInfo realNameInfo;
	private TouGuStatusInfo touGuInfo;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The advisor status passed by the caller (default 0) is shown until the server's value
		// arrives.
		isVerify = getIntent().getIntExtra("is_verify", 0);
		showCareer();
	}

	/**
	 * 认证状态页
	 */
	private void showCareer() {
		// Every call reloads the layout and sends both status requests again, so returning here
		// after a submit shows fresh states.
		setContentView(R.layout.activity_career);
		initTitle(R.string.professional_certification);
		tv_real_verify = (TextView) findViewById(R.id.tv_real_verify);
		tv_real_verify.setOnClickListener(this);
		tv_tougu_verify = (TextView) findViewById(R.id.tv_tougu_verify);
		tv_tougu_verify.setOnClickListener(this);
		// The advisor label is set right away from isVerify; the real-name label waits for its
		// request to return.
		tv_tougu_verify.setText(getVerifyText(isVerify));

		requestHttpData(UriUtil.getRealNameUri(), REQUEST_REAL_NAME_STATUS);
		requestHttpData(UriUtil.getTouGuUri(), REQUEST_TOUGU_STATUS);
	}

	private void initTitle(int title) {
		ImageButton title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		TextView title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(title);
	}

	/**
	 * Maps a status to a label: 1 is verified and 2 is pending, while 0, 3 or any other value
	 * shows as not verified.
	 */
	private int getVerifyText(int verified) {
		if (1 == verified) {
			return R.string.has_confirm;
		} else if (2 == verified) {
			return R.string.wait_confirm;
		}
		return R.string.no_confirm;
	}

	/**
	 * 实名认证表单
	 */
	private void showRealName() {
		setContentView(R.layout.layout_real_name);
		initTitle(R.string.realname_certification);
		et_name = (EditText) findViewById(R.id.et_name);
		et_id = (EditText) findViewById(R.id.et_id);
		Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		// Prefills from the last fetched status; if it has not arrived yet, the form starts empty.
		if (realNameInfo != null) {
			et_name.setText(realNameInfo.realName);
			et_id.setText(realNameInfo.idCard);
		}
	}

	/**
	 * 投顾认证表单
	 */
	private void showTouGu() {
		setContentView(R.layout.layout_tougu_certification);
		initTitle(R.string.tougu_certification);
		Button title_action = (Button) findViewById(R.id.title_action);
		title_action.setText(R.string.save_btn);
		title_action.setVisibility(View.VISIBLE);
		title_action.setOnClickListener(this);
		et_work = (EditText) findViewById(R.id.et_work);
		et_no = (EditText) findViewById(R.id.et_no);
		et_company = (EditText) findViewById(R.id.et_company);
		et_year = (EditText) findViewById(R.id.et_year);
		area_detail = (TextView) findViewById(R.id.area_detail);
		score_detail = (TextView) findViewById(R.id.score_detail);
		findViewById(R.id.rlyt_area).setOnClickListener(this);
		findViewById(R.id.rlyt_score).setOnClickListener(this);
		if (touGuInfo != null) {
			et_work.setText(touGuInfo.position);
			et_no.setText(touGuInfo.seniorityId);
			et_company.setText(touGuInfo.workUnit);
			et_year.setText(touGuInfo.workYears);
			area_detail.setText(touGuInfo.expertise);
			score_detail.setText(touGuInfo.performanceIntroduction);
		}
	}

	/**
	 * 擅长领域、业绩介绍的输入框
	 */
	private void showInput(int title, int layout, int editId, final TextView target) {
		// The dialog edits a copy of target's text. Only confirm writes the trimmed text back;
		// cancel leaves target unchanged.
		View view = getLayoutInflater().inflate(layout, null);
		final EditText editText = (EditText) view.findViewById(editId);
		editText.setText(target.getText());
		new AlertDialog.Builder(this).setTitle(title).setView(view)
				.setPositiveButton(R.string.confirm_btn, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						target.setText(editText.getText().toString().trim());
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			// tv_real_verify exists only in the status layout, so findViewById finding it tells
			// that the status page is showing.
			if (findViewById(R.id.tv_real_verify) != null) {
				finish();
			} else {
				showCareer();
			}
			break;
		case R.id.tv_real_verify:
			showRealName();
			break;
		case R.id.tv_tougu_verify:
			showTouGu();
			break;
		case R.id.rlyt_area:
			showInput(R.string.good_area, R.layout.layout_area, R.id.et_area_content, area_detail);
			break;
		case R.id.rlyt_score:
			showInput(R.string.work_score, R.layout.layout_score, R.id.et_score_content, score_detail);
			break;
		case R.id.btn_confirm:
			submitRealName();
			break;
		case R.id.title_action:
			submitTouGu();
			break;
		default:
			break;
		}
	}

	private void submitRealName() {
		RealNameInfor info = new RealNameInfor();
		info.realName = et_name.getText().toString().trim();
		info.idCard = et_id.getText().toString().trim();
		// Both fields are required after trimming, so whitespace alone counts as empty.
		if (TextUtils.isEmpty(info.realName) || TextUtils.isEmpty(info.idCard)) {
			CustomToast.makeText(this, R.string.not_empty, Toast.LENGTH_SHORT).show();
		} else {
			requestHttpData(UriUtil.getRealNameHandUri(), REQUEST_REAL_NAME_HAND, info);
		}
	}

	private void submitTouGu() {
		TouGuInfo info = new TouGuInfo();
		info.position = et_work.getText().toString().trim();
		info.seniorityId = et_no.getText().toString().trim();
		info.workUnit = et_company.getText().toString().trim();
		info.workYears = et_year.getText().toString().trim();
		info.expertise = area_detail.getText().toString().trim();
		info.performanceIntroduction = score_detail.getText().toString().trim();
		// All six advisor fields must be non-empty after trimming, including the two filled
		// through the input dialogs.
		if (TextUtils.isEmpty(info.position) || TextUtils.isEmpty(info.seniorityId) || TextUtils.isEmpty(info.workUnit)
				|| TextUtils.isEmpty(info.workYears) || TextUtils.isEmpty(info.expertise)
				|| TextUtils.isEmpty(info.performanceIntroduction)) {
			CustomToast.makeText(this, R.string.not_empty, Toast.LENGTH_SHORT).show();
		} else {
			// Real-name details from the last status fetch go along with the advisor form; if none
			// were fetched, those fields stay unset.
			if (realNameInfo != null) {
				info.realName = realNameInfo.realName;
				info.idCard = realNameInfo.idCard;
			}
			requestHttpData(UriUtil.getTouguUri(), REQUEST_TOUGU_HAND, info);
		}
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		switch (requestCode) {
		case REQUEST_REAL_NAME_STATUS:
			realNameInfo = ResponseParser.getRealNameStatus(data);
			// realNameInfo is replaced by every parse result, but the label changes only when
			// parsing gave a record.
			if (realNameInfo != null && tv_real_verify != null) {
				tv_real_verify.setText(getVerifyText(realNameInfo.verified));
			}
			break;
		case REQUEST_TOUGU_STATUS:
			touGuInfo = ResponseParser.getTouGuStatus(data);
			// verified arrives as text and is parsed to an int; for example "2" makes isVerify 2
			// and the label pending. An empty value leaves both unchanged.
			if (touGuInfo != null && !TextUtils.isEmpty(touGuInfo.verified) && tv_tougu_verify != null) {
				isVerify = Integer.parseInt(touGuInfo.verified);
				tv_tougu_verify.setText(getVerifyText(isVerify));
			}
			break;
		// Both submissions share one handler: flag 1 shows success and reloads the status page,
		// and anything else does nothing here.
		case REQUEST_REAL_NAME_HAND:
		case REQUEST_TOUGU_HAND:
			BaseResult result = ResponseParser.getBaseResult(data);
			if (result != null && result.flag == 1) {
				CustomToast.makeText(this, R.string.success_hand, Toast.LENGTH_SHORT).show();
				showCareer();
			}
			break;
		default:
			break;
		}
	}
}
