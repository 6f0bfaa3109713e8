/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): one bar of a bar data set. */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
	}
}
