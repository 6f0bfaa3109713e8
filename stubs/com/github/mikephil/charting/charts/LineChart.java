/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): a line chart: each data set a line through its values, with circles and an optional fill. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Joins the points with straight segments only and draws no highlight lines; the library can
	 * also draw cubic curves and mark the selected value.
	 */
	@Override
	protected void drawChart(Canvas canvas, RectF plot, float min, float max) {
		for (LineDataSet set : mData.getDataSets()) {
			if (set.getEntryCount() == 0) {
				continue;
			}
			Path line = new Path();
			for (int j = 0; j < set.getEntryCount(); j++) {
				Entry e = set.getYVals().get(j);
				float x = xCenter(plot, e.getXIndex());
				float y = yPos(plot, e.getVal(), min, max);
				if (j == 0) {
					line.moveTo(x, y);
				} else {
					line.lineTo(x, y);
				}
			}
			if (set.isDrawFilledEnabled()) {
				Path fill = new Path(line);
				fill.lineTo(xCenter(plot, set.getYVals().get(set.getEntryCount() - 1).getXIndex()), plot.bottom);
				fill.lineTo(xCenter(plot, set.getYVals().get(0).getXIndex()), plot.bottom);
				fill.close();
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(set.getFillColor());
				mPaint.setAlpha(set.getFillAlpha());
				canvas.drawPath(fill, mPaint);
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(dp(set.getLineWidth()));
			mPaint.setColor(set.getColor(0));
			canvas.drawPath(line, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			for (int j = 0; j < set.getEntryCount(); j++) {
				Entry e = set.getYVals().get(j);
				float x = xCenter(plot, e.getXIndex());
				float y = yPos(plot, e.getVal(), min, max);
				mPaint.setColor(set.getCircleColor());
				canvas.drawCircle(x, y, dp(set.getCircleSize()), mPaint);
				if (set.isDrawCircleHoleEnabled()) {
					mPaint.setColor(set.getCircleHoleColor());
					canvas.drawCircle(x, y, dp(set.getCircleSize()) / 2f, mPaint);
				}
				if (mData.isDrawValuesEnabled()) {
					canvas.drawText(formatValue(e.getVal()), x, y - dp(set.getCircleSize()) - dp(3), valuePaint());
				}
			}
		}
	}
}
