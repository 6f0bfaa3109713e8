/*
 * Search screen for adding stocks to the watch list. It loads hot stocks first. After that, each
 * change to the search box either shows the hot stocks (empty box) or sends a search for the
 * URL-encoded keyword. Picks are kept in selectedStocks by id and survive across result lists, and
 * showStocks marks which rows of the current list are picked. Submit sends every picked id and
 * closes the screen when the reply reports success.
 */
package com.minevex.touba.ui.zixuan;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.adapter.ZiXuanSearchStockAdapter;
import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.ZiXuanStock;
import com.minevex.touba.bean.request.ZiXuanStockList;
import com.minevex.touba.bean.response.AskSearchStockInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.view.CustomToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 自选-搜索股票，勾选后加入自选
 */
public class ZiXuanSearchActivity extends BaseGestureActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private final int REQUEST_HOT_STOCK = 1000; // 热门股票
	private final int REQUEST_SEARCH_STOCK = 2000; // 搜索股票
	private final int REQUEST_SUBMIT_STOCK = 3000; // 加入自选

	private EditText et_search;
	private ListView lv_search_result;
	private Button btn_search_cancel;
	private Button btn_submit;

	private ZiXuanSearchStockAdapter adapter;
	/**
	 * Kept so an emptied search box can show the hot list again without another request.
	 */
	private List<AskSearchStockInfo> hotStocks;
	/** 已勾选的股票（股票id -> 股票），换了关键字也保留 */
	private Map<Integer, AskSearchStockInfo> selectedStocks = new LinkedHashMap<Integer, AskSearchStockInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zixuan_search);
		// Cleared before the first request is sent.
		toggleProgressDialog = false;
		initViews();
		requestHttpData(UriUtil.getHotStockUri(), REQUEST_HOT_STOCK);
	}

	private void initViews() {
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, so each keystroke may send a request. requestSuccess checks
				// each reply against the text in the box at that moment.
				doSearch(s.toString().trim());
			}
		});
		lv_search_result = (ListView) findViewById(R.id.lv_search_result);
		lv_search_result.setOnItemClickListener(this);
		btn_search_cancel = (Button) findViewById(R.id.btn_search_cancel);
		btn_search_cancel.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	private void doSearch(String keyword) {
		// Empty or whitespace-only input (after trim) shows the hot list. If the hot list has not
		// arrived yet nothing is shown here, and the hot reply shows it later if the box is still
		// empty.
		if (TextUtils.isEmpty(keyword)) { // 没有关键字时显示热门股票
			if (hotStocks != null) {
				showStocks(hotStocks, "");
			}
			return;
		}
		try {
			// Java guarantees the "UTF-8" charset, so the catch below is not reached for this
			// name.
			String url = UriUtil.getJieGuStockSearchUri("S", URLEncoder.encode(keyword, "UTF-8"));
			requestHttpData(url, REQUEST_SEARCH_STOCK);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示股票列表，并标出已勾选的股票
	 */
	private void showStocks(List<AskSearchStockInfo> stocks, String keyword) {
		if (adapter == null) {
			// The first adapter gets a new ArrayList holding these stocks. Later lists go in
			// through setDatas.
			adapter = new ZiXuanSearchStockAdapter(this, new ArrayList<AskSearchStockInfo>(stocks));
			adapter.setKeyword(keyword);
			lv_search_result.setAdapter(adapter);
		} else {
			adapter.setKeyword(keyword);
			adapter.setDatas(stocks);
		}
		// Marks are stored by row index, so they are cleared and rebuilt for each new list. For
		// example, if picked id 12 is now at row 4, row 4 is marked.
		adapter.clearSelecteds();
		for (int i = 0; i < stocks.size(); i++) {
			if (selectedStocks.containsKey(stocks.get(i).id)) {
				adapter.addSelected(i);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		// The keyword is read when the reply arrives, not when the request was sent.
		String keyword = et_search.getText().toString().trim();
		if (requestCode == REQUEST_HOT_STOCK) {
			hotStocks = ResponseParser.getAskSearchStockInfo(data);
			// The hot list is always stored but shown only while the box is empty, so a late hot
			// reply does not replace search results.
			if (hotStocks != null && TextUtils.isEmpty(keyword)) {
				showStocks(hotStocks, "");
			}
		} else if (requestCode == REQUEST_SEARCH_STOCK) {
			List<AskSearchStockInfo> searchStocks = ResponseParser.getAskSearchStockInfo(data);
			// A search reply is dropped if the box has been emptied in the meantime.
			if (searchStocks != null && !TextUtils.isEmpty(keyword)) {
				showStocks(searchStocks, keyword);
			}
		} else if (requestCode == REQUEST_SUBMIT_STOCK) {
			BaseResult result = ResponseParser.getBaseResult(data);
			if (result != null && result.flag == 1) {
				CustomToast.makeText(this, R.string.add_zixuan_success, Toast.LENGTH_SHORT).show();
				// The screen closes only on success. On failure the picks stay for another try.
				finish();
			} else {
				CustomToast.makeText(this, R.string.add_zixuan_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void requestMistake(int requestCode, String msg) {
		super.requestMistake(requestCode, msg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AskSearchStockInfo info = adapter.getItem(position);
		// A value of "1" marks a stock that is already in the watch list, and such rows cannot be
		// picked.
		if ("1".equals(info.value)) { // 已添加的自选股票
			return;
		}
		// A tap toggles the pick. The map is keyed by id and the adapter mark by position, and
		// both are updated together.
		if (selectedStocks.containsKey(info.id)) {
			selectedStocks.remove(info.id);
			adapter.removeSelected(position);
		} else {
			selectedStocks.put(info.id, info);
			adapter.addSelected(position);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_cancel:
			finish();
			break;
		case R.id.btn_submit:
			// Nothing picked: show a toast and send no request.
			if (selectedStocks.isEmpty()) {
				CustomToast.makeText(this, R.string.zixuan_select_none, Toast.LENGTH_SHORT).show();
				return;
			}
			List<ZiXuanStock> list = new ArrayList<ZiXuanStock>();
			// Each picked stock becomes one ZiXuanStock carrying only its id.
			for (AskSearchStockInfo info : selectedStocks.values()) {
				ZiXuanStock stock = new ZiXuanStock();
				stock.stockId = info.id;
				list.add(stock);
			}
			ZiXuanStockList bean = new ZiXuanStockList();
			bean.list = list;
			requestHttpData(UriUtil.getSubmitZiXuanStocksUri(), REQUEST_SUBMIT_STOCK, bean);
			break;
		default:
			break;
		}
	}
}
