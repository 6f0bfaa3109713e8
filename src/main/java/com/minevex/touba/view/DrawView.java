/*
 * View that draws a full gray ring with a blue arc over it, starting at the top and running
 * clockwise for the angle last given to setSweepAngle. The ring is centered in the view's smaller
 * dimension, with a stroke of 8dp.
 */
package com.minevex.touba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.minevex.touba.R;

/**
 * 圆环进度：灰色底环上从顶部开始画出sweepAngle度的蓝色圆弧
 */
public class DrawView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	/**
	 * Degrees of the blue arc; 0 until set, so only the gray ring shows. 360 or more fills the
	 * whole ring.
	 */
	private float mSweepAngle;

	public DrawView(Context context) {
		super(context);
	}

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSweepAngle(float sweepAngle) {
		mSweepAngle = sweepAngle;
		// invalidate schedules onDraw so the new angle is shown.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = getResources().getDisplayMetrics().density * 8;
		// The stroke is centered on the oval's edge, so shrinking the side by one stroke keeps the
		// outer half inside the view: at density 2 the stroke is 16px and a 200px square view gets
		// a 184px oval starting at 8px.
		float size = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		mOval.set(left, top, left + size, top + size);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(getResources().getColor(R.color.gray));
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(getResources().getColor(R.color.blue_circle));
		// Angle 0 is at three o'clock and angles grow clockwise, so -90 starts the arc at the top.
		canvas.drawArc(mOval, -90, mSweepAngle, false, mPaint);
	}
}
