/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): the data set of a RadarChart: one value per web spoke. */
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarDataSet extends LineRadarDataSet<Entry> {

	public RadarDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}
}
