/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): the data of a PieChart: a single data set. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {

	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals, toList(dataSet));
	}

	private static List<PieDataSet> toList(PieDataSet dataSet) {
		List<PieDataSet> sets = new ArrayList<PieDataSet>();
		sets.add(dataSet);
		return sets;
	}

	public PieDataSet getDataSet() {
		return getDataSetByIndex(0);
	}
}
