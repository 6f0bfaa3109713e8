/*
 * Chart marker that shows the highlighted entry's value with two decimals, placed centered above
 * the selected point through its offsets.
 */
package com.minevex.touba.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.minevex.touba.R;

/**
 * 走势图选中点上方显示数值的提示框
 */
public class MyMarkerView extends MarkerView {
	private TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		// The layout passed to the constructor has to contain a TextView with id tvContent.
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		// String.format uses the default locale, so 3.14159 shows as 3.14 or, in some locales,
		// 3,14.
		tvContent.setText(String.format("%.2f", e.getVal()));
	}

	// 提示框水平居中在选中点上
	@Override
	public int getXOffset() {
		return -(getWidth() / 2);
	}

	// 提示框在选中点上方
	@Override
	public int getYOffset() {
		return -getHeight();
	}
}
