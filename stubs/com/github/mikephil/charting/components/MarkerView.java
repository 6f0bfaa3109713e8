/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): the view shown above a selected value; a RelativeLayout holding the given layout. */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
	}

	/** 每次显示前用选中的值刷新内容 */
	public abstract void refreshContent(Entry e, Highlight highlight);

	/** 相对选中点的水平偏移(px) */
	public abstract int getXOffset();

	/** 相对选中点的垂直偏移(px) */
	public abstract int getYOffset();
}
