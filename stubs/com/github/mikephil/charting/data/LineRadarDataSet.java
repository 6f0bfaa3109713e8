/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): base of the line and radar data sets: line width (dp) and the filled area under/inside the line. */
package com.github.mikephil.charting.data;

import java.util.List;

import android.graphics.Color;

public abstract class LineRadarDataSet<T extends Entry> extends DataSet<T> {

	private int mFillColor = Color.rgb(140, 234, 255);
	private int mFillAlpha = 85;
	private boolean mDrawFilled = false;
	private float mLineWidth = 2.5f;

	public LineRadarDataSet(List<T> yVals, String label) {
		super(yVals, label);
	}

	public void setFillColor(int color) {
		mFillColor = color;
	}

	public int getFillColor() {
		return mFillColor;
	}

	public void setFillAlpha(int alpha) {
		mFillAlpha = alpha;
	}

	public int getFillAlpha() {
		return mFillAlpha;
	}

	public void setDrawFilled(boolean filled) {
		mDrawFilled = filled;
	}

	public boolean isDrawFilledEnabled() {
		return mDrawFilled;
	}

	public void setLineWidth(float width) {
		// This stub keeps the width as given, while MPAndroidChart limits it to 0.2 to 10 dp.
		mLineWidth = width;
	}

	public float getLineWidth() {
		return mLineWidth;
	}
}
