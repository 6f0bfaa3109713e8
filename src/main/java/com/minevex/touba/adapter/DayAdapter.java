/*
 * Lists TimeInfos entries in layout_year_list_item and labels each row with its week of the month.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.TimeInfos;

import java.util.List;

public class DayAdapter extends BaseAdapter<TimeInfos> {

	public DayAdapter(Context context, List<TimeInfos> mDatas) {
		super(context, mDatas);
	}

	@Override
	protected int getResourceId(int position) {
		return R.layout.layout_year_list_item;
	}

	@Override
	protected void setViewData(View convertView, int position) {

		TimeInfos infos = mDatas.get(position);
		TextView dayTextView = ViewHolder.get(convertView, R.id.tv_year);
		ImageView view = ViewHolder.get(convertView, R.id.iv_year_choose);

		if (null != infos) {
			// Wraps weekOfMonth as 第…周, so 2 gives 第2周. A null entry leaves whatever text the
			// recycled row already held.
			dayTextView.setText("第" + infos.weekOfMonth + "周");
		}

	}
}
