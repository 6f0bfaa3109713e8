/*
 * Fills rows of a stock search result for adding to the watchlist. It colors the first match of
 * the trimmed keyword in the name and code and tracks which rows the user has ticked. Callers
 * record ticks by row position through addSelected, removeSelected and clearSelecteds, and
 * setViewData reads that list to set each CheckBox. setKeyword must run with a non-null string
 * before rows render.
 */
package com.minevex.touba.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.response.AskSearchStockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选-搜索股票
 * 
 * 
 */
public class ZiXuanSearchStockAdapter extends BaseAdapter<AskSearchStockInfo> {
	private String keyword;
	/**
	 * Holds row positions in mDatas and is created on the first addSelected; the positions are not
	 * remapped when the data list changes.
	 */
	private List<Integer> selectedItems;

	public ZiXuanSearchStockAdapter(Context context, List<AskSearchStockInfo> mDatas) {
		super(context, mDatas);
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword.trim();
	}

	public void addSelected(Integer position) {
		if (selectedItems == null) {
			selectedItems = new ArrayList<Integer>();
		}
		// Duplicates are not checked, so adding 3 twice stores it twice, and one removeSelected(3)
		// leaves that row ticked.
		selectedItems.add(position);
	}

	public void removeSelected(Integer position) {
		if (selectedItems != null) {
			// Passing an Integer selects List.remove(Object), so this removes the value equal to
			// the position, not the element at that index.
			selectedItems.remove(position);
		}
	}

	public void clearSelecteds() {
		if (selectedItems != null) {
			selectedItems.clear();
		}
	}

	@Override
	protected int getResourceId(int position) {
		return R.layout.layout_zixuan_search_item;
	}

	@Override
	protected void setViewData(View convertView, int position) {
		AskSearchStockInfo info = mDatas.get(position);

		TextView tv_name = ViewHolder.get(convertView, R.id.name);
		TextView tv_code = ViewHolder.get(convertView, R.id.code);

		// 处理名称和代码关键字变色
		if (info.name.indexOf(keyword) != -1) {
			int start = info.name.indexOf(keyword);
			int stop = info.name.indexOf(keyword) + keyword.length();
			// 创建一个 SpannableStringBuilder对象
			SpannableStringBuilder sb = new SpannableStringBuilder(info.name);
			// 设置字体颜色
			sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FB9B13")), start, stop,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_name.setText(sb);
		} else {
			tv_name.setText(info.name);
		}

		// The code is shown without brackets, so the indexOf offsets serve as the span range
		// directly.
		if (info.code.indexOf(keyword) != -1) {
			int start = info.code.indexOf(keyword);
			int stop = info.code.indexOf(keyword) + keyword.length();
			// 创建一个 SpannableStringBuilder对象
			SpannableStringBuilder sb = new SpannableStringBuilder(info.code);
			// 设置字体颜色
			sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FB9B13")), start, stop,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv_code.setText(sb);
		} else {
			tv_code.setText(info.code);
		}

		CheckBox checkBox = ViewHolder.get(convertView, R.id.checkBox);
		// value is compared as a string and must be non-null. "1" hides the CheckBox and shows
		// tv_add; any other value does the reverse.
		if (info.value.equals("1")) {// 已添加的自选股票
			checkBox.setVisibility(View.GONE);
		} else {
			checkBox.setVisibility(View.VISIBLE);

			// While no selection list exists, the CheckBox keeps whatever checked state it already
			// had.
			if (selectedItems != null) {
				if (selectedItems.contains(position)) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
			}
		}

		TextView tv_add = ViewHolder.get(convertView, R.id.tv_add);
		if (info.value.equals("1")) {
			tv_add.setVisibility(View.VISIBLE);
		} else {
			tv_add.setVisibility(View.GONE);
		}
	}

}
