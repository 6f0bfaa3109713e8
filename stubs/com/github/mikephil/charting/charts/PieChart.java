/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): a pie chart: one slice per value of the data set, coloured by the set's colours. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends PieRadarChartBase<PieData> {

	private boolean mUsePercentValues = false;
	private boolean mDrawHole = true;
	private boolean mDrawXLabels = true;

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 为 true 时显示各块所占的百分比 */
	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	/** 是否在扇区上写 x 值 */
	public void setDrawSliceText(boolean enabled) {
		mDrawXLabels = enabled;
	}

	/**
	 * Draws the slices, a plain white hole of half the radius, and the value and x texts; the
	 * library's translucent ring around the hole, centre text and slice highlighting are not
	 * drawn.
	 */
	@Override
	protected void drawData(Canvas canvas, RectF content) {
		PieDataSet set = mData.getDataSet();
		float total = 0f;
		for (Entry e : set.getYVals()) {
			total += Math.abs(e.getVal());
		}
		if (total == 0f) {
			return;
		}
		float radius = Math.min(content.width(), content.height()) / 2f;
		float cx = content.centerX();
		float cy = content.centerY();
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		float angle = mRotationAngle;
		float textRadius = mDrawHole ? radius * 0.75f : radius * 0.6f;
		mPaint.setStyle(Paint.Style.FILL);
		for (int j = 0; j < set.getEntryCount(); j++) {
			Entry e = set.getYVals().get(j);
			float sweep = Math.abs(e.getVal()) / total * 360f;
			mPaint.setColor(set.getColor(j));
			canvas.drawArc(oval, angle, sweep, true, mPaint);
			angle += sweep;
		}
		if (mDrawHole) {
			mPaint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, radius * 0.5f, mPaint);
		}
		angle = mRotationAngle;
		for (int j = 0; j < set.getEntryCount(); j++) {
			Entry e = set.getYVals().get(j);
			float sweep = Math.abs(e.getVal()) / total * 360f;
			double mid = Math.toRadians(angle + sweep / 2f);
			float x = cx + (float) Math.cos(mid) * textRadius;
			float y = cy + (float) Math.sin(mid) * textRadius;
			Paint p = valuePaint();
			if (mData.isDrawValuesEnabled()) {
				float val = mUsePercentValues ? Math.abs(e.getVal()) / total * 100f : e.getVal();
				canvas.drawText(formatValue(val), x, y, p);
			}
			if (mDrawXLabels && e.getXIndex() < mData.getXValCount()) {
				canvas.drawText(mData.getXVals().get(e.getXIndex()), x, y + p.getTextSize() * 1.2f, p);
			}
			angle += sweep;
		}
	}
}
