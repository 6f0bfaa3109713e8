/*
 * Fills rows of a stock search list in one of two modes chosen by the isHotStocks flag. In hot
 * mode every row gets the same red report label and a plain name and code. In search mode the
 * label depends on each item's value and the user's role, and the first match of the trimmed
 * keyword in the name and code is colored. setKeyword must be called with a non-null string before
 * search rows render, because indexOf throws on a null keyword.
 */
package com.minevex.touba.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.minevex.touba.Constants;
import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.request.ToubaSearchInfo;
import com.minevex.touba.utils.CookieUtils;

import java.util.List;

/**
 * 投吧 搜索模块
 * 
 * 
 */
public class TouBaSearchAdapter extends BaseAdapter<ToubaSearchInfo> {
	private String keyword;
	/**
	 * Kept so setViewData can ask CookieUtils for the user's role.
	 */
	private Context context;
	private boolean isHotStocks;

	public boolean isHotStocks() {
		return isHotStocks;
	}

	public void setHotStocks(boolean isHotStocks) {
		this.isHotStocks = isHotStocks;
	}

	public TouBaSearchAdapter(Context context, List<ToubaSearchInfo> mDatas) {
		super(context, mDatas);
		this.context = context;
	}

	public void setKeyword(String keyword) {
		// Trimming means " 12 " matches as "12"; a null argument throws here.
		this.keyword = keyword.trim();
	}

	@Override
	protected int getResourceId(int position) {
		return R.layout.layout_touba_search_item;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void setViewData(View convertView, int position) {
		ToubaSearchInfo info = mDatas.get(position);
		TextView tv_touba_name = ViewHolder.get(convertView, R.id.tv_touba_name);
		TextView tv_touba_code = ViewHolder.get(convertView, R.id.tv_touba_code);
		TextView tv_check_hand = ViewHolder.get(convertView, R.id.tv_check_hand);

		if (isHotStocks) {/* 热门 */
			tv_check_hand.setText(R.string.check_report);
			tv_check_hand.setTextColor((Constants.RED));
			tv_check_hand.setBackgroundDrawable(null);
		} else {/* 搜索 */
			// value picks the label: 1 gives the report label, 0 depends on the role, 2 gives
			// yiyuyue and 3 gives yitingpai. Any other value leaves the label untouched. Every
			// branch except the role-true one clears the background, so only that branch shows the
			// rounded one.
			if (info.value == 1) {
				tv_check_hand.setText(R.string.check_report);
				tv_check_hand.setTextColor(Constants.RED);
				tv_check_hand.setBackgroundDrawable(null);
			} else if (info.value == 0) {/* 投顾显示 */
				// When getRole is false the label is yuyue in orange; when it is true the label is
				// check_user with a rounded orange background and #FB9B13 text.
				if (!CookieUtils.getRole(context)) {
					tv_check_hand.setText(R.string.yuyue);
					tv_check_hand.setTextColor(Constants.ORANGE);
					tv_check_hand.setBackgroundDrawable(null);
				} else {
					tv_check_hand.setText(R.string.check_user);
					tv_check_hand.setBackgroundResource(R.drawable.bg_round_corner_orange);
					tv_check_hand.setTextColor((Color.parseColor("#FB9B13")));
				}
			} else if (info.value == 2) {
				tv_check_hand.setText(R.string.yiyuyue);
				tv_check_hand.setTextColor(Constants.LIGHT_BLUE);
				tv_check_hand.setBackgroundDrawable(null);
			} else if (info.value == 3) {
				tv_check_hand.setText(R.string.yitingpai);
				tv_check_hand.setTextColor(Constants.GRAY);
				tv_check_hand.setBackgroundDrawable(null);
			}
		}

		// Hot rows show the name and "(code)" with no highlighting, so keyword is not read in this
		// mode.
		if (isHotStocks) {
			tv_touba_name.setText(info.name);
			tv_touba_code.setText("(" + info.code + ")");
		} else {
			// Only the first occurrence is colored, from its start up to start plus the keyword
			// length. An empty keyword matches at 0 and gives a zero-length span that colors
			// nothing.
			if (info.name.indexOf(keyword) != -1) {
				int start = info.name.indexOf(keyword);
				int stop = info.name.indexOf(keyword) + keyword.length();
				// 创建一个 SpannableStringBuilder对象
				SpannableStringBuilder sb = new SpannableStringBuilder(info.name);
				// 设置字体颜色
				sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FB9B13")), start, stop,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tv_touba_name.setText(sb);
			} else {
				tv_touba_name.setText(info.name);
			}

			// The shown text gains a leading "(", so the span offsets shift by one. For example,
			// code "123456" with keyword "34" gives start 2 and stop 4, and the span 3..5 of
			// "(123456)" covers "34".
			if (info.code.indexOf(keyword) != -1) {
				int start = info.code.indexOf(keyword);
				int stop = info.code.indexOf(keyword) + keyword.length();
				// 创建一个 SpannableStringBuilder对象
				SpannableStringBuilder sb = new SpannableStringBuilder("(" + info.code + ")");
				// 设置字体颜色
				sb.setSpan(new ForegroundColorSpan(Color.parseColor("#FB9B13")), start + 1, stop + 1,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tv_touba_code.setText(sb);
			} else {
				tv_touba_code.setText("(" + info.code + ")");
			}
		}
	}
}
