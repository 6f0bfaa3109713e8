package com.minevex.touba.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevex.touba.MyApplication;
import com.minevex.touba.R;
import com.minevex.touba.bean.response.MineInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.ForgetPasswordActivity;
import com.minevex.touba.ui.HomeActivity;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.ui.mine.CareerActivity;
import com.minevex.touba.ui.mine.InviteFriendsActivity;
import com.minevex.touba.ui.mine.MessageCenterActivity;
import com.minevex.touba.ui.mine.MineAnswerActivity;
import com.minevex.touba.ui.mine.MineBigStockActivity;
import com.minevex.touba.ui.mine.MineGeGuAnalysisActivity;
import com.minevex.touba.ui.mine.MineQuestionActivity;
import com.minevex.touba.ui.mine.MyBegActivity;
import com.minevex.touba.ui.mine.PersonalInfoActivity;
import com.minevex.touba.ui.mine.SettingActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.utils.DimensionPixelUtil;
import com.minevex.touba.view.PullScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MineFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * The sender must broadcast exactly this action string for the message badge to appear.
	 */
	public static final String ACTION = "com.minevex.toba.ms";

	/**
	 * 接收个人信息返回的requestCode
	 */
	private final int REQUEST_MY_INFO = 10000;

	/**
	 * 用户头像
	 */
	private ImageView photo;
	/**
	 * 用户名字
	 */
	private TextView name;
	/**
	 * 认证状态
	 */
	private TextView tv_verify;
	/**
	 * 公司名字
	 */
	private TextView company;
	/**
	 * 职位名字
	 */
	private TextView position;
	private ImageView verify_icon;
	private LinearLayout my_answer, prediction, analysis, send_to_friend,
			settings;// 我的回答，预测大盘，个股分析，向朋友推荐，设置
	private LinearLayout my_question;// 我的提问

	private LinearLayout ll_modify_pwd;

	private LinearLayout ll_professional_certification;
	private LinearLayout ll_my_beg;// 我的悬赏
	private MineInfo userInfo;
	public static final int REQUEST_PERSONAL_INFO = 20000;
	private TextView tv_message_count;// 消息数量
	private ImageButton btn_message;

	private PullScrollView mScrollView;
	private ImageView mHeadImg;

	// 创建BroadcastReceiver
	public MsgReceiver msgReceiver;
	// 创建IntentFilter
	public IntentFilter filter;

	public MineFragment() {
		msgReceiver = new MsgReceiver();
		filter = new IntentFilter();
	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		initViews(view);
		toggleProgressDialog = false;

		// 注册广播
		registerBroadcastReceiver();

		return view;
	}

	/**
	 * 广播监听
	 */
	private void registerBroadcastReceiver() {
		// 设置接收广播的类型
		filter.addAction(ACTION);
		// 设置优先级
		filter.setPriority(Integer.MAX_VALUE);
		// 动态注册广播接收器
		getActivity().registerReceiver(msgReceiver, filter);
	}

	// 定义内部类MsgReceiver继承自BroadcastReceiver
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the badge is shown. Its number stays whatever setMyInfo last wrote, until the
			// next profile load.
			if (intent.getAction().equals(ACTION)) {
				tv_message_count.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != msgReceiver && filter.countActions() > 0) { // 取消广播（filter 在注册时才加上 action：没建过视图就没注册过）。
			getActivity().unregisterReceiver(msgReceiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so returning from any page opened here re-fetches the profile
		// and photo.
		initData();
	}

	/**
	 * 获取用户头像
	 */
	private void getUserPhoto() {
		// With no stored photo path, nothing is loaded and the view keeps its current image. The
		// full URL is the photo base URI plus the stored path.
		final String photoUrl = CookieUtils.getPhotoUrl(getActivity());
		if (!TextUtils.isEmpty(photoUrl)) {
			final String url = UriUtil.getUserPhoto() + photoUrl;
			ImageLoader.getInstance().displayImage(url, photo,
					MyApplication.getInstance().initDisplayImageOptions(
							R.drawable.user_photo_default,
							new RoundedBitmapDisplayer(DimensionPixelUtil
									.dip2px(getActivity(), 30.0F))));
		}
	}

	public void initData() {
		String infoUrl = UriUtil.getMyInfoUri();
		requestHttpData(infoUrl, REQUEST_MY_INFO, 10004);
		getUserPhoto();
	}

	private void initViews(View view) {
		mScrollView = (PullScrollView) view.findViewById(R.id.scroll_view);
		mHeadImg = (ImageView) view.findViewById(R.id.background_img);
		mScrollView.setHeader(mHeadImg);

		// 专业认证
		ll_professional_certification = (LinearLayout) view
				.findViewById(R.id.ll_professional_certification);
		ll_professional_certification.setOnClickListener(this);
		photo = (ImageView) view.findViewById(R.id.photo);
		photo.setOnClickListener(this);
		name = (TextView) view.findViewById(R.id.name);
		company = (TextView) view.findViewById(R.id.company);
		position = (TextView) view.findViewById(R.id.position);

		my_answer = (LinearLayout) view.findViewById(R.id.my_answer);
		my_answer.setOnClickListener(this);

		prediction = (LinearLayout) view.findViewById(R.id.prediction);
		prediction.setOnClickListener(this);

		analysis = (LinearLayout) view.findViewById(R.id.analysis);
		analysis.setOnClickListener(this);

		send_to_friend = (LinearLayout) view.findViewById(R.id.send_to_friend);
		send_to_friend.setOnClickListener(this);

		settings = (LinearLayout) view.findViewById(R.id.settings);
		settings.setOnClickListener(this);
		btn_message = (ImageButton) view.findViewById(R.id.btn_message);
		btn_message.setOnClickListener(this);
		tv_message_count = (TextView) view.findViewById(R.id.tv_message_count);
		tv_verify = (TextView) view.findViewById(R.id.tv_verify);
		my_question = (LinearLayout) view.findViewById(R.id.my_question);
		my_question.setOnClickListener(this);
		verify_icon = (ImageView) view.findViewById(R.id.verify_icon);

		ll_modify_pwd = (LinearLayout) view.findViewById(R.id.ll_modify_pwd);
		ll_modify_pwd.setOnClickListener(this);

		ll_my_beg = (LinearLayout) view.findViewById(R.id.ll_my_beg);
		ll_my_beg.setOnClickListener(this);
	}

	/**
	 * Each call builds a new fragment, with its own receiver and filter.
	 */
	public static BaseFragment getInstance() {
		return new MineFragment();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo:
			Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
			// Before the first successful load userInfo is null, and the page opens without the
			// "userinfo" extra.
			if (null != userInfo) {
				intent.putExtra("userinfo", userInfo);
			}
			startActivityForResult(intent, REQUEST_PERSONAL_INFO);
			break;

		// 消息中心
		case R.id.btn_message:
			// Opening the message center clears the badge locally. It reappears on the next
			// broadcast or a non-zero count.
			if (tv_message_count.getVisibility() == View.VISIBLE) {
				tv_message_count.setVisibility(View.GONE);
			}
			Intent intent_messages = new Intent(getActivity(),
					MessageCenterActivity.class);
			startActivity(intent_messages);
			break;
		// default sits mid-switch, but every case ends in break, so its position changes nothing.
		default:
			break;

		// 专业认证
		case R.id.ll_professional_certification:
			Intent intent_verify = new Intent(getActivity(),
					CareerActivity.class);
			// The "is_verify" extra is omitted until profile details have loaded.
			if (null != userInfo && null != userInfo.detail) {
				intent_verify.putExtra("is_verify", userInfo.detail.isVerify);
			}
			startActivity(intent_verify);
			break;

		// 设置登录密码
		case R.id.ll_modify_pwd:
			Intent intent_modify = new Intent(getActivity(),
					ForgetPasswordActivity.class);
			intent_modify.putExtra("resetPwd", true);
			startPage(intent_modify);
			break;
		// 我的悬赏
		case R.id.ll_my_beg:
			Intent intent_my_beg = new Intent(getActivity(),
					MyBegActivity.class);
			startPage(intent_my_beg);
			break;
		case R.id.my_answer:
			Intent intentAnswer = new Intent();
			intentAnswer.setClass(getActivity(), MineAnswerActivity.class);
			startActivity(intentAnswer);
			break;
		// 我的预测
		case R.id.prediction:
			startActivity(new Intent(getActivity(), MineBigStockActivity.class));
			break;

		// 我的个股分析
		case R.id.analysis:
			startActivity(new Intent(getActivity(),
					MineGeGuAnalysisActivity.class));
			break;
		case R.id.my_question:
			startActivity(new Intent(getActivity(), MineQuestionActivity.class));
			break;
		// 向朋友推荐
		case R.id.send_to_friend:
			Intent sendIntent = new Intent();
			sendIntent.setClass(getActivity(), InviteFriendsActivity.class);
			startActivity(sendIntent);
			break;
		case R.id.settings:
			Intent settingIntent = new Intent();
			settingIntent.setClass(getActivity(), SettingActivity.class);
			// The result of this page is handled by the REQUEST_LOGOUT branch of onActivityResult.
			startActivityForResult(settingIntent, HomeActivity.REQUEST_LOGOUT);
			break;
		}
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		if (REQUEST_MY_INFO == requestCode) {
			MineInfo info = ResponseParser.getMineInfo(data);
			// Only flag 1 replaces userInfo and the views. Any other flag keeps the last good data
			// on screen.
			if (1 == info.flag) {
				userInfo = info;
				setMyInfo(info);
			}
		}
	}

	/**
	 * 设置用户数据
	 * 
	 * @param info
	 */
	private void setMyInfo(MineInfo info) {
		// 用户名
		name.setText(info.detail.username);

		// 认证状态 0 未认证，1 已认证，2 待认证，3 认证未通过
		if (0 == info.detail.isVerify) {
			tv_verify.setText("未认证");
		} else if (1 == info.detail.isVerify) {
			tv_verify.setText("已认证");
		} else if (2 == info.detail.isVerify) {
			tv_verify.setText("待认证");
		} else if (3 == info.detail.isVerify) {
			tv_verify.setText("认证未通过");
		}
		// 用户角色 0 普通用户 1 专家
		if (0 == info.detail.role) {
			my_answer.setVisibility(View.GONE);
			prediction.setVisibility(View.GONE);
			analysis.setVisibility(View.GONE);
			// 职位和公司
			position.setVisibility(View.GONE);
			company.setVisibility(View.GONE);
		} else if (1 == info.detail.role) {

			my_answer.setVisibility(View.VISIBLE);
			prediction.setVisibility(View.VISIBLE);
			analysis.setVisibility(View.VISIBLE);
			my_question.setVisibility(View.GONE);
			// 职位和公司
			position.setText(info.detail.userExt.position);
			company.setText(info.detail.userExt.workUnit);
		}

		// This assumes detail and userExt are non-null for every role, since they are read here
		// outside the role branches.
		if (0 != info.detail.userExt.messageAccept) {
			tv_message_count.setVisibility(View.VISIBLE);
			// Appending "" turns the count into text. Passing a bare int to setText would be read
			// as a string resource ID.
			tv_message_count.setText(info.detail.userExt.messageAccept + "");
		} else {
			tv_message_count.setVisibility(View.GONE);
		}

		// The verified icon shows only for status 1. Every other status hides it.
		if (1 == info.detail.isVerify) {
			verify_icon.setVisibility(View.VISIBLE);
		} else {
			verify_icon.setVisibility(View.GONE);
		}

	}

	@Override
	protected void requestMistake(int requestCode, String errorMessage) {
		super.requestMistake(requestCode, errorMessage);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// This switch is on resultCode, so PersonalInfoActivity must finish with
		// REQUEST_PERSONAL_INFO as its result code to trigger a reload of the profile and photo.
		case REQUEST_PERSONAL_INFO:
			initData();
			break;
		case HomeActivity.REQUEST_LOGOUT:
			// Both the result code and the request code must equal REQUEST_LOGOUT. The cast
			// assumes this fragment is always hosted by HomeActivity.
			if (HomeActivity.REQUEST_LOGOUT == requestCode) {
				((HomeActivity) getActivity()).setSelected(R.id.touBa);
			}
			break;

		default:
			break;
		}
	}

}
