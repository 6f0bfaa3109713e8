/*
 * Lists the user's stock analyses that are already done. On view creation it requests the analysis
 * list with type=1, keeps only entries whose state is 1, and shows them. Tapping an entry opens a
 * bundled HTML page in DetailActivity with the stock's sid, market, code and name as query
 * parameters, so the stock can be analysed again.
 */
package com.minevex.touba.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.MineAnalysisAdapter;
import com.minevex.touba.bean.response.MineAnalysisUpInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.DetailActivity;
import com.minevex.touba.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的个股分析：已分析
 */
public class HasAnalysisFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	/**
	 * Request code used to pick this fragment's response out in requestSuccess.
	 */
	private static int REQUEST_HAS_ANALYSIS = 20030;
	private ListView mListView;
	private MineAnalysisAdapter analysisAdapter;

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
		getData();
	}

	private void getData() {
		String url = UriUtil.getAnalysisUri() + "?type=1";
		requestHttpData(url, REQUEST_HAS_ANALYSIS);
	}

	public static BaseFragment getInstance() {
		return new HasAnalysisFragment();
	}

	@Override
	protected void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		if (REQUEST_HAS_ANALYSIS == requestCode) {
			List<MineAnalysisUpInfo> minedata = ResponseParser.getMineAnalysisInfos(result);
			// A null or empty response leaves the list as it was.
			if (minedata == null || minedata.isEmpty()) {
				return;
			}
			// 只显示已分析的（state == 1）
			List<MineAnalysisUpInfo> slist = new ArrayList<MineAnalysisUpInfo>();
			// Filters on the client; for example, states [1, 0, 1] keep the first and third
			// entries.
			for (int i = 0; i < minedata.size(); i++) {
				if (minedata.get(i).state == 1) {
					slist.add(minedata.get(i));
				}
			}
			// Every response builds a new adapter instead of refilling an existing one.
			analysisAdapter = new MineAnalysisAdapter(getActivity(), slist, "yes");
			mListView.setAdapter(analysisAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 再次分析
		MineAnalysisUpInfo analysisUpInfo = analysisAdapter.getItem(position);
		// Values are concatenated into the query exactly as the record holds them, without URL
		// encoding.
		startDetailActivity(getActivity(),DetailActivity.class, "file:///android_asset/www/funpage/stocksanswer/stocksanswer.html?sid="+analysisUpInfo.sid + "&market="+analysisUpInfo.stock.market+"&code="+analysisUpInfo.stock.code+"&name="+analysisUpInfo.stock.name);
	}

}
