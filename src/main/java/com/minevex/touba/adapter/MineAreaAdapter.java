/*
 * Shows a list of HotCityInfo items, one row each, and puts each item's name into the row's text
 * view; BaseAdapter inflates or reuses the row and then calls setViewData.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.HotCityInfo;

import java.util.List;

/**
 * 城市列表适配器（热门城市、城市搜索结果）
 */
public class MineAreaAdapter extends BaseAdapter<HotCityInfo> {

	public MineAreaAdapter(Context context, List<HotCityInfo> mDatas) {
		super(context, mDatas);
	}

	@Override
	protected int getResourceId(int position) {
		return R.layout.layout_mine_area_item;
	}

	@Override
	protected void setViewData(View convertView, int position) {
		HotCityInfo info = mDatas.get(position);
		// ViewHolder caches the lookup on the row, so a reused row skips findViewById.
		TextView tv_city_area = ViewHolder.get(convertView, R.id.tv_city_area);
		tv_city_area.setText(info.name);
	}
}
