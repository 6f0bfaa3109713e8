/*
 * Advisor home tab listing stock analysis articles. It gives HisListFragment the page-1 URI and
 * the row adapter, and parses the first-page reply into setDatas. A tapped row opens the analysis
 * detail screen through startPage. Unlike the forecast tab, it expects no result back.
 */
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
import com.minevex.touba.bean.response.TouguIdea;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.stock.StockAnalysisDetailActivity;

import java.util.List;

/**
 * 投顾主页 - 个股分析（第一页在这里请求，以后的页由投顾主页上拉加载后 setDatas 追加）
 */
public class HisStockAnalysisFragment extends HisListFragment<TouguIdea> implements AdapterView.OnItemClickListener {


	@Override
	protected String getFirstPageUri(int userId) {
		// Always page 1 here; later pages reach setDatas from the host page.
		return UriUtil.getHisStockAnalysisUri(userId, 1);
	}

	@Override
	protected BaseAdapter<TouguIdea> createAdapter(List<TouguIdea> datas) {
		return new StockAnalysisAdapter(getActivity(), datas);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// listView is assigned inside the superclass's onCreateView, so the click listener is set
		// only after that call.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		// Only the first-page reply is parsed. Other request codes are left to the superclass.
		super.requestSuccess(requestCode, data);
		if (requestCode == REQUEST_FIRST_PAGE) {
			setDatas(ResponseParser.getHisStockAnalysisList(data));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), StockAnalysisDetailActivity.class);
		// The whole tapped item goes to the detail screen under "touguidea".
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
			// Each row shows the title, content and reportedTimeStr of the item at its position.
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
