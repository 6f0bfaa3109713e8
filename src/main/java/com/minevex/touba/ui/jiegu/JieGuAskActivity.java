/*
 * Screen for posting a stock question. Typing in the search box asks the server for matching
 * stocks, tapping a result selects it and fills its name into the box, and the title action posts
 * the question text with the selected stock's id. The selection is held in stockInfo, and the text
 * watcher clears it on any edit other than that fill-in, so a post is only possible after a tap.
 * Both requests end in requestSuccess, told apart by request code.
 */
package com.minevex.touba.ui.jiegu;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.adapter.AskSearchStockAdapter;
import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.ReleaseQuestionInfo;
import com.minevex.touba.bean.response.AskSearchStockInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.ui.fragment.JieGuFragment;
import com.minevex.touba.view.CustomToast;

import java.util.List;

/**
 * 解股提问：搜索选择股票，填写问题，发布
 */
public class JieGuAskActivity extends BaseGestureActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request codes that route server responses in requestSuccess; each request made here uses one
	 * of these two.
	 */
	private final int REQUEST_SEARCH_STOCK = 20031;
	private final int REQUEST_RELEASE = 20032;

	private ImageButton title_back;
	private TextView title_content;
	private Button title_action;
	private EditText searchEditText;
	private EditText contentEditText;
	private ListView mListView;
	private AskSearchStockAdapter adapter;
	private List<AskSearchStockInfo> stocks;
	/** 选中的股票 */
	private AskSearchStockInfo stockInfo;
	/**
	 * Trimmed text of the latest search, handed to the adapter along with the results it produced.
	 */
	private String keyword = "";

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiegu_ask);
		initView();
	}

	private void initView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.ask_title);
		title_action = (Button) findViewById(R.id.title_action);
		title_action.setText(R.string.release);
		title_action.setVisibility(View.VISIBLE);
		title_action.setOnClickListener(this);

		contentEditText = (EditText) findViewById(R.id.et_ask_content);
		mListView = (ListView) findViewById(R.id.lv_search_result);
		mListView.setOnItemClickListener(this);
		searchEditText = (EditText) findViewById(R.id.et_search);
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 选中股票后填入的名字不再搜索
				if (stockInfo != null && s.toString().equals(stockInfo.name)) {
					return;
				}
				// Any other edit drops the selection, so release refuses until a stock is picked
				// again.
				stockInfo = null;
				keyword = s.toString().trim();
				if (TextUtils.isEmpty(keyword)) {
					// Empty or whitespace-only text hides the list and sends no request.
					mListView.setVisibility(View.GONE);
				} else {
					String uri = UriUtil.getJieGuStockSearchUri("S", keyword);
					// Searches run with toggleProgressDialog false; release sets it back to true
					// before posting.
					toggleProgressDialog = false;
					requestHttpData(uri, REQUEST_SEARCH_STOCK);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_action:
			release();
			break;
		default:
			break;
		}
	}

	/**
	 * 发布问题
	 */
	private void release() {
		// Checks run in order, empty content first and then a missing stock; the request is sent
		// only when both pass.
		String content = contentEditText.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			CustomToast.makeText(this, R.string.release_content_null, Toast.LENGTH_SHORT).show();
		} else if (stockInfo == null) {
			CustomToast.makeText(this, R.string.search_ask, Toast.LENGTH_SHORT).show();
		} else {
			ReleaseQuestionInfo info = new ReleaseQuestionInfo();
			info.stockId = stockInfo.id;
			info.content = content;
			toggleProgressDialog = true;
			requestHttpData(UriUtil.getJieGuReleaseUri(), REQUEST_RELEASE, info);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes stocks, the same list last given to the adapter.
		stockInfo = stocks.get(position);
		searchEditText.setText(stockInfo.name);
		mListView.setVisibility(View.GONE);
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		switch (requestCode) {
		case REQUEST_SEARCH_STOCK:
			List<AskSearchStockInfo> infos = ResponseParser.getAskSearchStockInfo(data);
			// Results that arrive after a stock was selected are dropped, so the list does not
			// reappear over the chosen name. A null parse leaves the old list as it is.
			if (infos != null && stockInfo == null) {
				stocks = infos;
				// The adapter is built on the first results and reused after that, with the
				// keyword updated before the data.
				if (adapter == null) {
					adapter = new AskSearchStockAdapter(this, stocks);
					adapter.setKeyword(keyword);
					mListView.setAdapter(adapter);
				} else {
					adapter.setKeyword(keyword);
					adapter.setDatas(stocks);
				}
				mListView.setVisibility(View.VISIBLE);
			}
			break;
		case REQUEST_RELEASE:
			BaseResult result = ResponseParser.getBaseResult(data);
			// Only flag 1 counts as success; any other response leaves the page open with no
			// message here.
			if (result != null && result.flag == 1) {
				CustomToast.makeText(this, R.string.release_success, Toast.LENGTH_SHORT).show();
				// JieGuFragment.REQUEST_ASK_ACTIVITY goes back as the result code, which the
				// caller can check to know a question was posted.
				setResult(JieGuFragment.REQUEST_ASK_ACTIVITY);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
