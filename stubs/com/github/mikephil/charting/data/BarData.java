/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): the data of a BarChart (group space is kept only). */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

	private float mGroupSpace = 80f;

	public BarData(List<String> xVals, List<BarDataSet> dataSets) {
		super(xVals, dataSets);
	}

	/**
	 * Stored only, with no getter, unlike the library.
	 */
	public void setGroupSpace(float percent) {
		mGroupSpace = percent;
	}
}
