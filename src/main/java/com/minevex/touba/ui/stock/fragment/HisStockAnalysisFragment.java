package com.minevex.touba.ui.stock.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.MineInfo;
import com.minevex.touba.bean.response.TouguIdea;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.ui.stock.StockAnalysisDetailActivity;
import com.minevex.touba.view.InnerListView;
import com.minevex.touba.view.refresh.PullToRefreshBase.Mode;
import com.minevex.touba.view.refresh.PullToRefreshScrollView2;

import java.util.List;

/**
 * 投顾主页 - 个股分析（第一页在这里请求，以后的页由投顾主页上拉加载后 setDatas 追加）
 */
public class HisStockAnalysisFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private final int REQUEST_HIS_STOCK_ANALYSIS = 7000;

	private PullToRefreshScrollView2 refreshScrollView;
	private boolean refreshEnable = true;
	private InnerListView listView;
	private StockAnalysisAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_his_list, container, false);
		listView = (InnerListView) view.findViewById(R.id.lv_his);
		listView.setEmptyView(view.findViewById(R.id.tv_his_empty));
		listView.setOnItemClickListener(this);
		MineInfo touguInfo = (MineInfo) getArguments().getSerializable("touguInfo");
		toggleProgressDialog = false;
		requestHttpData(UriUtil.getHisStockAnalysisUri(touguInfo.detail.userId, 1), REQUEST_HIS_STOCK_ANALYSIS);
		return view;
	}

	public void setRefreshScrollView(PullToRefreshScrollView2 refreshScrollView) {
		this.refreshScrollView = refreshScrollView;
	}

	public boolean isRefreshEnable() {
		return refreshEnable;
	}

	public void setRefreshEnable(boolean refreshEnable) {
		this.refreshEnable = refreshEnable;
	}

	/**
	 * 追加一页数据，不足一页（10条）时不能再上拉加载
	 */
	public void setDatas(List<TouguIdea> datas) {
		if (datas == null || datas.size() < 10) {
			setRefreshEnable(false);
		}
		if (!isHidden()) {
			refreshScrollView.setMode(refreshEnable ? Mode.PULL_FROM_END : Mode.DISABLED);
		}
		if (datas == null) {
			return;
		}
		if (adapter == null) {
			adapter = new StockAnalysisAdapter(getActivity(), datas);
			listView.setAdapter(adapter);
		} else {
			adapter.addDatas(datas);
		}
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		if (requestCode == REQUEST_HIS_STOCK_ANALYSIS) {
			setDatas(ResponseParser.getHisStockAnalysisList(data));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), StockAnalysisDetailActivity.class);
		intent.putExtra("touguidea", adapter.getItem(position));
		startPage(intent);
	}

	private class StockAnalysisAdapter extends BaseAdapter<TouguIdea> {

		public StockAnalysisAdapter(Context context, List<TouguIdea> mDatas) {
			super(context, mDatas);
		}

		@Override
		protected int getResourceId(int position) {
			return R.layout.layout_his_stock_analysis_item;
		}

		@Override
		protected void setViewData(View convertView, int position) {
			TouguIdea data = mDatas.get(position);
			TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
			tv_title.setText(data.title);
			TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
			tv_content.setText(data.content);
			TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
			tv_time.setText(data.reportedTimeStr);
		}
	}
}
