/*
 * Shows the latest recommended-stock record. It requests type 3 recommendation data, puts the
 * first returned record into the header, and hosts two fragments, margin (deposit) and common
 * strategy, in one container chosen by a radio group. Each fragment is created on first selection
 * and added once; after that, switching only hides one and shows the other, so neither is rebuilt.
 * The back button simply finishes the activity.
 */
package com.minevex.touba.ui.touba;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.bean.response.CashCommendStockInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureFragmentActivity;

import java.util.List;

public class RecommendStockRecodeActivity extends BaseGestureFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private RadioGroup group;
	private RadioButton depositedButton, commonButton;
	private Fragment depositeFragment, commonFragment; // 保证金，普通策略的Fragment实例
	private TextView contentTextView, cashTextView, stockNameTextView,stockCodeTextView;
	private ImageButton backButton;
	/**
	 * Request code passed to requestHttpData and matched in requestSuccess.
	 */
	private final int Request_RECORD_TITLE = 600000;
	private List<CashCommendStockInfo> list;
	private TextView threeUpTextView, weekUpTextView,downDepositTextView, downCommonTextView;

	@Override
	@TargetApi(19)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recommend_recode);
		getDataForTitle(3, Request_RECORD_TITLE);
		initView();
	}

	/**
	 * 获取用户的推荐股票的数据
	 * 
	 * @param type
	 *            请求类型
	 * @param requestCode
	 *            请求标识
	 */
	private void getDataForTitle(int type, int requestCode) {
		// With type 3 the URL becomes "...?type=3".
		String url = new StringBuilder().append(
				UriUtil.getWeekRecommendActivityUri()).append("?type=")
				.append(type).toString();
		toggleProgressDialog = false;
		requestHttpData(url, requestCode);
	}

	/**
	 * 给页面中的各个View赋值，并增加监听事件
	 */
	@SuppressLint("NewApi")
	private void initView() {
		contentTextView = (TextView) findViewById(R.id.title_content);
		contentTextView.setText(R.string.cash_record);
		backButton = (ImageButton) findViewById(R.id.title_back);
		backButton.setOnClickListener(this);
		/**
		 * 上面title的几个内容
		 */
		cashTextView=(TextView)findViewById(R.id.tv_cash_deposite_value);
		stockNameTextView=(TextView)findViewById(R.id.tv_record_stock_name);
		stockCodeTextView=(TextView)findViewById(R.id.tv_record_stock_code);
		weekUpTextView=(TextView)findViewById(R.id.tv_week_up);
		threeUpTextView=(TextView)findViewById(R.id.tv_record_hu_up);
		/**
		 * 底部的头，其值可以变化
		 */
		group = (RadioGroup) findViewById(R.id.rg_more_empty);
		group.setOnCheckedChangeListener(this);
		depositedButton = (RadioButton) findViewById(R.id.rb_more);
		// The deposit tab starts checked, and the deposit fragment is added and shown below, so
		// that page is what appears first.
		depositedButton.setChecked(true);

		commonButton = (RadioButton) findViewById(R.id.rb_empty);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// The null check keeps the fragment from being added to the container twice.
		if (depositeFragment == null) {
			depositeFragment = new RecodeCashDepositeRecommendFragment();
			ft.add(R.id.flyt_cash_deposit, depositeFragment);
		}
		ft.show(depositeFragment);
		ft.commit();// 提交事务

	}

	/**
	 * 请求数据返回结果，显示第一条记录
	 */
	@Override
	protected void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		switch (requestCode) {
		case Request_RECORD_TITLE:
			list = ResponseParser.getRecommendStockRecordInfo(result);
			// Only the first record fills the header; a null or empty list leaves the layout's
			// default texts.
			if (list != null && list.size() > 0) {
				cashTextView.setText("保证金:"+list.get(0).offerMoney+"元");
				stockCodeTextView.setText(list.get(0).code);
				stockNameTextView.setText(list.get(0).name);
				weekUpTextView.setText("周最高涨幅"+list.get(0).realRange+"%");
				threeUpTextView.setText("沪深300周涨幅"+list.get(0).hsRange+"%");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 根据点击不同来执行不同的操作，主要是针对title栏的返回键
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 底部按钮的点击事件，来更换fragment
	 */
	@SuppressLint("NewApi")
	@TargetApi(16)
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching hides the other fragment and shows the chosen one, creating and adding it on
		// first use, so each fragment keeps its views and data between switches.
		switch (checkedId) {
		case R.id.rb_more:
			FragmentManager fm1 = getSupportFragmentManager();
			FragmentTransaction ft1 = fm1.beginTransaction();
			ft1.hide(commonFragment);
			if (depositeFragment == null) {
				depositeFragment = new RecodeCashDepositeRecommendFragment();
				ft1.add(R.id.flyt_cash_deposit, depositeFragment);
			}
			ft1.show(depositeFragment);
			ft1.commit();
			break;

		case R.id.rb_empty:
			FragmentManager fm2 = getSupportFragmentManager();
			FragmentTransaction ft2 = fm2.beginTransaction();
			ft2.hide(depositeFragment);
			if (commonFragment == null) {
				commonFragment = new RecodeCashCommonRecommendFragment();
				ft2.add(R.id.flyt_cash_deposit, commonFragment);
			}
			ft2.show(commonFragment);
			ft2.commit();
			break;

		default:
			break;
		}

	}
}
