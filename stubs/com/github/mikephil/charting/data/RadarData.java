/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): the data of a RadarChart (x values = the spoke labels). */
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarData extends ChartData<RadarDataSet> {

	public RadarData(List<String> xVals, List<RadarDataSet> dataSets) {
		super(xVals, dataSets);
	}
}
