/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): a bar chart; the data sets' bars stand side by side in each x slot. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

	private boolean mDrawBarShadow = false;

	public BarChart(Context context) {
		super(context);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stored but never read by drawChart, so no shadow appears, unlike MPAndroidChart, which
	 * paints a grey area behind each bar when enabled.
	 */
	public void setDrawBarShadow(boolean enabled) {
		mDrawBarShadow = enabled;
	}

	@Override
	protected void drawChart(Canvas canvas, RectF plot, float min, float max) {
		int sets = mData.getDataSetCount();
		float slot = plot.width() / slotCount();
		mPaint.setStyle(Paint.Style.FILL);
		for (int s = 0; s < sets; s++) {
			BarDataSet set = mData.getDataSetByIndex(s);
			float space = slot * set.getBarSpacePercent() / 100f;
			float barWidth = (slot - space) / sets;
			for (int j = 0; j < set.getEntryCount(); j++) {
				BarEntry e = set.getYVals().get(j);
				float left = plot.left + e.getXIndex() * slot + space / 2f + s * barWidth;
				float top = yPos(plot, Math.max(e.getVal(), 0f), min, max);
				float bottom = yPos(plot, Math.min(e.getVal(), 0f), min, max);
				mPaint.setColor(set.getColor(j));
				canvas.drawRect(left, top, left + barWidth, bottom, mPaint);
				if (mData.isDrawValuesEnabled()) {
					canvas.drawText(formatValue(e.getVal()), left + barWidth / 2f, top - dp(3), valuePaint());
				}
			}
		}
	}
}
