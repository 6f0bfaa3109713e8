/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): a y axis; a custom min/max, when set, fixes the drawn value range. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

	public enum AxisDependency {
		LEFT, RIGHT
	}

	private int mLabelCount = 6;
	private boolean mForceLabels = false;
	private boolean mStartAtZero = true;
	private float mCustomAxisMax = Float.NaN;
	private float mCustomAxisMin = Float.NaN;

	public void setLabelCount(int count, boolean force) {
		// Force is never read; the stub always draws exactly this many labels.
		mLabelCount = count;
		mForceLabels = force;
	}

	public int getLabelCount() {
		return mLabelCount;
	}

	public void setStartAtZero(boolean startAtZero) {
		mStartAtZero = startAtZero;
	}

	public boolean isStartAtZeroEnabled() {
		return mStartAtZero;
	}

	public void setAxisMaxValue(float max) {
		mCustomAxisMax = max;
	}

	/** 未设置时为 NaN */
	public float getAxisMaxValue() {
		return mCustomAxisMax;
	}

	public void setAxisMinValue(float min) {
		mCustomAxisMin = min;
	}

	/** 未设置时为 NaN */
	public float getAxisMinValue() {
		return mCustomAxisMin;
	}
}
