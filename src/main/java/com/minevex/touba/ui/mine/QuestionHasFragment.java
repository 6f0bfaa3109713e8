/*
 * Lists the user's questions that have been answered and opens a detail screen when one is tapped.
 * When the view is created, initView requests the answer list with type=1. requestSuccess parses
 * the reply into AnswearInfo items and shows them through one QuestionAnswerListViewAdapter. A tap
 * passes the tapped item's ids, stock code, market and name to SubQuestionHasActivity.
 */
package com.minevex.touba.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.QuestionAnswerListViewAdapter;
import com.minevex.touba.bean.response.AnswearInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseFragment;

import java.util.List;

public class QuestionHasFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private QuestionAnswerListViewAdapter adapter;
	private int page = 1;
	/**
	 * Request code used to recognize the answer-list reply in requestSuccess.
	 */
	private static int HAS_ANSWER = 20004;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_mine_answer_has, container, false);
		initView(v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void getData() {
		// The query string is fixed at type=1; page is incremented after each request but is not
		// sent.
		String uri = UriUtil.getAnswerUri() + "?type=1";
		requestHttpData(uri, HAS_ANSWER);

		page++;
	}

	private void initView(View v) {

		mListView = (ListView) v.findViewById(R.id.lv_answer_or_not);
		mListView.setOnItemClickListener(this);
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A plain ListView is used here, so the click position maps directly to the adapter index.
		AnswearInfo answearInfo = adapter.getItem(position);
		Intent i = new Intent();
		i.setClass(getActivity(), SubQuestionHasActivity.class);
		i.putExtra("sub_id", answearInfo.id);
		i.putExtra("sub_code", answearInfo.stockCode);
		i.putExtra("sub_market", answearInfo.stockMarket);
		i.putExtra("sub_sid", answearInfo.stockId);
		i.putExtra("stockName", answearInfo.stockName);
		startActivity(i);
	}

	public static BaseFragment getInstance() {
		return new QuestionHasFragment();
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		if (HAS_ANSWER == requestCode) {
			List<AnswearInfo> lst = ResponseParser.getAnswearInfo(data);
			if (lst != null) {
				// The adapter is built on the first reply and later replies replace its data;
				// setAdapter runs every time, so the list is drawn again from the top.
				if (adapter == null) {
					adapter = new QuestionAnswerListViewAdapter(getActivity(), lst);
				} else {
					adapter.setDatas(lst);
				}
				mListView.setAdapter(adapter);
			}
		}
	}

}
