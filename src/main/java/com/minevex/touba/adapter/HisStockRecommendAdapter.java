/*
 * Binds one row of the historical recommended-stock list from a HisStockRecommend item: a reward
 * amount, a status badge, name and code, price and change rate, and the recommendation reason.
 * Tapping the reason opens RecommendReasonActivity with the item's fields as extras. Tapping the
 * stock block opens StockReportDetailActivity. Both taps first check network availability and show
 * a toast instead when there is no network. The item is captured as a final local, so both click
 * listeners read the entry bound at this position.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.Constants;
import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.HisStockRecommend;
import com.minevex.touba.ui.stock.StockReportDetailActivity;
import com.minevex.touba.ui.touba.RecommendReasonActivity;
import com.minevex.touba.utils.NetworkUtils;
import com.minevex.touba.view.CustomToast;

import java.util.List;

/**
 * 历史推荐股票适配器
 */
public class HisStockRecommendAdapter extends BaseAdapter<HisStockRecommend> {

	public HisStockRecommendAdapter(Context context, List<HisStockRecommend> mDatas) {
		super(context, mDatas);
	}

    @Override
    protected int getResourceId(int Position) {
        // Every position uses the same row layout, so the position argument is ignored.
        return R.layout.layout_his_stock_recommend_item;
    }

    @Override
    protected void setViewData(View convertView, int position) {

        final HisStockRecommend info = mDatas.get(position);

        // 金额不大于0则不展示
        TextView tv_money = ViewHolder.get(convertView, R.id.tv_money);
        // offerMoney must be a plain integer string. "500" shows "￥500 ", while "0" or "-5" hides
        // the view. A decimal such as "500.00", or a null, makes parseInt throw
        // NumberFormatException.
        int money = Integer.parseInt(info.offerMoney);
        if(money > 0) {
            tv_money.setVisibility(View.VISIBLE);
            tv_money.setText("￥" + info.offerMoney + " ");
        } else {
            tv_money.setVisibility(View.GONE);
        }

        TextView tv_state = ViewHolder.get(convertView, R.id.tv_state);
        // Status 1 maps to achieved in orange, 2 to in progress in deep blue, and every other
        // value, including 0, to not achieved in gray.
        if(info.xsStatu == 1) { // 已达成(橙)
        	tv_state.setText("已达成");
        	tv_state.setBackgroundColor(Constants.ORANGE);
        } else if(info.xsStatu == 2) { // 进行中(深蓝)
        	tv_state.setText("进行中");
        	tv_state.setBackgroundColor(Constants.DEEP_BLUE);
        } else { // 未达成(灰)
        	tv_state.setText("未达成");
        	tv_state.setBackgroundColor(Color.parseColor("#B8B8B8"));
        }
        
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        tv_name.setText(info.name);

        TextView tv_code = ViewHolder.get(convertView, R.id.tv_code);
        tv_code.setText(info.code);

        TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
        TextView tv_up_rate = ViewHolder.get(convertView, R.id.tv_up_rate);
        // Suspended stocks show a fixed yellow label and "--" instead of the price and change
        // rate, so realRange is never parsed on this branch.
        if(info.isSuspension){
        	tv_price.setText("停牌");
        	tv_price.setTextColor(Color.parseColor("#FEDF46"));
        	tv_up_rate.setText("--");
        	tv_up_rate.setTextColor(Color.parseColor("#FEDF46"));
        }else{
        	tv_price.setText(info.price);
        	tv_price.setTextColor(Constants.RED);
        	
        	// realRange is parsed only to pick the sign and color, and the text shown is the
        	// original string. For example "2.3" gives "+2.3%" in red, "-1.25" gives "-1.25%" in
        	// green, and "0.00" gives "0.00%" in black. A non-numeric string makes Float.valueOf
        	// throw NumberFormatException.
        	float realRange = Float.valueOf(info.realRange);
        	if (realRange > 0) {
            	tv_up_rate.setText("+" + info.realRange + "%");
        		tv_up_rate.setTextColor(Constants.RED);
        	} else if (realRange < 0){
            	// 负值本身已带负号
            	tv_up_rate.setText(info.realRange + "%");
        		tv_up_rate.setTextColor(Constants.GREEN);
        	} else {
            	tv_up_rate.setText(info.realRange + "%");
            	tv_up_rate.setTextColor(Constants.BLACK);
        	}
        }
        
        // 推荐理由
        TextView tv_reason = ViewHolder.get(convertView, R.id.tv_reason);
        tv_reason.setText("推荐理由：" + info.recommendInfo);
        
        // Setting the listener on every bind replaces any listener left on this view from an
        // earlier bind, so the tap always carries the current info.
        tv_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RecommendReasonActivity.class);
                intent.putExtra("code", info.code);
                intent.putExtra("name", info.name);
                intent.putExtra("market", info.market);
                intent.putExtra("price", info.price);
                intent.putExtra("sid", info.sid);
                intent.putExtra("value_cash", info.offerMoney);
                intent.putExtra("week_up", info.realRange);
                intent.putExtra("week_forecast_up", info.range);
                intent.putExtra("view_num", info.view);
                intent.putExtra("support_num", info.support);
                intent.putExtra("nosupport_num", info.nosupport);
                intent.putExtra("id_value", info.id);
                intent.putExtra("tougu_num", info.users);
                // The intent is built before the check but is started only when the network is
                // available; otherwise the toast is the only effect.
                if (!NetworkUtils.isAvailable(mContext)) {
                    CustomToast.makeText(mContext, R.string.network_tips, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mContext.startActivity(intent);
                }
            }
        });
        
        // 股票相关信息
        LinearLayout ll_stock = ViewHolder.get(convertView, R.id.ll_stock);
        ll_stock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the four identifying fields go to the detail page, whereas the reason page
                // also receives price, counts and change figures.
                Intent intent = new Intent(mContext, StockReportDetailActivity.class);
                intent.putExtra("code", info.code);
                intent.putExtra("name", info.name);
                intent.putExtra("market", info.market);
                intent.putExtra("sid", info.sid);
                if(!NetworkUtils.isAvailable(mContext)) {
                    CustomToast.makeText(mContext, R.string.network_tips, Toast.LENGTH_SHORT).show();
                } else {
                    mContext.startActivity(intent);
                }
            }
        });
    }

}
