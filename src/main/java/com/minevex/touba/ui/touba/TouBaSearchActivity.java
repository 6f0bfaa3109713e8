/*
 * Stock search screen: it first shows a hot-stock list, then runs a keyword search on every text
 * change, with one adapter switching between hot and search results. Responses return through
 * requestSuccess, keyed by request type. A tap while logged out opens the login screen. When
 * logged in, a hot stock or a search result with value 1 opens its report; a search result with
 * value 0 sends a booking request and a getSubmitZiXuanStocksUri request carrying that stock's id.
 */
package com.minevex.touba.ui.touba;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.adapter.TouBaSearchAdapter;
import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.ToubaSearchInfo;
import com.minevex.touba.bean.request.ZiXuanStock;
import com.minevex.touba.bean.request.ZiXuanStockList;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.LoginActivity;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.ui.stock.StockReportDetailActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.view.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class TouBaSearchActivity extends BaseGestureActivity implements AdapterView.OnItemClickListener {

	/**
	 * Request type codes; requestSuccess routes each response by these values.
	 */
	private final int REQUEST_SEARCH_TOUBA = 20020;
	private final int REQUEST_HOT_TOUBA = 20021;

	private final int REQUEST_BEG_REPORT = 20022;
	private final int REQUEST_ADD_STOCKS = 20023;

	private EditText searchEditText;
	private TextView titleTextView;
	private ListView mListView;
	private Button btn_search_cancel;
	private TouBaSearchAdapter adapter;
	private List<ToubaSearchInfo> searchStocks;
	/**
	 * Kept so the adapter can switch back to hot stocks when a search response does not parse to a
	 * list.
	 */
	private List<ToubaSearchInfo> hotStocks;

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_touba_search);
		// Cleared before the first request so the hot-stock load shows no progress dialog.
		toggleProgressDialog = false;
		getHotStock();
		initView();
	}

	/**
	 * 获得热门股票
	 */
	private void getHotStock() {
		String uri = UriUtil.getHotStockUri();
		this.requestHttpData(uri, REQUEST_HOT_TOUBA);
	}

	private void initView() {
		searchEditText = (EditText) findViewById(R.id.et_search);
		titleTextView = (TextView) findViewById(R.id.tv_search_title);
		mListView = (ListView)findViewById(R.id.lv_search_result);
		mListView.setOnItemClickListener(this);
		
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The search key only shows a toast, and returning false leaves the default editor
				// handling; the search itself runs from afterTextChanged.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Toast.makeText(getApplicationContext(), "搜索", Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The cancel button is visible only while the trimmed text is non-empty.
				if (TextUtils.isEmpty(s.toString().trim())) {
					btn_search_cancel.setVisibility(View.GONE);
				} else {
					btn_search_cancel.setVisibility(View.VISIBLE);
				}
				// Every edit sends a search with the trimmed text, including an edit that empties
				// the field.
				doSearch(s.toString().trim());
			}
		});

		btn_search_cancel = (Button) findViewById(R.id.btn_search_cancel);
		btn_search_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which hides this button and searches
				// with an empty keyword.
				searchEditText.setText("");
			}
		});

	}

	public void doSearch(String keyword) {
		String uri = UriUtil.getGeGuReportUri(20, keyword);
		this.requestHttpData(uri, REQUEST_SEARCH_TOUBA);
	}


	protected void requestSuccess(int type, String result) {
		super.requestSuccess(type, result);
		switch (type) {
		case REQUEST_SEARCH_TOUBA:
			getSearchStocks(result);
			break;
		case REQUEST_HOT_TOUBA:
			getHotStocks(result);
			break;
		case REQUEST_BEG_REPORT:
			BaseResult baseResult = ResponseParser.getBaseResult(result);
			// Flag 1 shows success and reruns the search with the current, untrimmed text; flag 3
			// shows an already-booked toast; other flags show nothing.
			if (baseResult.flag == 1) {
				CustomToast.makeText(this, "预约报告成功", Toast.LENGTH_SHORT).show();
				doSearch(searchEditText.getText().toString());
			} else if (baseResult.flag == 3) {
				CustomToast.makeText(this, "已预约", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	private void getHotStocks(String result) {
		hotStocks = ResponseParser.getToubaSearchInfos(result);
		// The adapter is created once, here or in getSearchStocks; if a search response created it
		// first, the hot list is stored but not shown.
		if (hotStocks != null && adapter == null) {
			adapter = new TouBaSearchAdapter(this,hotStocks);
			adapter.setHotStocks(true);
			mListView.setAdapter(adapter);
		}
	}

	private void getSearchStocks(String result) {
		searchStocks = ResponseParser.getToubaSearchInfos(result);
		// A non-null parse shows search results under the trimmed keyword; a null parse switches
		// back to the stored hot stocks, but only if an adapter already exists.
		if (searchStocks != null) {
			titleTextView.setText(R.string.stock_search);
			if (adapter == null) {
				adapter = new TouBaSearchAdapter(this,searchStocks);
				adapter.setKeyword(searchEditText.getText().toString().trim());
				adapter.setHotStocks(false);
				mListView.setAdapter(adapter);
			} else {
				adapter.setKeyword(searchEditText.getText().toString().trim());
				adapter.setHotStocks(false);
				adapter.setDatas(searchStocks);
			}

		} else if (adapter != null) {
			titleTextView.setText(R.string.search_title);
			adapter.setHotStocks(true);
			adapter.setDatas(hotStocks);
		}
	}

	protected void requestMistake(int type, String result) {
		super.requestMistake(type, result);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter's hot flag tells which list the tapped item came from, and so which branch
		// applies.
		ToubaSearchInfo item = adapter.getItem(position);
		boolean isLogined = CookieUtils.getCurrentLoginState(this);
		if (isLogined) {
			if (adapter.isHotStocks()) {
				Intent intent = new Intent(this, StockReportDetailActivity.class);
				intent.putExtra("code", item.code);
				intent.putExtra("name", item.name);
				intent.putExtra("market", item.market);
				intent.putExtra("sid",String.valueOf(item.id));
				startPage(intent);
			} else {
				// Value 0 sends the booking request and an add request holding only this stock's
				// id; value 1 opens the report; any other value does nothing.
				if (item.value==0) {
					String uri = UriUtil.getZiXuanYuYueReportUri(item.market, item.code);
					requestHttpData(uri,REQUEST_BEG_REPORT);
					List<ZiXuanStock> list = new ArrayList<ZiXuanStock>();
					ZiXuanStock stock = new ZiXuanStock();
					stock.stockId = item.id;
					list.add(stock);
					ZiXuanStockList bean = new ZiXuanStockList();
					bean.list = list;
					String addStocksUri = UriUtil.getSubmitZiXuanStocksUri();
					this.requestHttpData(addStocksUri, this.REQUEST_ADD_STOCKS, bean);
					
				} else if (item.value==1) {
					Intent intent = new Intent(this, StockReportDetailActivity.class);
					intent.putExtra("code", item.code);
					intent.putExtra("name", item.name);
					intent.putExtra("market", item.market);
					intent.putExtra("sid",String.valueOf(item.id));
					startPage(intent);
				}
			}
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startPage(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Activity.onTouchEvent receives only touches that no view consumed, so a press on such an
	 * area closes the screen.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
