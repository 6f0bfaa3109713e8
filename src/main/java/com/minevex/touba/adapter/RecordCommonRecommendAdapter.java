/*
 * Binds one row of the ordinary recommendation record list from a CashCommendStockInfo item: name
 * and code, advisor count, price, change rate and a reach-status badge. Only the name and code
 * text gets a click listener. It opens StockReportDetailActivity through startPage, which checks
 * network availability first.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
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

public class RecordCommonRecommendAdapter extends BaseAdapter<CashCommendStockInfo> {

	/**
	 * Context used to resolve badge colors, build intents, check the network and start activities.
	 */
	private Context context;
	
	public RecordCommonRecommendAdapter(Context context, List<CashCommendStockInfo> mDatas) {
		super(context, mDatas);
		this.context = context;
	}

	@Override
	protected int getResourceId(int Position) {
		return R.layout.layout_record_common_list_item;
	}

	@Override
	protected void setViewData(View convertView, int position) {
		final CashCommendStockInfo info = mDatas.get(position);
		TextView stock_name_code = ViewHolder.get(convertView,R.id.tv_stock_name_code);
		TextView tougu_no = ViewHolder.get(convertView,R.id.tv_tougu_no);
		TextView stock_percent = ViewHolder.get(convertView,R.id.tv_stock_percent);
		TextView tougu_num = ViewHolder.get(convertView,R.id.tv_tougu_num);
		TextView reach_status = ViewHolder.get(convertView,R.id.tv_reach_status);
		LinearLayout rlyt_week_common = ViewHolder.get(convertView,R.id.rlyt_week_common);
		// A null entry skips binding, so the row's views and listener keep their previous state.
		if (info!=null) {
			stock_name_code.setText(info.name+"  ("+info.code+")");
			tougu_no.setText("投顾人数:"+info.users+"人");
			// The view named stock_percent shows the price, and the one named tougu_num shows the
			// change rate with no sign added; for example realRange "3.1" becomes "3.1%".
			stock_percent.setText(info.price);
			tougu_num.setText(info.realRange+"%");
			// 0 maps to not achieved in gray, 1 to achieved, and every other value to in progress.
			// Achieved and in progress share the reach_status color, so only the text tells them
			// apart.
			if(info.xsStatu == 0){
				//未达成
				reach_status.setText("未达成");
				reach_status.setBackgroundColor(context.getResources().getColor(R.color.gray));
			}else if (info.xsStatu == 1) {
				//达成
				reach_status.setText("已达成");
				reach_status.setBackgroundColor(context.getResources().getColor(R.color.reach_status));
			}else {
				reach_status.setText("进行中");
				reach_status.setBackgroundColor(context.getResources().getColor(R.color.reach_status));
			}
			// The listener is reassigned on each bind, so a tap opens the details of the item
			// currently bound to this view.
			stock_name_code.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startWeekWeb(info);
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
	 * Builds the full extras set for RecommendReasonActivity, including the quote time under
	 * "time", and routes it through the same network check in startPage.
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
	 * When there is no network it shows the network_tips toast and returns; otherwise it starts
	 * the intent from the stored context.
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
