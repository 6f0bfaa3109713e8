/*
 * Binds one row of the home list of reward-backed stock recommendations from a
 * CashCommendStockInfo item. Tapping the name and code opens StockReportDetailActivity. Tapping
 * either the row area or the reason text opens RecommendReasonActivity. Both paths build an intent
 * and hand it to startPage, which starts it only when the network is available.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.CashCommendStockInfo;
import com.minevex.touba.ui.stock.StockReportDetailActivity;
import com.minevex.touba.ui.touba.RecommendReasonActivity;
import com.minevex.touba.utils.NetworkUtils;
import com.minevex.touba.view.CustomToast;

import java.util.List;

public class HomeCashDepositeAdapter extends BaseAdapter<CashCommendStockInfo> {

	/**
	 * Context used by the intent builders and by startPage to create intents, check the network
	 * and start activities.
	 */
	private Context context;
	
	public HomeCashDepositeAdapter(Context context, List<CashCommendStockInfo> mDatas) {
		super(context, mDatas);
		this.context = context;
	}

	@Override
	protected int getResourceId(int Position) {
		return R.layout.layout_home_lis_item;
	}

	@Override
	protected void setViewData(View convertView, int position) {
		final CashCommendStockInfo info = mDatas.get(position);
		TextView stock_name_code = ViewHolder.get(convertView,R.id.tv_stock_name_code);
		TextView cash_value = ViewHolder.get(convertView,R.id.tv_cash_value);
		TextView stock_percent = ViewHolder.get(convertView,R.id.tv_stock_percent);
		TextView tougu_num = ViewHolder.get(convertView,R.id.tv_tougu_num);
		TextView recommend_reson = ViewHolder.get(convertView,R.id.tv_recommend_reson);
		FrameLayout flyt_id = ViewHolder.get(convertView,R.id.flyt_id);
		RelativeLayout rlyt_click = ViewHolder.get(convertView,R.id.rlyt_click);
		// A null entry skips all binding, leaving the row's views and listeners as they were.
		if (info!=null) {
			stock_name_code.setText(info.name+" ( "+info.code+" )");
			// Only the exact string "0" hides the amount frame. "0.00" or "" still shows it, as
			// "￥0.00 " or "￥ ", and a null offerMoney throws NullPointerException.
			if (!info.offerMoney.equals("0")) {
				flyt_id.setVisibility(View.VISIBLE);
				cash_value.setText("￥"+info.offerMoney+" ");
			} else {
				flyt_id.setVisibility(View.GONE);
			}
			stock_percent.setText(info.realRange+"%");
			tougu_num.setText(info.users+"人");
			recommend_reson.setText("推荐理由: "+info.recommendInfo);
			// Listeners are set on every bind, so each tap uses this row's info and replaces any
			// listener from an earlier bind of the same view.
			stock_name_code.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startWeekWeb(info);
				}
			});
			rlyt_click.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startWeekRecommendWeb(info);
				}
			});
			recommend_reson.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startWeekRecommendWeb(info);
				}
			});
		}
	}

	private void startWeekWeb(CashCommendStockInfo infos) {
		Intent intent = new Intent(context, StockReportDetailActivity.class);
		intent.putExtra("code", infos.code);
		intent.putExtra("name", infos.name);
		intent.putExtra("market", infos.market);
		intent.putExtra("sid", infos.sid);
        startPage(intent);
	}
	
	
	/**
	 * Packs the item's identifying, price, change, count and id fields as extras, including the
	 * quote time under "time". The target activity receives them under exactly these keys.
	 */
	private void startWeekRecommendWeb(CashCommendStockInfo infos) {
		Intent intent = new Intent(context, RecommendReasonActivity.class);
		intent.putExtra("code", infos.code);
		intent.putExtra("name", infos.name);
		intent.putExtra("market", infos.market);
		intent.putExtra("price", infos.price);
		intent.putExtra("sid", infos.sid);
		intent.putExtra("time", infos.quotaTime);
		intent.putExtra("value_cash", infos.offerMoney);
		intent.putExtra("week_up", infos.realRange);
		intent.putExtra("week_forecast_up", infos.range);
		intent.putExtra("view_num",infos.view);
		intent.putExtra("support_num", infos.support);
		intent.putExtra("nosupport_num", infos.nosupport);
		intent.putExtra("id_value", infos.id);
		intent.putExtra("tougu_num", infos.users);
        startPage(intent);
	}
	
	/**
	 * Checks NetworkUtils.isAvailable first; when it reports no network, the method shows the
	 * network_tips toast and returns without starting anything. context must be able to start
	 * activities, which for a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
	 */
	public void startPage(Intent intent){
		 if(!NetworkUtils.isAvailable(context)){
         	CustomToast.makeText(context, R.string.network_tips, Toast.LENGTH_SHORT).show();
         	return;
         }else{
        	 context.startActivity(intent);
         }
	}
}
