/*
 * Shows a pull-up-to-load list of recommended stocks fetched with type=2, ten per page. Both
 * request codes deliver into initAdapter, where the isChanged flag decides whether a response is
 * appended (true) or replaces the list (false). Becoming visible resets to page 1 and clears
 * isChanged, so that response replaces the items and then sets the flag back, after which pulls
 * append again. The pull mode is switched off whenever a page has fewer than ten items and
 * switched back on when a replacing page is full.
 */
package com.minevex.touba.ui.touba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.CashCommonAdapter;
import com.minevex.touba.bean.response.CashCommendStockInfo;
import com.minevex.touba.bean.response.StockOnlyListResponseInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.view.refresh.PullToRefreshBase;
import com.minevex.touba.view.refresh.PullToRefreshListView;

import java.util.List;

/**
 * <p>
 * ----推荐个股现金
 * </p>
 */
public class CashCommonRecommendStockFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
																				AdapterView.OnItemClickListener{

	private PullToRefreshListView refreshListView;
	
	private CashCommonAdapter adapter;
	
	private List<CashCommendStockInfo> mListCommon;
	
	private List<StockOnlyListResponseInfo> mInfos;
	
	private int pageCommon = 1;
	
	/**
	 * Request_CASH marks requests made while isChanged is false; both codes take the same
	 * initAdapter path.
	 */
	private final int Request_CASH =  700000;
	private final int Request_COMMON = 700001;
	private boolean isChanged = true;
	
	private List<CashCommendStockInfo> listRecommend;
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden){
			// reload from the first page, replacing the current list
			isChanged = false;
			if (pageCommon != 1){
				pageCommon = 1;
			}
			if (mListCommon != null){
				mListCommon.clear();
			}
			getDataFromServer(pageCommon, Request_CASH);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_cash_recommend_list, container, false);
		
		getDataFromServer(pageCommon, Request_COMMON);
		initView(view);
		return view;
	}
	private void getDataFromServer(int page, int requestCode) {
		String uriString = UriUtil.getWeekRecommendActivityUri() + "?type=2" + "&pageNo=" + page+ "&pageSize=" +10;
		toggleProgressDialog = false;
		requestHttpData(uriString, requestCode);
	}
	private void initView(View view) {
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.rlv_cash);
		refreshListView.setOnRefreshListener(this);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		if (requestCode == Request_COMMON){
			//普通推荐列表
			initAdapter(data);
		}else if (requestCode == Request_CASH ){
			initAdapter(data);
		}else{
			// Any other request code only disables pulling.
			refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	private void initAdapter(String data) {
		refreshListView.onRefreshComplete();
		
		// Each response replaces mListCommon with the newly parsed page rather than adding to it.
		mListCommon = ResponseParser.getRecommendStockRecordInfo(data);
		refreshListView.setVisibility(View.VISIBLE);
		// E.g. a page of 4 items disables pulling, since no further page is expected, while a full
		// page of 10 leaves the mode unchanged.
		if (mListCommon != null && mListCommon.size() < 10 ){
			refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		if ( mListCommon != null && !mListCommon.isEmpty()){
			if (adapter == null){
				adapter = new CashCommonAdapter(getActivity(), mListCommon);
				refreshListView.setAdapter(adapter);
			}else if (isChanged){
				adapter.addDatas(mListCommon);
			}else {
				adapter.setDatas(mListCommon);
				isChanged = true;
				if (mListCommon.size() >= 10){
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
				}
			}
		}else {
			refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//上拉加载
		++pageCommon;
		if (isChanged){
			getDataFromServer(pageCommon, Request_COMMON);
		}else {
			getDataFromServer(pageCommon, Request_CASH);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
}
