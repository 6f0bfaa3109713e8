/*
 * Lists the user's analysis entries whose state is 0, loaded once when the view is created by a
 * request tagged REQUEST_HAS_NO_ANALYSIS. requestSuccess filters the parsed entries into the
 * adapter, and tapping a row opens DetailActivity on a bundled HTML page with the row's stock
 * fields in its query string.
 */
package com.minevex.touba.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.MineAnalysisNoAdapter;
import com.minevex.touba.bean.response.MineAnalysisUpInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.DetailActivity;
import com.minevex.touba.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HasNoAnalysisFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private int page = 1;
	private static int REQUEST_HAS_NO_ANALYSIS = 20031;
	private ListView mListView;
	private MineAnalysisNoAdapter analysisNoAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_mine_answer_has, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.lv_answer_or_not);
		mListView.setOnItemClickListener(this);
		// Loading is started here, during onCreateView, so unlike HasAnswerFragment the list is
		// not fetched again on resume.
		getData();
	}

	private void getData() {

		String url = UriUtil.getAnalysisUri() + "?type=0";
		requestHttpData(url, REQUEST_HAS_NO_ANALYSIS);
		page++;
	}

	public static BaseFragment getInstance() {
		return new HasNoAnalysisFragment();
	}

	@Override
	protected void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		if (REQUEST_HAS_NO_ANALYSIS == requestCode) {
			List<MineAnalysisUpInfo> minedata = ResponseParser.getMineAnalysisInfos(result);
			// An empty parse result returns early, so whatever rows were shown before stay
			// unchanged.
			if (minedata.isEmpty()) {
				return;
			}
			List<MineAnalysisUpInfo> slist = new ArrayList<MineAnalysisUpInfo>();
			for (int i = 0; i < minedata.size(); i++) {
				MineAnalysisUpInfo info = minedata.get(i);
				// Only entries with state 0 reach the adapter; entries in any other state are
				// dropped.
				if (info.state == 0) {
					slist.add(info);
				}
			}
			if (analysisNoAdapter == null) {
				analysisNoAdapter = new MineAnalysisNoAdapter(getActivity(), slist, "no");
			} else {
				analysisNoAdapter.setDatas(slist);
			}
			// Reattached after every successful response, both when the adapter is new and when
			// its data was just replaced.
			mListView.setAdapter(analysisNoAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MineAnalysisUpInfo analysisUpInfo = analysisNoAdapter.getItem(position);
		// For example, sid 5, market sh, code 600000 and name X give
		// stocksanswer.html?sid=5&market=sh&code=600000&name=X under the app's asset folder.
		startDetailActivity(getActivity(),DetailActivity.class, "file:///android_asset/www/funpage/stocksanswer/stocksanswer.html?sid="+analysisUpInfo.sid + "&market="+analysisUpInfo.stock.market+"&code="+analysisUpInfo.stock.code+"&name="+analysisUpInfo.stock.name);
	}



}
