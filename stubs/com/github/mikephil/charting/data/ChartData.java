/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): base of the chart data: the x values (labels), the data sets, and how values are written. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;

import com.github.mikephil.charting.utils.ValueFormatter;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

	private List<String> mXVals;
	private List<T> mDataSets;
	private float mValueTextSize = 9f;
	private int mValueTextColor = Color.BLACK;
	private boolean mDrawValues = true;
	private ValueFormatter mValueFormatter;

	/**
	 * Unlike the library, which throws IllegalArgumentException when a data set has more entries
	 * than there are x values, this stub accepts any sizes.
	 */
	public ChartData(List<String> xVals, List<T> dataSets) {
		mXVals = xVals == null ? new ArrayList<String>() : xVals;
		mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public int getXValCount() {
		return mXVals.size();
	}

	public List<T> getDataSets() {
		return mDataSets;
	}

	public int getDataSetCount() {
		return mDataSets.size();
	}

	/**
	 * An out-of-range index throws here; the library returns null for it.
	 */
	public T getDataSetByIndex(int index) {
		return mDataSets.get(index);
	}

	/** 所有数据集中的最小值 */
	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T set : mDataSets) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
			}
		}
		return min == Float.MAX_VALUE ? 0f : min;
	}

	/** 所有数据集中的最大值 */
	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T set : mDataSets) {
			for (Entry e : set.getYVals()) {
				max = Math.max(max, e.getVal());
			}
		}
		return max == -Float.MAX_VALUE ? 0f : max;
	}

	/** 数值文字大小(dp) */
	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public float getValueTextSize() {
		return mValueTextSize;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	public int getValueTextColor() {
		return mValueTextColor;
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return mDrawValues;
	}

	public void setValueFormatter(ValueFormatter f) {
		mValueFormatter = f;
	}

	/** 未设置时为 null */
	public ValueFormatter getValueFormatter() {
		return mValueFormatter;
	}
}
