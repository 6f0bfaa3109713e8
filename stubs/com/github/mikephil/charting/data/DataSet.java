/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): base of the data sets: the entries, a label, colours, the axis it belongs to. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

public abstract class DataSet<T extends Entry> {

	protected List<T> mYVals;
	private String mLabel;
	private List<Integer> mColors = new ArrayList<Integer>();
	private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

	public DataSet(List<T> yVals, String label) {
		mYVals = yVals == null ? new ArrayList<T>() : yVals;
		mLabel = label;
		mColors.add(Color.rgb(140, 234, 255));
	}

	public List<T> getYVals() {
		return mYVals;
	}

	public int getEntryCount() {
		return mYVals.size();
	}

	public String getLabel() {
		return mLabel;
	}

	public void setColor(int color) {
		mColors = new ArrayList<Integer>();
		mColors.add(color);
	}

	public void setColors(int[] colors) {
		mColors = new ArrayList<Integer>();
		for (int color : colors) {
			mColors.add(color);
		}
	}

	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	/** 第 index 个值的颜色(颜色不够时循环使用) */
	public int getColor(int index) {
		return mColors.get(index % mColors.size());
	}

	/**
	 * Kept, but nothing here reads it; in the library it picks the y axis the set is scaled
	 * against.
	 */
	public void setAxisDependency(YAxis.AxisDependency dependency) {
		mAxisDependency = dependency;
	}
}
