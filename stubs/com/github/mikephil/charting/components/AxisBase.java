/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): base of the axes: grid lines, axis line, labels. */
package com.github.mikephil.charting.components;

/**
 * Holds only these three flags, without the library's grid and axis-line colours and widths.
 */
public abstract class AxisBase extends ComponentBase {

	protected boolean mDrawGridLines = true;
	protected boolean mDrawAxisLine = true;
	protected boolean mDrawLabels = true;

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return mDrawAxisLine;
	}

	public void setDrawLabels(boolean enabled) {
		mDrawLabels = enabled;
	}

	public boolean isDrawLabelsEnabled() {
		return mDrawLabels;
	}
}
