/*
 * Binds TimeInfos entries to rows of the year list layout. Each row shows the entry's year
 * followed by the character 年, so a year of 2019 is shown as 2019年.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.TimeInfos;

import java.util.List;

public class YearAdapter extends BaseAdapter<TimeInfos> {

	public YearAdapter(Context context, List<TimeInfos> mDatas) {
		super(context, mDatas);
	}

	@Override
	protected int getResourceId(int Position) {
		return R.layout.layout_year_list_item;
	}

	@Override
	protected void setViewData(View convertView, int position) {
		TimeInfos info = mDatas.get(position);
		TextView tvYear = ViewHolder.get(convertView, R.id.tv_year);
		ImageView iv_year_choose = ViewHolder.get(convertView, R.id.iv_year_choose);
		RelativeLayout rlyt_right_choose = ViewHolder.get(convertView, R.id.rlyt_right_choose);
		// A null entry skips setText, so the row's year text keeps whatever its view already held.
		if (info!=null) {
			tvYear.setText(info.year+"年");
		}
	}
}
