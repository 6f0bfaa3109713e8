/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): the data set of a LineChart: a line with circles at its values (drawn straight: cubic settings are kept only). */
package com.github.mikephil.charting.data;

import java.util.List;

import android.graphics.Color;

public class LineDataSet extends LineRadarDataSet<Entry> {

	private boolean mDrawCubic = false;
	private float mCubicIntensity = 0.2f;
	private int mCircleColor = Color.rgb(140, 234, 255);
	private int mCircleColorHole = Color.WHITE;
	private float mCircleSize = 4f;
	private boolean mDrawCircleHole = true;

	public LineDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setDrawCubic(boolean enabled) {
		mDrawCubic = enabled;
	}

	public void setCubicIntensity(float intensity) {
		// Stored as given, unlike MPAndroidChart, which clamps the intensity to between 0.05 and
		// 1.
		mCubicIntensity = intensity;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	public int getCircleColor() {
		return mCircleColor;
	}

	public void setCircleColorHole(int color) {
		mCircleColorHole = color;
	}

	public int getCircleHoleColor() {
		return mCircleColorHole;
	}

	/** 圆点半径(dp) */
	public void setCircleSize(float size) {
		// Kept as given, not converted from dp to pixels as MPAndroidChart does.
		mCircleSize = size;
	}

	public float getCircleSize() {
		return mCircleSize;
	}

	public void setDrawCircleHole(boolean enabled) {
		mDrawCircleHole = enabled;
	}

	public boolean isDrawCircleHoleEnabled() {
		return mDrawCircleHole;
	}
}
