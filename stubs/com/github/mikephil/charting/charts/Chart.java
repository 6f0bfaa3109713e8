/* Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting): base of all charts. A plain View that keeps the data it is given
 * (getData), draws it simply (subclasses' drawData) with the legend below, and keeps the other settings. */
package com.github.mikephil.charting.charts;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ValueFormatter;

/**
 * Keeps the data and draws it in one pass: a no-data message, or else the legend and description
 * along the bottom and the subclass's drawData in what is left; unlike the library it has no touch
 * handling, highlighting, marker or listener calls, so those settings are only stored.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

	private static final DecimalFormat DEFAULT_FORMAT = new DecimalFormat("###,###,##0.0");

	protected T mData;
	protected Legend mLegend = new Legend();
	private String mDescription = "";
	private String mNoDataText = "No chart data available.";
	private String mNoDataTextDescription;
	private boolean mTouchEnabled = true;
	private boolean mHighlightEnabled = true;
	private boolean mHighlightPerDragEnabled = true;
	private float mDragDecelerationFrictionCoef = 0.9f;
	private float mExtraTopOffset = 0f;
	private MarkerView mMarkerView;
	private OnChartValueSelectedListener mSelectionListener;
	private Highlight[] mIndicesToHighlight;

	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(T data) {
		mData = data;
		invalidate();
	}

	/** 未设置数据或 clear() 之后为 null */
	public T getData() {
		return mData;
	}

	public void clear() {
		mData = null;
		mIndicesToHighlight = null;
		invalidate();
	}

	public void setDescription(String desc) {
		mDescription = desc;
	}

	public void setNoDataTextDescription(String text) {
		mNoDataTextDescription = text;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setHighlightEnabled(boolean enabled) {
		mHighlightEnabled = enabled;
	}

	public void setHighlightPerDragEnabled(boolean enabled) {
		mHighlightPerDragEnabled = enabled;
	}

	public void setDragDecelerationFrictionCoef(float coef) {
		mDragDecelerationFrictionCoef = coef;
	}

	/** 内容区顶部的额外留白(dp) */
	public void setExtraTopOffset(float offset) {
		mExtraTopOffset = offset;
	}

	public void setMarkerView(MarkerView v) {
		mMarkerView = v;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
		mSelectionListener = l;
	}

	/** 动画: 替身直接重绘 */
	public void animateX(int durationMillis) {
		invalidate();
	}

	/** 动画: 替身直接重绘 */
	public void animateY(int durationMillis, Easing.EasingOption easing) {
		invalidate();
	}

	/** null 表示取消高亮 */
	public void highlightValues(Highlight[] highs) {
		mIndicesToHighlight = highs;
		invalidate();
	}

	public Legend getLegend() {
		return mLegend;
	}

	protected float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	/** 数值的文字: 数据的 ValueFormatter, 没有时保留一位小数 */
	protected String formatValue(float value) {
		ValueFormatter f = mData.getValueFormatter();
		return f != null ? f.getFormattedValue(value) : DEFAULT_FORMAT.format(value);
	}

	/** 按数据的数值文字设置准备画笔 */
	protected Paint valuePaint() {
		mTextPaint.setTextSize(dp(mData.getValueTextSize()));
		mTextPaint.setColor(mData.getValueTextColor());
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		return mTextPaint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft() + dp(5);
		float top = getPaddingTop() + dp(5);
		float right = getWidth() - getPaddingRight() - dp(5);
		float bottom = getHeight() - getPaddingBottom() - dp(5);
		if (mData == null) {
			mTextPaint.setTextSize(dp(12));
			mTextPaint.setColor(Color.rgb(247, 189, 51));
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
			if (mNoDataTextDescription != null && mNoDataTextDescription.length() > 0) {
				canvas.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f + dp(16), mTextPaint);
			}
			return;
		}
		bottom -= drawLegend(canvas, left, right, bottom);
		if (mDescription != null && mDescription.length() > 0) {
			mTextPaint.setTextSize(dp(9));
			mTextPaint.setColor(Color.BLACK);
			mTextPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription, right, bottom, mTextPaint);
			bottom -= dp(12);
		}
		drawData(canvas, new RectF(left, top + dp(mExtraTopOffset), right, bottom));
	}

	/** 在底部画图例(每个有名字的数据集一项), 返回占用的高度 */
	private float drawLegend(Canvas canvas, float left, float right, float bottom) {
		if (!mLegend.isEnabled()) {
			return 0f;
		}
		List<DataSet<? extends Entry>> sets = new ArrayList<DataSet<? extends Entry>>();
		for (DataSet<? extends Entry> set : mData.getDataSets()) {
			if (set.getLabel() != null && set.getLabel().length() > 0) {
				sets.add(set);
			}
		}
		if (sets.isEmpty()) {
			return 0f;
		}
		float textSize = dp(mLegend.getTextSize());
		float form = textSize * 0.8f;
		mTextPaint.setTextSize(textSize);
		mTextPaint.setColor(mLegend.getTextColor());
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		float width = 0f;
		for (DataSet<? extends Entry> set : sets) {
			width += form + dp(4) + mTextPaint.measureText(set.getLabel()) + dp(10);
		}
		float x = left;
		if (mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_RIGHT) {
			x = right - width;
		} else if (mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_CENTER) {
			x = (left + right - width) / 2f;
		}
		float y = bottom - textSize * 0.25f;
		for (DataSet<? extends Entry> set : sets) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(set.getColor(0));
			if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
				canvas.drawCircle(x + form / 2f, y - form / 2f, form / 2f, mPaint);
			} else if (mLegend.getForm() == Legend.LegendForm.LINE) {
				canvas.drawRect(x, y - form / 2f - dp(1), x + form, y - form / 2f + dp(1), mPaint);
			} else {
				canvas.drawRect(x, y - form, x + form, y, mPaint);
			}
			x += form + dp(4);
			canvas.drawText(set.getLabel(), x, y, mTextPaint);
			x += mTextPaint.measureText(set.getLabel()) + dp(10);
		}
		return textSize * 1.6f;
	}

	/** 在内容区 content 中画数据 */
	protected abstract void drawData(Canvas canvas, RectF content);
}
