/*
 * Shows a paged list of forecast details requested with type=1 and ten items per page. Code 60000
 * fetches page 1 and replaces the adapter's items, code 60001 appends the page held in page, and
 * both come back through requestSuccess. A first-page load starts in onCreateView and again each
 * time the fragment is shown, while OnLoadMore advances page by one before requesting.
 */
package com.minevex.touba.ui.touba;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.ForecastDetailAdapter;
import com.minevex.touba.bean.response.ForecastDetailListInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.view.RefreshListView;

import java.util.List;

/**
 * <p>
 * 多空观点
 * </p>
 */
public class BigDataMorePointFragment extends BaseFragment implements RefreshListView.IOnRefreshListener ,  
															RefreshListView.IOnLoadMoreListener{
	
	private RefreshListView refreshListView;
	
	private ForecastDetailAdapter adapter;
	
	private ImageView mImageView;
	
	/**
	 * Page sent as p in the next request; 1 for every first-page load.
	 */
	private int page = 1;
	
	private final int Request_MORE_EMPTY = 60000;
	private final int Request_MORE_EMPTY_more = 60001;
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden){
			page = 1;
			getData(1, Request_MORE_EMPTY);
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_more_point, container, false);
		getData(1, Request_MORE_EMPTY);
		initView(view);
		return view;
	}

	private void getData(int page, int requestCode) {
		String url = UriUtil.getForecastDetailUri()+"&type=1"+"&p="+ page +"&s="+10;
		toggleProgressDialog = false;
		requestHttpData(url, requestCode);
	}

	private void initView(View view) {
		refreshListView = (RefreshListView) view.findViewById(R.id.rlv_point_more);
		refreshListView.setOnLoadMoreListener(BigDataMorePointFragment.this);
		
		mImageView = (ImageView)view.findViewById(R.id.iv_more_empty);
		
		refreshListView.getParent().requestDisallowInterceptTouchEvent(false);
		refreshListView.setEmptyView(mImageView);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		// The refresh indicator is ended first, for every request code.
		refreshListView.onRefreshComplete();
		if (Request_MORE_EMPTY == requestCode || Request_MORE_EMPTY_more == requestCode){
			List<ForecastDetailListInfo> mList = ResponseParser.getForecastDetailListInfo(data);
			if (mList.size() >= 1){
				refreshListView.setVisibility(View.VISIBLE);
				if (adapter == null){
					// The first non-empty response creates the adapter with that list; later
					// responses go through setDatas or addDatas by request code.
					adapter = new ForecastDetailAdapter(getActivity(),mList);
					refreshListView.setAdapter(adapter);
					// Fewer than ten items means the server has no further page, so loading is
					// marked complete.
					if (mList.size() < 10){
						refreshListView.onLoadComplete(true);
					}
				}else {
					if ( Request_MORE_EMPTY == requestCode){
						adapter.setDatas(mList);
						if (mList.size() < 10){
							refreshListView.onLoadComplete(true);
						}else {
							refreshListView.onLoadMoreComplete(false);
						}
					}else if (Request_MORE_EMPTY_more == requestCode){
						adapter.addDatas(mList);
						// Checks this page's size against page * 10, e.g. page 3 with ten items
						// gives 10 > 30, false.
						if (mList.size() > page * 10){
							refreshListView.onLoadMoreComplete(true);
						}else {
							refreshListView.onLoadMoreComplete(false);
						}
					}
				}
			}else {
				// An empty page stops loading more regardless of which request returned it.
				refreshListView.onLoadMoreComplete(true);
			}
		}
	}

	@Override
	public void OnLoadMore() {
		page = page + 1;
		getData(page, Request_MORE_EMPTY_more);
	}
	@Override
	public void OnRefresh() {
		page = 1;
		getData(page, Request_MORE_EMPTY);
	}
}
