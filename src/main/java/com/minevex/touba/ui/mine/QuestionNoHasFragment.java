/*
 * Shows the user's questions that have no answer yet. onCreateView requests the answer list with
 * type=0, and requestSuccess fills the list. Tapping an item opens SubQuestionNoActivity with that
 * item's asker name, content, time and answer count.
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

/**
 * 我的提问：未回答的问题
 */
public class QuestionNoHasFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private QuestionAnswerListViewAdapter adapter;
	/**
	 * Request code used to pick this fragment's response out in requestSuccess.
	 */
	private static int NO_ANSWER = 20005;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_mine_answer_has, container, false);
		mListView = (ListView) v.findViewById(R.id.lv_answer_or_not);
		mListView.setOnItemClickListener(this);
		// The request is sent on every onCreateView, so each new view loads fresh data.
		String uri = UriUtil.getAnswerUri() + "?type=0";
		requestHttpData(uri, NO_ANSWER);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read from the adapter, so it matches the displayed row.
		AnswearInfo answearInfo = adapter.getItem(position);
		Intent i = new Intent();
		i.setClass(getActivity(), SubQuestionNoActivity.class);
		i.putExtra("sub_name", answearInfo.username);
		i.putExtra("sub_content", answearInfo.content);
		i.putExtra("sub_time", answearInfo.time);
		i.putExtra("sub_total", answearInfo.total);
		startActivity(i);
	}

	public static BaseFragment getInstance() {
		return new QuestionNoHasFragment();
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		if (NO_ANSWER == requestCode) {
			List<AnswearInfo> lst = ResponseParser.getAnswearInfo(data);
			// A null parse leaves the list unchanged.
			if (lst != null) {
				// The adapter is created once and refilled later. setAdapter runs on both paths so
				// a ListView built by a later onCreateView gets the existing adapter.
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
