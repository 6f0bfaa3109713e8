/*
 * Screen for writing a stock report. It shows the stock's name, live price and change, and
 * collects target prices, direction choices, one good-news category and text fields. onCreate
 * reads code, name and market from the intent before initViews, since the name line and the quote
 * request both use them. getDatas requests the quote, and requestSuccess colours and fills the
 * price fields. The good-news grid keeps exactly one item selected through goodNewsSelection,
 * which the adapter reads on each bind and onItemClick updates. submitReport checks the form
 * fields and reports the first problem found with a toast.
 */
package com.minevex.touba.ui.stock;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.Constants;
import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.ZiXuanListDefaultInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.view.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class StockAnswerReportActivity extends BaseGestureActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private ImageButton title_back;//返回
	private TextView title_content;//标题
	private TextView tv_name;//股票名称
	private TextView tv_current_price;//现价
	private TextView tv_price_upordown;//涨跌数
	private TextView tv_price_upordown_rate;//涨跌比例
	private EditText et_short_line_price;//短线目标价
	private EditText et_long_line_price;//长线目标价
	private EditText et_my_idea_title;//观点标题
	private EditText et_my_idea_content;//观点内容
	private EditText et_bad_news;//利空情况
	
	private RadioGroup rg_industry_idea;
	private RadioGroup rg_short_line;
	private RadioGroup rg_long_line;
	
	private GridView gv_good_news;//利好gridView
	/**
	 * The order of these string ids sets grid positions 0 to 4, which goodNewsSelection indexes.
	 */
	private int[] goodNewsStr = new int[]{R.string.government,R.string.merger,R.string.ding_zeng,R.string.regroup,R.string.others};
	private GoodNewsAdapter adapter;
	/**
	 * Defaults to 0, so the first category starts checked.
	 */
	private int goodNewsSelection;
	
	private Button submit;//提交按钮
	
	private String code;
	private String name;
	private String market;
	
	private int REQUEST_STOCK_INFO =1111;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_answer_report);
		Intent intent = getIntent();
		code = intent.getStringExtra("code");
		name = intent.getStringExtra("name");
		market = intent.getStringExtra("market");
		initViews();
		getDatas();
	}
	
	private void initViews() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText("个股回答报告");
		tv_name = (TextView) findViewById(R.id.tv_name);
		// Uses full-width brackets. If the intent lacked these extras the line would read
		// "null（null）", which is why they are read before initViews.
		tv_name.setText(name + "（" + code + "）");
		tv_current_price = (TextView) findViewById(R.id.tv_current_price);
		tv_price_upordown = (TextView) findViewById(R.id.tv_price_upordown);
		tv_price_upordown_rate = (TextView) findViewById(R.id.tv_price_upordown_rate);
		et_short_line_price = (EditText) findViewById(R.id.et_short_line_price);
		et_long_line_price = (EditText) findViewById(R.id.et_long_line_price);
		et_my_idea_title = (EditText) findViewById(R.id.et_my_idea_title);
		et_my_idea_content = (EditText) findViewById(R.id.et_my_idea_content);
		rg_industry_idea = (RadioGroup) findViewById(R.id.rg_industry_idea);
		rg_short_line = (RadioGroup) findViewById(R.id.rg_short_line);
		rg_long_line = (RadioGroup) findViewById(R.id.rg_long_line);
		et_bad_news = (EditText) findViewById(R.id.et_bad_news);
		gv_good_news = (GridView) findViewById(R.id.gv_good_news);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < goodNewsStr.length; i++) {
			list.add(getString(goodNewsStr[i]));
		}
		gv_good_news.setOnItemClickListener(this);
		adapter = new GoodNewsAdapter(this, list);
		gv_good_news.setAdapter(adapter);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}
	
	private void getDatas() {
		String url = UriUtil.getSingleStockInfo(code, market);
		requestHttpData(url, REQUEST_STOCK_INFO);
	}
	
	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		if (requestCode == REQUEST_STOCK_INFO) {
			ZiXuanListDefaultInfo stockInfo =ResponseParser.getSingleStockInfo(data);
			// A positive change is red with an explicit plus sign, and a negative one is green and
			// keeps its own minus sign. Zero keeps the layout's default colour. For example,
			// changeExtent 0.35 and changeLimit 2.1 show +0.35 and +2.1%.
			if (stockInfo.changeExtent>0) {
				tv_current_price.setTextColor(Constants.RED);
				tv_price_upordown.setTextColor(Constants.RED);
				tv_price_upordown_rate.setTextColor(Constants.RED);
				tv_current_price.setText(stockInfo.price);
				tv_price_upordown.setText("+" +stockInfo.changeExtent);
				tv_price_upordown_rate.setText("+" +stockInfo.changeLimit+"%");
			}else if (stockInfo.changeExtent<0) {
				tv_current_price.setTextColor(Constants.GREEN);
				tv_price_upordown.setTextColor(Constants.GREEN);
				tv_price_upordown_rate.setTextColor(Constants.GREEN);
				tv_current_price.setText(stockInfo.price);
				tv_price_upordown.setText(""+stockInfo.changeExtent);
				tv_price_upordown_rate.setText(stockInfo.changeLimit+"%");
			}else {
				tv_current_price.setText(stockInfo.price);
				tv_price_upordown.setText(""+stockInfo.changeExtent);
				tv_price_upordown_rate.setText(stockInfo.changeLimit+"%");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit://提交报告
			submitReport();
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void submitReport() {
		String shortLinePrice = et_short_line_price.getText().toString().trim();
		String longLinePrice = et_long_line_price.getText().toString().trim();
		if (TextUtils.isEmpty(shortLinePrice)||TextUtils.isEmpty(longLinePrice)) {
			CustomToast.makeText(this, "请填写5天和30天目标价", Toast.LENGTH_SHORT).show();
			return;
		}
		// Accepts unsigned decimals with digits on both sides of an optional dot, or a bare
		// fraction: 12, 12.5 and .5 pass; 12., -1 and 1e3 fail. The pattern also matches an empty
		// string, but the check above already rejects that.
		if (!shortLinePrice.matches("^(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$") || !longLinePrice.matches("^(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$")) {
			CustomToast.makeText(this, "目标价只能填写数字", Toast.LENGTH_SHORT).show();
			return;
		}
		// The bad-news text is required as well, checked only after both prices pass.
		String badNews = et_bad_news.getText().toString().trim();
		if (TextUtils.isEmpty(badNews)) {
			CustomToast.makeText(this, "请填写利空分析", Toast.LENGTH_SHORT).show();
		}
	}

	private class GoodNewsAdapter extends BaseAdapter<String>{
		public GoodNewsAdapter(Context context, List<String> mDatas) {
			super(context, mDatas);
		}
		@Override
		protected int getResourceId(int Position) {
			return R.layout.layout_good_news_item;
		}
		@Override
		protected void setViewData(View convertView, int position) {
			CheckBox checkBox = ViewHolder.get(convertView, R.id.checkBox);
			checkBox.setText(mDatas.get(position));
			// Every bind takes the checked state from goodNewsSelection, so recycled views never
			// keep a stale tick.
			if (position==goodNewsSelection) {
				checkBox.setChecked(true);
			}else {
				checkBox.setChecked(false);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox);
		// Tapping the item that is already checked does nothing, so one item always stays
		// selected. Otherwise the new position is stored and the grid rebinds, which unticks the
		// previous item.
		if (!cb.isChecked()) {
			goodNewsSelection = position;
			cb.setChecked(true);
			adapter.notifyDataSetChanged();
		}
	}
	
}
