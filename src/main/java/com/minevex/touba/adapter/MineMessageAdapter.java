/*
 * Binds message rows with a title and an introduction. refreshData replaces the whole list through
 * setDatas.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.MineMessageInfo;

import java.util.List;

public class MineMessageAdapter extends BaseAdapter<MineMessageInfo> {
	
	private List<MineMessageInfo> mList;
	
	public MineMessageAdapter(Context context, List<MineMessageInfo> mDatas) {
		super(context, mDatas);
	}
	
	public void refreshData(List<MineMessageInfo> data){
		
		setDatas(data);
		
	}

	@Override
	protected int getResourceId(int Position) {
		return R.layout.layout_message_item;
	}

	@Override
	protected void setViewData(View convertView, int position) {
		
		MineMessageInfo info = mDatas.get(position);
		
		TextView titleTextView = (TextView) ViewHolder.get(convertView, R.id.tv_message_title);
		TextView contentTextView = (TextView) ViewHolder.get(convertView, R.id.tv_message_description);
		
		// Both fields are set on every bind, so recycled rows show only the current message.
		titleTextView.setText(info.title);
		contentTextView.setText(info.introduction);
		
	
	}

}
