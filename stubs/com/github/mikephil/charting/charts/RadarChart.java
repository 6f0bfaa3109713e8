/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): a radar chart: a web of one spoke per x value and rings, with each data set's
 * values joined into a (filled) polygon; the x values are written outside the spokes. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

public class RadarChart extends PieRadarChartBase<RadarData> {

	private XAxis mXAxis = new XAxis();
	private YAxis mYAxis = new YAxis();
	private float mWebLineWidth = 2.5f;
	private float mInnerWebLineWidth = 1.5f;
	private int mWebAlpha = 150;
	private int mWebColor = Color.rgb(122, 122, 122);

	public RadarChart(Context context) {
		super(context);
	}

	public RadarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 辐条线宽(dp) */
	public void setWebLineWidth(float width) {
		mWebLineWidth = width;
	}

	/** 环线线宽(dp) */
	public void setWebLineWidthInner(float width) {
		mInnerWebLineWidth = width;
	}

	public void setWebAlpha(int alpha) {
		mWebAlpha = alpha;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getYAxis() {
		return mYAxis;
	}

	/**
	 * Unlike the library, draws no y axis labels and ignores the y axis's custom min and max, so
	 * the scale always runs from the data's minimum (or zero) to its maximum.
	 */
	@Override
	protected void drawData(Canvas canvas, RectF content) {
		int n = mData.getXValCount();
		for (RadarDataSet set : mData.getDataSets()) {
			n = Math.max(n, set.getEntryCount());
		}
		if (n == 0) {
			return;
		}
		float textSize = dp(mXAxis.getTextSize());
		mTextPaint.setTextSize(textSize);
		float labelWidth = 0f;
		if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
			for (String label : mData.getXVals()) {
				labelWidth = Math.max(labelWidth, mTextPaint.measureText(label == null ? "" : label));
			}
		}
		float cx = content.centerX();
		float cy = content.centerY();
		float radius = Math.min(content.width() / 2f - labelWidth - dp(4), content.height() / 2f - textSize * 1.5f);
		radius = Math.max(radius, dp(10));
		float min = mYAxis.isStartAtZeroEnabled() ? Math.min(0f, mData.getYMin()) : mData.getYMin();
		float max = mData.getYMax();
		float range = max - min <= 0 ? 1f : max - min;
		float step = 360f / n;

		// 网: 辐条和环
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mWebColor);
		mPaint.setAlpha(mWebAlpha);
		mPaint.setStrokeWidth(dp(mWebLineWidth));
		for (int i = 0; i < n; i++) {
			double a = Math.toRadians(mRotationAngle + i * step);
			canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * radius, cy + (float) Math.sin(a) * radius, mPaint);
		}
		mPaint.setStrokeWidth(dp(mInnerWebLineWidth));
		int rings = Math.max(mYAxis.getLabelCount() - 1, 1);
		for (int r = 1; r <= rings; r++) {
			canvas.drawPath(polygon(cx, cy, radius * r / rings, n, step, null, 0f, 1f), mPaint);
		}

		// 数据
		for (RadarDataSet set : mData.getDataSets()) {
			Path path = polygon(cx, cy, radius, n, step, set, min, range);
			if (set.isDrawFilledEnabled()) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(set.getFillColor());
				mPaint.setAlpha(set.getFillAlpha());
				canvas.drawPath(path, mPaint);
			}
			if (set.getLineWidth() > 0f) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(set.getColor(0));
				mPaint.setStrokeWidth(dp(set.getLineWidth()));
				canvas.drawPath(path, mPaint);
			}
			if (mData.isDrawValuesEnabled()) {
				for (Entry e : set.getYVals()) {
					double a = Math.toRadians(mRotationAngle + e.getXIndex() * step);
					float r = radius * (e.getVal() - min) / range;
					canvas.drawText(formatValue(e.getVal()), cx + (float) Math.cos(a) * r, cy + (float) Math.sin(a) * r,
							valuePaint());
				}
			}
		}

		// x 值标签
		if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
			mTextPaint.setTextSize(textSize);
			mTextPaint.setColor(mXAxis.getTextColor());
			for (int i = 0; i < mData.getXValCount(); i++) {
				double a = Math.toRadians(mRotationAngle + i * step);
				float cos = (float) Math.cos(a);
				float sin = (float) Math.sin(a);
				mTextPaint.setTextAlign(cos > 0.1f ? Paint.Align.LEFT : cos < -0.1f ? Paint.Align.RIGHT : Paint.Align.CENTER);
				float x = cx + cos * (radius + dp(4));
				float y = cy + sin * (radius + dp(4)) + textSize / 3f + sin * textSize * 0.7f;
				String label = mData.getXVals().get(i);
				canvas.drawText(label == null ? "" : label, x, y, mTextPaint);
			}
		}
	}

	/** 网的一圈(set 为 null), 或数据集各值连成的多边形 */
	private Path polygon(float cx, float cy, float radius, int n, float step, RadarDataSet set, float min, float range) {
		Path path = new Path();
		int count = set == null ? n : set.getEntryCount();
		for (int i = 0; i < count; i++) {
			int index = set == null ? i : set.getYVals().get(i).getXIndex();
			float r = set == null ? radius : radius * (set.getYVals().get(i).getVal() - min) / range;
			double a = Math.toRadians(mRotationAngle + index * step);
			float x = cx + (float) Math.cos(a) * r;
			float y = cy + (float) Math.sin(a) * r;
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		return path;
	}
}
