/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): base of PieChart and RadarChart: the rotation (degrees, 270 = start at the top). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class PieRadarChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

	protected float mRotationAngle = 270f;
	private boolean mRotateEnabled = true;

	public PieRadarChartBase(Context context) {
		super(context);
	}

	public PieRadarChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stored: with no touch handling here, dragging cannot turn the chart as in the library.
	 */
	public void setRotationEnabled(boolean enabled) {
		mRotateEnabled = enabled;
	}

	/** 起始角度(度) */
	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
	}
}
