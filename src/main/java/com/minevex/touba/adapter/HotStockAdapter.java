/*
 * Lists hot stocks on Android's own BaseAdapter, without the project's base class. Views are
 * recycled through a holder stored in each row's tag. addDatas appends to the same list passed to
 * the constructor and refreshes the list view.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.bean.response.HotStockInfo;

import java.util.List;

public class HotStockAdapter extends BaseAdapter {

	private List<HotStockInfo> mDatas;

	private Context context;

	public HotStockAdapter(Context context, List<HotStockInfo> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
	}

	public void addDatas(List<HotStockInfo> datas) {
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is replaced by the tagged one when convertView is being reused.
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_stock_hot_item, parent, false);
			viewHolder.fiveTextView = (TextView) convertView.findViewById(R.id.tv_five_days_price);
			viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_stock_name);
			viewHolder.numTextView = (TextView) convertView.findViewById(R.id.tv_tougu_num);
			viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.tv_current_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Each field goes through toString(), so a null day5, name, amount or price throws.
		viewHolder.fiveTextView.setText(mDatas.get(position).day5.toString());
		viewHolder.nameTextView.setText(mDatas.get(position).name.toString());
		viewHolder.numTextView.setText(mDatas.get(position).amount.toString());
		viewHolder.priceTextView.setText(mDatas.get(position).price.toString());
		
		// Both values must parse as floats, or NumberFormatException is thrown.
		float day5 = Float.parseFloat(mDatas.get(position).day5.toString());
		float price = Float.parseFloat(mDatas.get(position).price.toString());
		// If the five-day value is above the current price, the price is green, otherwise it is
		// red. For example, day5 10.5 against price 10.2 gives green, and equal values give red.
		if (day5 > price) {
			viewHolder.priceTextView.setTextColor(Color.parseColor("#35cb83"));
		}else{
			viewHolder.priceTextView.setTextColor(Color.parseColor("#ef431b"));
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView nameTextView;
		TextView fiveTextView;
		TextView numTextView;
		TextView priceTextView;
	}

}
