/*
 * Lists AnswearInfo items in a single row layout and fills each row with the answer's content and
 * time text; BaseAdapter handles row creation and reuse and calls setViewData for every position
 * shown.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.AnswearInfo;

import java.util.List;

public class QuestionAnswerListViewAdapter extends BaseAdapter<AnswearInfo> {

	public QuestionAnswerListViewAdapter(Context context, List<AnswearInfo> mDatas) {
		super(context, mDatas);
	}

	@Override
	protected int getResourceId(int Position) {
		return R.layout.layout_answear_item;
	}

	@Override
	protected void setViewData(View convertView, int position) {
		AnswearInfo info = mDatas.get(position);
		
		// Lookups go through the tag cache in ViewHolder, so a recycled row finds both views
		// without searching its tree again.
		TextView contentTextView = (TextView) ViewHolder.get(convertView, R.id.tv_answear_content);
		TextView timeTextView = (TextView) ViewHolder.get(convertView, R.id.tv_answear_time);
		
		contentTextView.setText(info.content);
		timeTextView.setText(info.time);
		
	}

}
