/*
 * Binds analysis records to layout_mine_analysis_item, showing stock name, code and time. Every
 * row gets the analysis_again action label. The tag passed in is stored with the adapter.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.MineAnalysisUpInfo;

import java.util.List;

public class MineAnalysisAdapter extends BaseAdapter<MineAnalysisUpInfo> {

	private String tag;
	
	public MineAnalysisAdapter(Context context, List<MineAnalysisUpInfo> mDatas,String tag) {
		super(context, mDatas);
		this.tag = tag;
	}

	@Override
	protected int getResourceId(int Position) {
		return R.layout.layout_mine_analysis_item;
	}

	@Override
	protected void setViewData(View convertView, int position) {
		
		TextView nameTextView = (TextView) ViewHolder.get(convertView, R.id.tv_analysis_name);
		TextView codeTextView = (TextView) ViewHolder.get(convertView, R.id.tv_analysis_code);
		TextView timeTextView = (TextView) ViewHolder.get(convertView, R.id.tv_analysis_time);
		
		TextView checkTextView = (TextView) ViewHolder.get(convertView, R.id.tv_analysis_check);
		// Every row gets the same label. MineAnalysisNoAdapter uses the same layout with
		// analysis_text instead.
		checkTextView.setText(R.string.analysis_again);
		timeTextView.setText(mDatas.get(position).time);
		// Each item's stock must be non-null, since both name and code are read from it.
		nameTextView.setText(mDatas.get(position).stock.name);
		codeTextView.setText(mDatas.get(position).stock.code);
		
	}

}
