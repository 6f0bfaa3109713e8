/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): base of the chart parts (legend, axes): enabled flag, text size (dp), text colour, offsets (dp). */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

	protected boolean mEnabled = true;
	protected float mTextSize = 10f;
	protected int mTextColor = Color.BLACK;
	/**
	 * Offsets are stored but never read by any drawing code here, unlike the library.
	 */
	protected float mXOffset = 5f;
	protected float mYOffset = 5f;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setTextSize(float size) {
		mTextSize = size;
	}

	public float getTextSize() {
		return mTextSize;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public void setXOffset(float xOffset) {
		mXOffset = xOffset;
	}

	public void setYOffset(float yOffset) {
		mYOffset = yOffset;
	}
}
