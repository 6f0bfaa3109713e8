/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): the data set of a BarChart; the bar space is the share (percent) of each slot left empty. */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

	private float mBarSpace = 15f;

	public BarDataSet(List<BarEntry> yVals, String label) {
		super(yVals, label);
	}

	public void setBarSpacePercent(float percent) {
		mBarSpace = percent;
	}

	public float getBarSpacePercent() {
		return mBarSpace;
	}
}
