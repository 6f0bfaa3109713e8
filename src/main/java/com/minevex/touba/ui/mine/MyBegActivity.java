/*
 * Shows a paged list of the user's report requests, each with its current stock price. Loading is
 * a two-step chain. getDatas fetches page pageNo, and the reply becomes myBegList. The id, code
 * and market of each entry are then posted in a second request for current prices. When that reply
 * arrives, its prices are merged by stock code into myBegList and the list is shown. Pulling up
 * asks for the next page, and requestMistake rolls pageNo back on failure. Tapping an entry whose
 * report has been sent opens the report detail screen.
 */
package com.minevex.touba.ui.mine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.minevex.touba.Constants;
import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.request.ZiXuanStock;
import com.minevex.touba.bean.request.ZiXuanStockList;
import com.minevex.touba.bean.response.MyBegList;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.ui.stock.StockReportDetailActivity;
import com.minevex.touba.view.refresh.PullToRefreshBase;
import com.minevex.touba.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyBegActivity extends BaseGestureActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private ImageButton title_back;
	private TextView title_content;

	/**
	 * Pull-to-refresh list: pulling down only ends the refresh animation, pulling up loads the
	 * next page.
	 */
	private PullToRefreshListView my_beg_list;
	private MyBegListAdapter adapter;

	private final int REQUEST_MY_BEG_LIST = 1111;
	private final int REQUEST_CURRENT_PRICE_DATA = 2222;

	/**
	 * 1-based page number; onPullUpToRefresh increments it before loading and requestMistake
	 * decrements it, so a failed page is asked for again on the next pull.
	 */
	private int pageNo = 1;

	/**
	 * Holds only the most recent page: each list reply replaces it, and the price reply then
	 * updates its entries in place.
	 */
	private List<MyBegList.StockInfo> myBegList;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_beg);

		initViews();
		getDatas();
	}

	private void getDatas() {
		String uri = UriUtil.getMyBegListUri(pageNo);
		requestHttpData(uri, REQUEST_MY_BEG_LIST);
	}

	/**
	 * Wraps the stocks in a ZiXuanStockList body; the reply is parsed with the same parser as the
	 * list and handled under REQUEST_CURRENT_PRICE_DATA.
	 */
	private void getCurrentPriceData(List<ZiXuanStock> zixuanStockList) {
		String uri = UriUtil.getZiXuanListCurrentDataUri();
		ZiXuanStockList bean = new ZiXuanStockList();
		bean.list = zixuanStockList;
		requestHttpData(uri, REQUEST_CURRENT_PRICE_DATA, bean);
	}

	private void initViews() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.my_beg);

		my_beg_list = (PullToRefreshListView) findViewById(R.id.my_beg_list);
		my_beg_list.setOnRefreshListener(this);
		my_beg_list.setOnItemClickListener(this);
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		if (requestCode == REQUEST_MY_BEG_LIST) {
			List<MyBegList.StockInfo> ls = ResponseParser.getMyBegList(data);

			if (ls != null) {
				// Replaced rather than appended, so the price merge below only touches entries of
				// the page just loaded.
				myBegList = ls;

				List<ZiXuanStock> zixuanStockList = new ArrayList<ZiXuanStock>();
				for (MyBegList.StockInfo info : ls) {
					ZiXuanStock zs = new ZiXuanStock();
					zs.id = info.id;
					zs.code = info.code;
					zs.market = info.market;
					zixuanStockList.add(zs);
				}

				getCurrentPriceData(zixuanStockList);
			} else {
				// A reply that cannot be parsed is treated as a failure, which ends the refresh
				// and rolls back pageNo.
				requestMistake(requestCode, data);
			}
		} else if (requestCode == REQUEST_CURRENT_PRICE_DATA) {
			// The refresh indicator ends only when prices arrive, not after the first reply of the
			// chain.
			my_beg_list.onRefreshComplete();
			List<MyBegList.StockInfo> data_price_change = ResponseParser
					.getMyBegList(data);
			if (data_price_change != null && myBegList != null) {
				// Each price entry updates the first list entry whose code matches, ignoring case.
				// For example, a price entry with code "600000" updates the list entry "600000".
				// List entries with no match keep their old price, and an empty price is shown as
				// "--".
				for (MyBegList.StockInfo stock : data_price_change) {
					for (MyBegList.StockInfo stock_con : myBegList) {
						if (stock_con.code.equalsIgnoreCase(stock.code)) {
							stock_con.price = stock.price;
							stock_con.changeExtent = stock.changeExtent;
							stock_con.changeLimit = stock.changeLimit;
							break;
						}
					}
				}

				if (myBegList != null) {
					if (adapter == null) {
						// A first page with fewer than 10 entries switches pulling off entirely,
						// so no further page can be requested from this screen.
						if (myBegList.size() < 10) {
							my_beg_list
									.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						adapter = new MyBegListAdapter(this, myBegList);
						my_beg_list.setAdapter(adapter);
					} else {
						// Later pages go to the existing adapter through addDatas instead of
						// building a new one.
						adapter.addDatas(myBegList);
					}
				}
			}
		}

	}

	@Override
	protected void requestMistake(int requestCode, String errorMsg) {
		// Both failed steps of the chain end here; the check keeps pageNo from dropping below 1.
		super.requestMistake(requestCode, errorMsg);
		my_beg_list.onRefreshComplete();
		if (pageNo > 1) {
			pageNo--;
		}
	}

	/**
	 * ListView子选项适配器
	 * 
	 */
	public class MyBegListAdapter extends BaseAdapter<MyBegList.StockInfo> {

		public MyBegListAdapter(Activity context, List<MyBegList.StockInfo> mDatas) {
			super(context, mDatas);
		}

		@Override
		protected int getResourceId(int Position) {
			return R.layout.layout_my_beg_list_item;
		}

		@Override
		protected void setViewData(View convertView, int position) {
			MyBegList.StockInfo info = mDatas.get(position);

			TextView name = ViewHolder.get(convertView, R.id.name);
			name.setText(info.name);

			TextView code = ViewHolder.get(convertView, R.id.code);
			code.setText(info.code);

			TextView current_price = ViewHolder.get(convertView, R.id.current_price);
			TextView current_rate = ViewHolder.get(convertView, R.id.current_rate);

			// The sign of changeExtent picks the colour of both price and rate: positive red,
			// negative green, zero black.
			if (info.changeExtent > 0f) {
				current_price.setTextColor(Constants.RED);
				current_rate.setTextColor(Constants.RED);
			} else if (info.changeExtent < 0f) {
				current_price.setTextColor(Constants.GREEN);
				current_rate.setTextColor(Constants.GREEN);
			} else {
				current_price.setTextColor(Constants.BLACK);
				current_rate.setTextColor(Constants.BLACK);
			}

			// An empty price shows "--" and hides the rate completely, whatever changeExtent
			// holds.
			if (TextUtils.isEmpty(info.price)) {
				current_price.setText("--");
				current_rate.setVisibility(View.GONE);
			} else {
				current_price.setText(info.price);
				current_rate.setVisibility(View.VISIBLE);

				// Only positive moves get an explicit "+", so changeExtent 0.5 with changeLimit
				// 1.2 shows "+1.2%"; other values are printed as they are, followed by "%".
				if (info.changeExtent > 0f) {
					current_rate.setText("+" + info.changeLimit + "%");
				} else {
					current_rate.setText(String.valueOf(info.changeLimit)
							+ "%");
				}
			}

			TextView tv_report_state = ViewHolder.get(convertView,
					R.id.tv_report_state);
			// A subscribeState of 1 or more shows the sent label; onItemClick uses the same test
			// to decide whether a tap opens the report.
			if (info.subscribeState >= 1) {
				tv_report_state.setText(getString(R.string.sent));
				tv_report_state.setTextColor(Constants.LIGHT_BLUE);
			} else {
				tv_report_state.setText(getString(R.string.unsent));
				tv_report_state.setTextColor(Constants.GRAY);
			}
			
			TextView tv_beg_time = ViewHolder.get(convertView, R.id.tv_beg_time);
			tv_beg_time.setText(info.createTime);
		}

	}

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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down reloads nothing; it only closes the refresh header.
		my_beg_list.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo++;
		// Clears the inherited toggleProgressDialog flag before loading the next page.
		toggleProgressDialog = false;
		getDatas();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's click positions are one ahead of the adapter's, so position 1 maps to adapter
		// item 0.
		MyBegList.StockInfo info = adapter.getItem(position - 1);
		// Taps on entries whose report is not yet sent are ignored.
		if (info.subscribeState >= 1) {
			Intent intent = new Intent(this, StockReportDetailActivity.class);
			intent.putExtra("code", info.code);
			intent.putExtra("name", info.name);
			intent.putExtra("market", info.market);
			intent.putExtra("sid", info.sid);

			startActivity(intent);

		}
	}

}
