/*
 * Binds a user's forecast list. Each row shows the consensus time and three prices, each prefixed
 * with its label from string resources.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.MineForecastListInfo;

import java.util.List;

public class MineForecastListAdapter extends BaseAdapter<MineForecastListInfo> {

	/**
	 * This holds the Context given to the constructor and is used to look up the label strings.
	 */
	private Context context;
	
	public MineForecastListAdapter(Context context,
			List<MineForecastListInfo> mDatas) {
		super(context, mDatas);
		this.context = context;

	}

	@Override
	protected int getResourceId(int Position) {
		
		return R.layout.layout_forecast_item;
	}

	@Override
	protected void setViewData(View convertView, int position) {
		
		MineForecastListInfo info = mDatas.get(position);
		
		TextView timeTextView = (TextView) ViewHolder.get(convertView, R.id.tv_forecast_time);
		TextView presentTextView = (TextView) ViewHolder.get(convertView, R.id.tv_shou_pan);
		TextView lowTextView = (TextView) ViewHolder.get(convertView, R.id.tv_low_point);
		TextView highTextView = (TextView) ViewHolder.get(convertView, R.id.tv_high_point);
		
		timeTextView.setText(info.consensusTimeStr);
		
		// Float.toString formats each price. For example, price3 of 12.5f shows the close label
		// followed by "12.5", and 10f shows "10.0". price2 is shown as the low and price1 as the
		// high.
		presentTextView.setText(new StringBuilder(this.context.getString(R.string.forecast_shoupan)).append(Float.toString(info.price3)).toString());
		lowTextView.setText(new StringBuilder(this.context.getString(R.string.forecast_low)).append(Float.toString(info.price2)).toString());
		highTextView.setText(new StringBuilder(this.context.getString(R.string.forecast_high)).append(Float.toString(info.price1)).toString());
	}

}
