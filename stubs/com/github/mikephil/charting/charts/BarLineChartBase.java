/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): base of BarChart and LineChart: an x axis with the x values
 * as labels, a left y axis (labels, grid lines, custom min/max) and a plot area; one slot per x value. */
package com.github.mikephil.charting.charts;

import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

	protected XAxis mXAxis = new XAxis();
	protected YAxis mAxisLeft = new YAxis();
	protected YAxis mAxisRight = new YAxis();
	private boolean mDragEnabled = true;
	private boolean mScaleEnabled = true;
	private boolean mPinchZoom = false;
	private boolean mDrawGridBackground = true;

	public BarLineChartBase(Context context) {
		super(context);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * These flags are only stored, because this stub handles no touch, unlike MPAndroidChart,
	 * which pans and zooms the chart by gesture when drag, scale or pinch zoom is on.
	 */
	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		mPinchZoom = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	/**
	 * Handed out but never drawn by drawData, unlike MPAndroidChart, which shows a right y axis
	 * unless it is disabled; settings made on it have no effect here.
	 */
	public YAxis getAxisRight() {
		return mAxisRight;
	}

	/** 数值范围的下限: 左轴设定的最小值, 否则数据最小值(startAtZero 时不大于 0) */
	protected float yMin() {
		if (!Float.isNaN(mAxisLeft.getAxisMinValue())) {
			return mAxisLeft.getAxisMinValue();
		}
		float min = mData.getYMin();
		return mAxisLeft.isStartAtZeroEnabled() ? Math.min(0f, min) : min;
	}

	/** 数值范围的上限: 左轴设定的最大值, 否则数据最大值 */
	protected float yMax() {
		if (!Float.isNaN(mAxisLeft.getAxisMaxValue())) {
			return mAxisLeft.getAxisMaxValue();
		}
		float max = mData.getYMax();
		return mAxisLeft.isStartAtZeroEnabled() ? Math.max(0f, max) : max;
	}

	/** 数值 val 在绘图区中的 y 坐标 */
	protected float yPos(RectF plot, float val, float min, float max) {
		float range = max - min == 0 ? 1f : max - min;
		return plot.bottom - (val - min) / range * plot.height();
	}

	/** 第 index 个 x 值所在格子的中心 */
	protected float xCenter(RectF plot, int index) {
		return plot.left + (index + 0.5f) * plot.width() / slotCount();
	}

	protected int slotCount() {
		int n = mData.getXValCount();
		for (DataSet<? extends Entry> set : mData.getDataSets()) {
			for (Entry e : set.getYVals()) {
				n = Math.max(n, e.getXIndex() + 1);
			}
		}
		return Math.max(n, 1);
	}

	@Override
	protected void drawData(Canvas canvas, RectF content) {
		RectF plot = new RectF(content);
		float min = yMin();
		float max = yMax();
		boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
		float xTextSize = dp(mXAxis.getTextSize());
		boolean xAtTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP
				|| mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
		if (xLabels) {
			if (xAtTop) {
				plot.top += xTextSize * 1.5f;
			} else {
				plot.bottom -= xTextSize * 1.5f;
			}
		}
		boolean yLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled();
		int count = Math.max(mAxisLeft.getLabelCount(), 2);
		mTextPaint.setTextSize(dp(mAxisLeft.getTextSize()));
		if (yLabels) {
			plot.left += Math.max(mTextPaint.measureText(formatAxis(min)), mTextPaint.measureText(formatAxis(max))) + dp(6);
		}
		if (mDrawGridBackground) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(plot, mPaint);
		}
		// y 轴
		if (mAxisLeft.isEnabled()) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(dp(0.5f));
			mPaint.setColor(Color.GRAY);
			mTextPaint.setColor(mAxisLeft.getTextColor());
			mTextPaint.setTextAlign(Paint.Align.RIGHT);
			for (int i = 0; i < count; i++) {
				float val = min + (max - min) * i / (count - 1);
				float y = yPos(plot, val, min, max);
				if (mAxisLeft.isDrawGridLinesEnabled()) {
					canvas.drawLine(plot.left, y, plot.right, y, mPaint);
				}
				if (yLabels) {
					canvas.drawText(formatAxis(val), plot.left - dp(3), y + dp(mAxisLeft.getTextSize()) / 3f, mTextPaint);
				}
			}
			if (mAxisLeft.isDrawAxisLineEnabled()) {
				canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, mPaint);
			}
		}
		// x 轴
		if (mXAxis.isEnabled()) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(dp(0.5f));
			mPaint.setColor(Color.GRAY);
			float axisY = xAtTop ? plot.top : plot.bottom;
			if (mXAxis.isDrawAxisLineEnabled()) {
				canvas.drawLine(plot.left, axisY, plot.right, axisY, mPaint);
			}
			List<String> xVals = mData.getXVals();
			mTextPaint.setTextSize(xTextSize);
			mTextPaint.setColor(mXAxis.getTextColor());
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			float space = mXAxis.getSpaceBetweenLabels() * mTextPaint.measureText("h");
			float lastRight = -Float.MAX_VALUE;
			for (int i = 0; i < xVals.size(); i++) {
				float x = xCenter(plot, i);
				if (mXAxis.isDrawGridLinesEnabled()) {
					canvas.drawLine(x, plot.top, x, plot.bottom, mPaint);
				}
				String label = xVals.get(i) == null ? "" : xVals.get(i);
				float half = mTextPaint.measureText(label) / 2f;
				// 放不下的标签跳过
				if (xLabels && x - half >= lastRight) {
					canvas.drawText(label, x, xAtTop ? plot.top - xTextSize * 0.4f : plot.bottom + xTextSize * 1.2f, mTextPaint);
					lastRight = x + half + space;
				}
			}
		}
		drawChart(canvas, plot, min, max);
	}

	private String formatAxis(float val) {
		return String.format("%.2f", val);
	}

	/** 在绘图区 plot 中画数据集, 数值范围 min..max */
	protected abstract void drawChart(Canvas canvas, RectF plot, float min, float max);
}
