/*
 * Question search screen. Each edit that leaves non-blank text in the search box sends a search
 * request, and the results replace the list contents. Tapping a result opens one of two detail
 * screens, chosen by whether the question has answers. This happens only when CookieUtils.getRole
 * returns false; otherwise the tap does nothing.
 */
package com.minevex.touba.ui.jiegu;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.JieGuQuestionAdapter;
import com.minevex.touba.bean.response.JieGuQuestion;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.ui.mine.SubQuestionHasActivity;
import com.minevex.touba.ui.mine.SubQuestionNoActivity;
import com.minevex.touba.utils.CookieUtils;

import java.util.List;

/**
 * 解股搜索：按关键词搜索问题
 */
public class JieGuSearchActivity extends BaseGestureActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request code used to pick the search response out in requestSuccess.
	 */
	private final int REQUEST_SEARCH_QUESTION = 20030;

	private ImageButton title_back;
	private TextView title_content;
	private EditText searchEditText;
	private ListView mListView;
	private JieGuQuestionAdapter adapter;

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiegu_search);
		// The progress dialog is turned off once for the whole page, since a request can go out on
		// every keystroke.
		toggleProgressDialog = false;
		initView();
	}

	private void initView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(R.string.search);

		searchEditText = (EditText) findViewById(R.id.et_search);
		mListView = (ListView) findViewById(R.id.lv_search_result);
		mListView.setOnItemClickListener(this);

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString().trim();
				// Blank text sends nothing and leaves the previous results on screen.
				if (!TextUtils.isEmpty(keyword)) {
					doSearch(keyword);
				}
			}
		});
	}

	private void doSearch(String keyword) {
		// The two fixed numbers are passed unchanged to the URI builder, so every search asks with
		// the same values.
		String uri = UriUtil.getJieGuQuestionSearchListUri(1, 20, keyword);
		requestHttpData(uri, REQUEST_SEARCH_QUESTION);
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
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		if (REQUEST_SEARCH_QUESTION == requestCode) {
			List<JieGuQuestion> datas = ResponseParser.getJieGuQuestions(data);
			// A null parse keeps the current list. Otherwise the adapter is created on the first
			// results and refilled after that.
			if (datas != null) {
				if (adapter == null) {
					adapter = new JieGuQuestionAdapter(this, datas);
					mListView.setAdapter(adapter);
				} else {
					adapter.setDatas(datas);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is taken from the adapter, so it matches the row that was tapped.
		JieGuQuestion item = adapter.getItem(position);
		// Navigation only happens when getRole returns false; when it returns true, the tap is
		// ignored.
		if (!CookieUtils.getRole(this)) {
			Intent intent;
			// A nonzero total opens the answered-question page with ids. A total of 0 opens the
			// unanswered page with the question's own text, name, time and total.
			if (item.total != 0) {
				intent = new Intent(this, SubQuestionHasActivity.class);
				// Numeric ids are turned into strings because SubQuestionHasActivity reads them
				// with getStringExtra.
				intent.putExtra("sub_id", String.valueOf(item.id));
				intent.putExtra("sub_code", item.stockCode);
				intent.putExtra("sub_market", item.stockMarket);
				intent.putExtra("sub_sid", String.valueOf(item.stockId));
				intent.putExtra("stockName", item.stockName);
			} else {
				intent = new Intent(this, SubQuestionNoActivity.class);
				intent.putExtra("sub_name", item.username);
				intent.putExtra("sub_content", item.content);
				intent.putExtra("sub_time", item.time);
				intent.putExtra("sub_total", item.total);
			}
			startActivity(intent);
		}
	}
}
