/*
 * One tab of the advisor home page, listing market-index forecasts. HisListFragment inflates the
 * list and sends the page-1 request, using the URI and adapter this class supplies. This class
 * parses the first-page reply into setDatas. Tapping a row opens the detail screen for a result
 * and records the row position. On RESULT_OK the returned vote count and vote flag are copied onto
 * that row, and the list is redrawn.
 */
package com.minevex.touba.ui.stock.fragment;

import android.app.Activity;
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
import com.minevex.touba.bean.response.HisBigBoardForecastDetail;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.stock.BigBoardIdeaDetailActivity;

import java.util.List;

/**
 * 投顾主页 - 猜大盘（第一页在这里请求，以后的页由投顾主页上拉加载后 setDatas 追加）
 */
public class HisBigBoardFragment extends HisListFragment<HisBigBoardForecastDetail> implements AdapterView.OnItemClickListener {

	/**
	 * Lets onActivityResult tell the detail screen's reply apart from any other result.
	 */
	private final int REQUEST_IDEA_DETAIL = 6001;

	/**
	 * The row that receives the returned votes in onActivityResult. It assumes the list is not
	 * reordered between the tap and the reply.
	 */
	private int clickPosition;

	@Override
	protected String getFirstPageUri(int userId) {
		return UriUtil.getHisBigBoardForecastUri(userId, 1);
	}

	@Override
	protected BaseAdapter<HisBigBoardForecastDetail> createAdapter(List<HisBigBoardForecastDetail> datas) {
		return new BigBoardAdapter(getActivity(), datas);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass assigns listView and starts the first-page request, so the listener can
		// only be set after it returns.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		// The superclass handles the reply first. Only the first-page code is parsed here; later
		// pages reach setDatas from the host page.
		super.requestSuccess(requestCode, data);
		if (requestCode == REQUEST_FIRST_PAGE) {
			setDatas(ResponseParser.getHisBigBoardForecastList(data));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		clickPosition = position;
		Intent intent = new Intent(getActivity(), BigBoardIdeaDetailActivity.class);
		// The detail screen gets the tapped item under "info". onActivityResult reads the returned
		// item back from the same key with getSerializableExtra.
		intent.putExtra("info", adapter.getItem(position));
		startActivityForResult(intent, REQUEST_IDEA_DETAIL);
	}

	/**
	 * 详情页点赞后带回更新过的观点
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IDEA_DETAIL && resultCode == Activity.RESULT_OK) {
			// On RESULT_OK the detail screen must return a non-null intent that carries "info".
			HisBigBoardForecastDetail info = (HisBigBoardForecastDetail) data.getSerializableExtra("info");
			// Only vote and is_do_vote are copied. Every other field of the row keeps its loaded
			// value.
			adapter.getItem(clickPosition).vote = info.vote;
			adapter.getItem(clickPosition).is_do_vote = info.is_do_vote;
			adapter.notifyDataSetChanged();
		}
	}

	private class BigBoardAdapter extends BaseAdapter<HisBigBoardForecastDetail> {

		public BigBoardAdapter(Context context, List<HisBigBoardForecastDetail> mDatas) {
			super(context, mDatas);
		}

		@Override
		protected int getResourceId(int position) {
			return R.layout.layout_his_big_board_item;
		}

		@Override
		protected void setViewData(View convertView, int position) {
			HisBigBoardForecastDetail info = mDatas.get(position);
			TextView forecast_date = ViewHolder.get(convertView, R.id.forecast_date);
			// consensus_time_str is inserted into the forecast_date format string.
			forecast_date.setText(String.format(getString(R.string.forecast_date), info.consensus_time_str));
			TextView tv_close_stock = ViewHolder.get(convertView, R.id.tv_close_stock);
			// price3 fills the close view, price1 the forecast high and price2 the forecast low.
			tv_close_stock.setText(info.price3);
			TextView tv_forecast_high = ViewHolder.get(convertView, R.id.tv_forecast_high);
			tv_forecast_high.setText(info.price1);
			TextView tv_forecast_low = ViewHolder.get(convertView, R.id.tv_forecast_low);
			tv_forecast_low.setText(info.price2);
			TextView tv_tougu_idea = ViewHolder.get(convertView, R.id.tv_tougu_idea);
			tv_tougu_idea.setText(info.title);
			TextView good_count = ViewHolder.get(convertView, R.id.good_count);
			good_count.setText(info.vote);
		}
	}
}
