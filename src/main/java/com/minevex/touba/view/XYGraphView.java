/*
 * Draws a two-series line chart, forecast and actual, on a fixed grid and shows a popup with value
 * and date for the data point under a tap. SetInfo must run before the first draw, because it
 * stores the label and data lists and derives the tick spacing that onDraw reads. Data x values
 * are pixel offsets right of the origin XPoint and y values are pixel heights above the baseline
 * YPoint, so each point lands at (XPoint + x, YPoint - y). onTouchEvent runs clickArea on both x
 * lists, which sets flagOne or flagMore and the shared index i, and the following redraw reads
 * them to draw the highlight and popup.
 */
package com.minevex.touba.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.minevex.touba.R;
import com.minevex.touba.utils.DimensionPixelUtil;
import com.minevex.touba.utils.UnlityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Geometry comes from fixed dp values set when the view is constructed: origin 40dp from the left
 * and 180dp from the top, axis lengths 320dp and 240dp. None of them reads the view's measured
 * width or height.
 */
@SuppressLint("DrawAllocation")
public class XYGraphView extends View {
	// X轴原点、Y轴原点、X轴刻度、Y轴刻度、X轴长度、Y轴长度

	private int XPoint = DimensionPixelUtil.dip2px(getContext(), 40), YPoint = DimensionPixelUtil.dip2px(getContext(), 180), 
			XScale = 0, YScale = 0, XLength = DimensionPixelUtil.dip2px(getContext(), 320), YLength = DimensionPixelUtil.dip2px(getContext(), 240);

	// XY坐标系标注
	private String Title, XLabel[];
	/**
	 * Tick labels for the Y axis, bottom first: index 0 sits on the baseline and each next label
	 * is YScale pixels higher.
	 */
	private List<String> YLabel;
	// xy坐标系预测数据点集
	private List<Float> xDatas, yDatas;
	// 时间戳记录
	private List<String> timeList;
	// 实际数值的xy坐标数据点集
	private List<Float> xDataActual, yDataActual;

	private float XCircle = 0, YCircle = 0;
	private Canvas canvasXYCircle = new Canvas();
	private String pointer = "";
	// flagOne为true表示只有一个点击区域，需要绘制
	// flagMore为true表示不止一个点击区域，需要绘制
	private boolean flagOne = false, flagMore = false;
	// 用于遍历循环
	private int i = 0, j = 0;
	// 预设数值
	private List<Float> numList;
	// 实际数值
	private List<Float> numActualList;
	/**
	 * Timestamps indexed like the actual series; they are read only when the tapped index lies
	 * past the end of the forecast lists.
	 */
	private List<String> numActualTime;
	/**
	 * Popup geometry in pixels: the bitmap spans left+right (70dp) across the point and from top
	 * to bottom (60dp to 10dp) away from it. The three text offsets stack date, actual and
	 * forecast 45, 35 and 25dp from the anchor, and toastHeight is the clearance needed above the
	 * anchor to put the popup there.
	 */
	private float left = DimensionPixelUtil.dip2px(getContext(), 35), right = DimensionPixelUtil.dip2px(getContext(), 35), 
			top = DimensionPixelUtil.dip2px(getContext(), 60), bottom = DimensionPixelUtil.dip2px(getContext(), 10),
			textTime = DimensionPixelUtil.dip2px(getContext(), 45), textActualValue = DimensionPixelUtil.dip2px(getContext(), 35), 
			textForecastValue = DimensionPixelUtil.dip2px(getContext(), 25), toastHeight = DimensionPixelUtil.dip2px(getContext(), 50);

	/**
	 * Only the code constructor exists, so the view cannot be inflated from layout XML; SetInfo
	 * must be called before it is first drawn.
	 */
	public XYGraphView(Context context) {
		super(context);
	}

	/**
	 * XY坐标系标注set
	 * 
	 * @param XLabels
	 * @param YLabels
	 * @param datasX
	 * @param datasY
	 */
	public void SetInfo(String[] XLabels, List<String> YLabels,
			List<Float> datasX, List<Float> datasY,
			List<Float> xDataActualList, List<Float> yDataActualList,
			List<Float> numLists, List<Float> numActualLists,
			List<String> times, List<String> numActualTimes) {
		// Keeps the caller's list objects themselves; they are read on every draw and every tap.
		// xDatas/yDatas/numList/timeList share one index, and
		// xDataActual/yDataActual/numActualList/numActualTime share another.
		XLabel = XLabels;
		YLabel = YLabels;
		xDatas = datasX;
		yDatas = datasY;
		timeList = times;
		xDataActual = xDataActualList;
		yDataActual = yDataActualList;
		// 根据标注数量计算X、Y方向的刻度间距
		XScale = XLength / XLabels.length - 1;
		// Integer division, then minus one pixel. Example at density 1: YLength 240 with 6 labels
		// gives 240 / 6 - 1 = 39. An empty label array or list makes the divisor zero and throws
		// ArithmeticException.
		YScale = YLength / YLabels.size() - 1;

		numList = numLists;
		numActualList = numActualLists;
		xPositionDatas = new ArrayList<Float>();

		numActualTime = numActualTimes;
	}

	/**
	 * 绘制坐标系和曲线
	 */
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 坐标轴画笔设置
		Paint paint = new Paint();
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);
		// 设置数值文字画笔
		Paint textPaint = new Paint();
		textPaint.setStyle(Style.STROKE);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		// Centre alignment puts each axis label on its tick's x position.
		textPaint.setTextSize(DimensionPixelUtil.sp2px(getContext(), 12));
		textPaint.setTextAlign(Align.CENTER);
		Paint textPaintDisplay = new Paint();
		textPaintDisplay.setStyle(Style.STROKE);
		textPaintDisplay.setAntiAlias(true);
		textPaintDisplay.setColor(Color.BLACK);
		// Smaller text used only inside the popup bitmap.
		textPaintDisplay.setTextSize(DimensionPixelUtil.sp2px(getContext(), 8));
		textPaintDisplay.setTextAlign(Align.CENTER);

		// 图片载体
		Paint diaplayPaint = new Paint();
		diaplayPaint.setStyle(Style.FILL_AND_STROKE);
		diaplayPaint.setAntiAlias(true);
		diaplayPaint.setColor(Color.GRAY);

		// 设置曲线图画笔颜色、宽度
		Paint graphPaint = new Paint();
		graphPaint.setAntiAlias(true);
		graphPaint.setColor(Color.WHITE);
		// Stroke width affects the lines only; the default FILL style makes drawCircle with these
		// paints draw solid dots.
		graphPaint.setStrokeWidth(DimensionPixelUtil.dip2px(getContext(), 2));

		// 设置曲线强调时画笔颜色、宽度
		Paint graphPaintMore = new Paint();
		graphPaintMore.setAntiAlias(true);
		graphPaintMore.setColor(getResources().getColor(R.color.blue_circle));
		graphPaintMore
				.setStrokeWidth(DimensionPixelUtil.dip2px(getContext(), 2));

		// 设置实际数值曲线图画笔颜色、宽度
		Paint graphPaintActual = new Paint();
		graphPaintActual.setAntiAlias(true);
		graphPaintActual.setColor(Color.WHITE);
		graphPaintActual
				.setStrokeWidth(DimensionPixelUtil.dip2px(getContext(), 2));

		// 设置实际数值曲线强调时画笔颜色、宽度
		Paint graphPaintActualMore = new Paint();
		graphPaintActualMore.setAntiAlias(true);
		graphPaintActualMore.setColor(getResources().getColor(R.color.red_line));
		graphPaintActualMore.setStrokeWidth(DimensionPixelUtil.dip2px(
				getContext(), 2));

		// 绘Y坐标系
		// 精度线
		for (int i = 0; i < YLabel.size(); ++i) {
			// 每循环一次画一条刻度线和小精度线
			canvas.drawLine(XPoint, YPoint - YScale * i, XPoint
					+ DimensionPixelUtil.dip2px(getContext(), 5), YPoint
					- YScale * i, paint);
			// Grid line runs to the absolute x = XLength, not XPoint + XLength, so it is shorter
			// than the axis length by XPoint.
			canvas.drawLine(XPoint, YPoint - YScale * i, XLength, YPoint
					- YScale * i, paint);
			// A label is drawn only if its line y plus 3dp exceeds 15dp, which drops labels near
			// or above the top edge. Example at density 1 with YScale 39: i = 4 gives 24 + 3 > 15
			// and is drawn; i = 5 gives -15 + 3 and is skipped, though its grid line is still
			// drawn off-canvas.
			try {
				// 非0精度处画刻度值
				if (YPoint - YScale * i
						+ DimensionPixelUtil.dip2px(getContext(), 3) > DimensionPixelUtil
						.dip2px(getContext(), 15)) {
					// Placed 20dp left of the axis, with the baseline 5dp below the grid line so
					// the 12sp text sits roughly centred on it.
					canvas.drawText(YLabel.get(i), XPoint
							- DimensionPixelUtil.dip2px(getContext(), 20),
							YPoint - YScale * i
									+ DimensionPixelUtil.dip2px(getContext(), 5),
							textPaint);
				}
			} catch (Exception e) {
			}
		}

		// 绘X坐标系
		canvas.drawLine(XPoint, YPoint, XLength, YPoint, paint);
		// 绘X坐标轴刻度值
		for (int j = 0; XScale * j < XLength; j++) {
			// 短的刻度线
			canvas.drawLine(XPoint + XScale * j, YPoint, XPoint + XScale * j,
					YPoint - DimensionPixelUtil.dip2px(getContext(), 5), paint);
			// Ticks continue while XScale * j < XLength, which can exceed the label count; the
			// out-of-range index throws and the empty catch leaves that tick unlabelled. Example:
			// XScale 39 and XLength 320 give 9 ticks, so with 8 labels the last one has none.
			// XScale must be positive or the loop never ends.
			try {
				// Label is centred under its tick, 20dp below the axis.
				canvas.drawText(XLabel[j], XPoint + XScale * j, YPoint
						+ DimensionPixelUtil.dip2px(getContext(), 20), textPaint);
			} catch (Exception e) {
			}
		}
		// 绘曲线圆点
		drawGraphLine(graphPaint, graphPaintMore, canvas, xDatas, yDatas);
		// 绘制实际数值曲线圆点
		drawGraphLine(graphPaintActual, graphPaintActualMore, canvas,
				xDataActual, yDataActual);

		paint.setTextSize(16);
		// flagMore means a multi-point region was hit; i holds the index clickArea stopped at.
		if (flagMore) {
			// 强调部分，点击区域的预设数值和实际数值
			String theForecastValue = "", theForecastDateText = "", theActualValue = "", theActualDateText = "";
			RectF oval3, oval4;
			Bitmap bitmap;
			// Case where both series have a point at i: the popup shows both values and timeList's
			// date.
			if (i < yDatas.size() && i < yDataActual.size()) {
				// 判断预测值不为空
				if (yDatas.get(i) > 0) {
					// 绘出预设数值点的圆点高亮效果
					canvas.drawCircle(XPoint + xDatas.get(i),
							YPoint - yDatas.get(i),
							DimensionPixelUtil.dip2px(getContext(), 5),
							graphPaintMore);
					theForecastValue = "预测值:" + numList.get(i).toString();
				} else {// 若无预测值则提示
					// A forecast height of zero or less counts as no forecast, so no forecast dot
					// is drawn.
					theForecastValue = "无预测值";
				}
				theActualValue = "实际值:" + numActualList.get(i).toString();

				// 绘出实际数值点的圆点高亮效果
				canvas.drawCircle(XPoint + xDataActual.get(i),
						YPoint - yDataActual.get(i),
						DimensionPixelUtil.dip2px(getContext(), 5),
						graphPaintActualMore);

				// The date comes from the forecast timestamps even though the popup is anchored on
				// the actual x.
				theActualDateText = UnlityUtil.getDateToString(timeList.get(i));
				// Compares screen y values, so the popup anchors to the higher of the two points.
				// Example: YPoint 180, forecast 40 and actual 100 give 140 > 80, so the actual
				// point anchors it.
				if (YPoint - yDatas.get(i).floatValue() > YPoint
						- yDataActual.get(i).floatValue()) {

					// 定义上方提示图片所在范围
					oval3 = new RectF(
							xDataActual.get(i) + XPoint - left,
							YPoint - yDataActual.get(i).floatValue() - top,
							xDataActual.get(i) + XPoint + right,
							YPoint - yDataActual.get(i).floatValue() - bottom);

					// 定义下方提示图片所在范围
					oval4 = new RectF(
							xDataActual.get(i) + XPoint - left,
							YPoint - yDataActual.get(i).floatValue() + bottom,
							xDataActual.get(i) + XPoint + right,
							YPoint - yDataActual.get(i).floatValue() + top);

					// Enough room above the anchor puts the popup above the point, otherwise
					// below. Example: anchor screen y 80 > 50dp at density 1 selects the upward
					// bitmap in rect y 20..70.
					if (YPoint - yDataActual.get(i).floatValue() > toastHeight) {
						bitmap = BitmapFactory.decodeResource(getContext()
								.getResources(), R.drawable.toast);
						// A null source rect scales the whole bitmap into oval3.
						canvas.drawBitmap(bitmap, null, oval3, diaplayPaint);
						// 绘出预测值
						canvas.drawText(theForecastValue, XPoint
								+ xDataActual.get(i), YPoint
								- yDataActual.get(i).floatValue()
								- textForecastValue, textPaintDisplay);
						// 绘出实际值
						canvas.drawText(theActualValue, XPoint
								+ xDataActual.get(i), YPoint
								- yDataActual.get(i).floatValue()
								- textActualValue, textPaintDisplay);
						// 绘出实际日期
						canvas.drawText(theActualDateText, XPoint
								+ xDataActual.get(i), YPoint
								- yDataActual.get(i).floatValue() - textTime,
								textPaintDisplay);
					} else {
						// Below the point, the text offsets are added instead of subtracted and
						// applied in reverse order, so the lines still read date, actual, forecast
						// from top to bottom.
						bitmap = BitmapFactory.decodeResource(getContext()
								.getResources(), R.drawable.downtoast);
						canvas.drawBitmap(bitmap, null, oval4, diaplayPaint);
						// 绘出预测值
						canvas.drawText(theForecastValue, XPoint
								+ xDataActual.get(i), YPoint
								- yDataActual.get(i).floatValue() + textTime,
								textPaintDisplay);
						// 绘出实际值
						canvas.drawText(theActualValue, XPoint
								+ xDataActual.get(i), YPoint
								- yDataActual.get(i).floatValue()
								+ textActualValue, textPaintDisplay);
						// 绘出实际日期
						canvas.drawText(theActualDateText, XPoint
								+ xDataActual.get(i), YPoint
								- yDataActual.get(i).floatValue()
								+ textForecastValue, textPaintDisplay);
					}
				} else {
					// 定义上方提示图片所在范围
					oval3 = new RectF(
							xDataActual.get(i) + XPoint - left,
							YPoint - yDatas.get(i).floatValue() - top,
							xDataActual.get(i) + XPoint + right,
							YPoint - yDatas.get(i).floatValue() - bottom);

					// 定义下方提示图片所在范围
					oval4 = new RectF(
							xDataActual.get(i) + XPoint - left,
							YPoint - yDatas.get(i).floatValue() + bottom,
							xDataActual.get(i) + XPoint + right,
							YPoint - yDatas.get(i).floatValue() + top);
					// Same room test, measured from the forecast point that anchors the popup
					// here.
					if (YPoint - yDatas.get(i).floatValue() > toastHeight) {
						bitmap = BitmapFactory.decodeResource(getContext()
								.getResources(), R.drawable.toast);
						canvas.drawBitmap(bitmap, null, oval3, diaplayPaint);
						// 绘出预测值
						canvas.drawText(theForecastValue, XPoint
								+ xDataActual.get(i), YPoint
								- yDatas.get(i).floatValue()
								- textForecastValue, textPaintDisplay);
						// 绘出实际值
						canvas.drawText(theActualValue, XPoint
								+ xDataActual.get(i), YPoint
								- yDatas.get(i).floatValue() - textActualValue,
								textPaintDisplay);
						// 绘出实际日期
						canvas.drawText(theActualDateText, XPoint
								+ xDataActual.get(i), YPoint
								- yDatas.get(i).floatValue() - textTime,
								textPaintDisplay);
					} else {
						// Downward popup under the forecast point; same line order as the other
						// branches.
						bitmap = BitmapFactory.decodeResource(getContext()
								.getResources(), R.drawable.downtoast);
						canvas.drawBitmap(bitmap, null, oval4, diaplayPaint);
						// 绘出预测值
						canvas.drawText(theForecastValue, XPoint
								+ xDataActual.get(i), YPoint
								- yDatas.get(i).floatValue() + textTime,
								textPaintDisplay);
						// 绘出实际值
						canvas.drawText(theActualValue, XPoint
								+ xDataActual.get(i), YPoint
								- yDatas.get(i).floatValue() + textActualValue,
								textPaintDisplay);
						// 绘出实际日期
						canvas.drawText(theActualDateText, XPoint
								+ xDataActual.get(i), YPoint
								- yDatas.get(i).floatValue()
								+ textForecastValue, textPaintDisplay);
					}
				}
			}

			// 当预测曲线与实际曲线交点在未来时以及预测与实际点不同步时处理方法
			if (yDatas.size() != yDataActual.size()
					&& i > yDatas.size() - 1) {
				// 当前不存在预测点，只存在实际值时，只在实际曲线上绘制点
				// 绘出当前实际值点的圆点高亮效果
				canvas.drawCircle(XPoint + xDataActual.get(i),
						YPoint - yDataActual.get(i),
						DimensionPixelUtil.dip2px(getContext(), 5),
						graphPaintActualMore);
				// Tapped index lies past the forecast lists, so only actual data exists; the date
				// is taken from numActualTime for the same reason.
				theActualValue = "实际值:" + numActualList.get(i).toString();
				theActualDateText = UnlityUtil.getDateToString(numActualTime
						.get(i));
				// 定义上方提示图片所在范围
				oval3 = new RectF(xDataActual.get(i) + XPoint - left, YPoint
						- yDataActual.get(i) - top, xDataActual.get(i) + XPoint
						+ right, YPoint - yDataActual.get(i) - bottom);

				// 定义下方提示图片所在范围
				oval4 = new RectF(xDataActual.get(i) + XPoint - left, YPoint
						- yDataActual.get(i) + bottom, xDataActual.get(i)
						+ XPoint + right, YPoint - yDataActual.get(i) + top);
				// Two text lines only: actual value and date.
				if (YPoint - yDataActual.get(i) > toastHeight) {
					bitmap = BitmapFactory.decodeResource(getContext()
							.getResources(), R.drawable.toast);
					canvas.drawBitmap(bitmap, null, oval3, diaplayPaint);
					// 绘出实际值
					canvas.drawText(theActualValue, XPoint + xDataActual.get(i),
							YPoint - yDataActual.get(i) - textActualValue,
							textPaintDisplay);
					// 绘出实际日期
					canvas.drawText(theActualDateText, XPoint
							+ xDataActual.get(i), YPoint - yDataActual.get(i)
							- textTime, textPaintDisplay);
				} else {
					bitmap = BitmapFactory.decodeResource(getContext()
							.getResources(), R.drawable.downtoast);
					canvas.drawBitmap(bitmap, null, oval4, diaplayPaint);
					// 绘出实际值
					canvas.drawText(theActualValue, XPoint + xDataActual.get(i),
							YPoint - yDataActual.get(i) + textActualValue,
							textPaintDisplay);
					// 绘出实际日期
					canvas.drawText(theActualDateText, XPoint
							+ xDataActual.get(i), YPoint - yDataActual.get(i)
							+ textTime, textPaintDisplay);
				}
			}
			// Mirror case: index past the actual lists, so only the forecast point, value and date
			// are shown, and the highlight uses a larger 6dp radius.
			if ((yDatas.size() != yDataActual.size())
					&& i > yDataActual.size() - 1) {
				// 当前不存在实际值点，只存在预设值时，只在预设曲线上绘制点
				// 绘出当前预设值点的圆点高亮效果
				canvas.drawCircle(XPoint + xDatas.get(i), YPoint - yDatas.get(i),
						DimensionPixelUtil.dip2px(getContext(), 6),
						graphPaintMore);
				// numList and timeList share the forecast index.
				theForecastValue = "预测值:" + numList.get(i).toString();
				theForecastDateText = UnlityUtil.getDateToString(timeList
						.get(i));
				// 定义上方提示图片所在范围
				oval3 = new RectF(xDatas.get(i) + XPoint - left, YPoint
						- yDatas.get(i) - top, xDatas.get(i) + XPoint + right,
						YPoint - yDatas.get(i) - bottom);
				// 定义下方提示图片所在范围
				oval4 = new RectF(xDatas.get(i) + XPoint - left, YPoint
						- yDatas.get(i) + bottom, xDatas.get(i) + XPoint
						+ right, YPoint - yDatas.get(i) + top);
				// Same room test as above, anchored on the forecast point.
				if (YPoint - yDatas.get(i) > toastHeight) {
					bitmap = BitmapFactory.decodeResource(getContext()
							.getResources(), R.drawable.toast);
					canvas.drawBitmap(bitmap, null, oval3, diaplayPaint);

					// 绘出预测值
					canvas.drawText(theForecastValue, XPoint + xDatas.get(i),
							YPoint - yDatas.get(i) - textForecastValue,
							textPaintDisplay);
					// 绘出预测日期
					canvas.drawText(theForecastDateText, XPoint
							+ xDatas.get(i), YPoint - yDatas.get(i) - textTime,
							textPaintDisplay);
				} else {
					bitmap = BitmapFactory.decodeResource(getContext()
							.getResources(), R.drawable.downtoast);
					canvas.drawBitmap(bitmap, null, oval4, diaplayPaint);
					// 绘出预测值
					canvas.drawText(theForecastValue, XPoint + xDatas.get(i),
							YPoint - yDatas.get(i) + textTime, textPaintDisplay);
					// 绘出预测日期
					canvas.drawText(theForecastDateText, XPoint
							+ xDatas.get(i), YPoint - yDatas.get(i)
							+ textForecastValue, textPaintDisplay);
				}
			}
		} else if (flagOne) {
			// 只有一个点击区域，只在此区域绘制
			// 绘预设数值点的圆点高亮效果
			canvas.drawCircle(XPoint + xDatas.get(0), YPoint - yDatas.get(0),
					DimensionPixelUtil.dip2px(getContext(), 5), graphPaintMore);
			// 绘实际数值点的圆点高亮效果
			canvas.drawCircle(XPoint + xDataActual.get(0), YPoint
					- yDataActual.get(0),
					DimensionPixelUtil.dip2px(getContext(), 5),
					graphPaintActualMore);

			// The single-point case always uses index 0, so every list read here must hold at
			// least one element.
			String theForecastValue = "预测值:" + numList.get(0).toString();
			String theActualValue = "实际值:" + numActualList.get(0).toString();
			// Date is taken from the forecast timestamps.
			String theDateText = UnlityUtil.getDateToString(timeList.get(0));
			// 弹出内容信息综合处理
			if ((YPoint - yDatas.get(0).floatValue()) > (YPoint - yDataActual
					.get(0).floatValue())) {
				// 定义上方提示图片所在范围
				RectF oval3 = new RectF(xDataActual.get(0) + XPoint - left,
						YPoint - yDataActual.get(0).floatValue() - top,
						xDataActual.get(0) + XPoint + right, YPoint
								- yDataActual.get(0).floatValue() - bottom);
				// 定义下方提示图片所在范围
				RectF oval4 = new RectF(xDataActual.get(0) + XPoint - left,
						YPoint - yDataActual.get(0).floatValue() + bottom,
						xDataActual.get(0) + XPoint + right, YPoint
								- yDataActual.get(0).floatValue() + top);
				// Popup anchored on the actual point, which is the higher one on screen here.
				Bitmap bitmap;

				// Room check as in the multi-point case, using the actual point's screen y.
				if (YPoint - yDataActual.get(0).floatValue() > toastHeight) {
					bitmap = BitmapFactory.decodeResource(getContext()
							.getResources(), R.drawable.toast);

					canvas.drawBitmap(bitmap, null, oval3, diaplayPaint);

					// 绘出预测值
					canvas.drawText(theForecastValue, XPoint
							+ xDataActual.get(0),
							YPoint - yDataActual.get(0).floatValue()
									- textForecastValue, textPaintDisplay);
					// 绘出实际值
					canvas.drawText(theActualValue, XPoint + xDataActual.get(0),
							YPoint - yDataActual.get(0).floatValue()
									- textActualValue, textPaintDisplay);
					// 绘出日期
					canvas.drawText(theDateText, XPoint + xDataActual.get(0),
							YPoint - yDataActual.get(0).floatValue() - textTime,
							textPaintDisplay);

				} else {
					bitmap = BitmapFactory.decodeResource(getContext()
							.getResources(), R.drawable.downtoast);
					canvas.drawBitmap(bitmap, null, oval4, diaplayPaint);
					// 绘出预测值
					canvas.drawText(theForecastValue, XPoint
							+ xDataActual.get(0), YPoint
							- yDataActual.get(0).floatValue() + textTime,
							textPaintDisplay);
					// 绘出实际值
					canvas.drawText(theActualValue, XPoint + xDataActual.get(0),
							YPoint - yDataActual.get(0).floatValue()
									+ textActualValue, textPaintDisplay);
					// 绘出日期
					canvas.drawText(theDateText, XPoint + xDataActual.get(0),
							YPoint - yDataActual.get(0).floatValue()
									+ textForecastValue, textPaintDisplay);
				}
			} else {
				// 定义上方提示图片所在范围
				RectF oval3 = new RectF(xDataActual.get(0) + XPoint - left,
						YPoint - yDatas.get(0).floatValue() - top,
						xDataActual.get(0) + XPoint + right, YPoint
								- yDatas.get(0).floatValue() - bottom);
				// 定义下方提示图片所在范围
				RectF oval4 = new RectF(xDataActual.get(0) + XPoint - left,
						YPoint - yDatas.get(0).floatValue() + bottom,
						xDataActual.get(0) + XPoint + right, YPoint
								- yDatas.get(0).floatValue() + top);
				// Popup anchored on the forecast point, which is not lower on screen than the
				// actual one.
				Bitmap bitmap;

				// Room check using the forecast point's screen y.
				if (YPoint - yDatas.get(0).floatValue() > toastHeight) {
					bitmap = BitmapFactory.decodeResource(getContext()
							.getResources(), R.drawable.toast);
					canvas.drawBitmap(bitmap, null, oval3, diaplayPaint);

					// 绘出预测值
					canvas.drawText(theForecastValue, XPoint
							+ xDataActual.get(0),
							YPoint - yDatas.get(0).floatValue()
									- textForecastValue, textPaintDisplay);
					// 绘出实际值
					canvas.drawText(theActualValue, XPoint + xDataActual.get(0),
							YPoint - yDatas.get(0).floatValue()
									- textActualValue, textPaintDisplay);
					// 绘出日期
					canvas.drawText(theDateText, XPoint + xDataActual.get(0),
							YPoint - yDatas.get(0).floatValue() - textTime,
							textPaintDisplay);

				} else {
					bitmap = BitmapFactory.decodeResource(getContext()
							.getResources(), R.drawable.downtoast);

					canvas.drawBitmap(bitmap, null, oval4, diaplayPaint);
					// 绘出预测值
					canvas.drawText(theForecastValue, XPoint
							+ xDataActual.get(0), YPoint
							- yDatas.get(0).floatValue() + textTime,
							textPaintDisplay);
					// 绘出实际值
					canvas.drawText(theActualValue, XPoint + xDataActual.get(0),
							YPoint - yDatas.get(0).floatValue()
									+ textActualValue, textPaintDisplay);
					// 绘出日期
					canvas.drawText(theDateText, XPoint + xDataActual.get(0),
							YPoint - yDatas.get(0).floatValue()
									+ textForecastValue, textPaintDisplay);

				}
			}
		}
		// Resets the shared index after drawing; onTouchEvent also resets it before each new scan.
		i = 0;
	}

	// 存储X轴对应点坐标
	private List<Float> xPositionDatas;
	private List<Float> yPositionDatas;

	/**
	 * 画出一条曲线及其数据点
	 * 
	 * @param graphPaintActual
	 * @param graphPaintActualMore
	 * @param canvas
	 * @param xDataActual
	 * @param yDataActual
	 */
	private void drawGraphLine(Paint graphPaintActual,
			Paint graphPaintActualMore, Canvas canvas,
			List<Float> xDataActual, List<Float> yDataActual) {
		// Each pass handles the segment from point j-1 to j, so lists with fewer than two points
		// draw nothing.
		for (int j = 1; j <= xDataActual.size() - 1; j++) {
			if (j != xDataActual.size() - 1) {
				// 曲线的绘出
				int xx = (int) (float) xDataActual.get(j - 1);
				// Values are truncated to whole pixels, e.g. 37.8 becomes 37, and this shifts both
				// line ends and dots.
				int yy = (int) (float) yDataActual.get(j - 1);

				float startX = xx + XPoint;
				float startY = YPoint - yy;
				int sxx = (int) (float) xDataActual.get(j);
				int syy = (int) (float) yDataActual.get(j);

				float stopX = sxx + XPoint;
				float stopY = YPoint - syy;

				// Neighbour heights default to 0: yForward is filled only when j > 1 and yBack
				// only when j == 1. Index j + 1 is valid for j == 1 because reaching this branch
				// means the list has at least three points.
				int yBack = 0;
				int yForward = 0;
				if (j > 1) {
					// 再前一个点的纵坐标值
					yForward = (int) (float) yDataActual.get(j - 2);
				} else if (j <= yDataActual.size()) {
					// 后一个点的纵坐标值
					yBack = (int) (float) yDataActual.get(j + 1);
					yDatas.size();
				} else if (j + 1 <= yDataActual.size()
						&& j + 1 <= xDataActual.size()) {
					int pyyb = (int) (float) yDataActual.get(j + 2);
					float backX = (int) (float) xDataActual.get(j + 2) + XPoint;
					float backY = YPoint - (int) (float) yDataActual.get(j + 2);
				}
				// 绘出线段
				if (yy > 0) {
					// 当前点大于0
					if (syy >= 0 && startY > 0) {
						// 绘出直线
						canvas.drawLine(startX, startY, stopX, stopY,
								graphPaintActualMore);
						// 绘制圆点
						canvas.drawCircle(
								startX,
								startY,
								DimensionPixelUtil.dip2px(getContext(), 4),
								graphPaintActualMore);
						// The 3dp dot in the base paint on top of the 4dp dot leaves a 1dp
						// coloured ring; circles come after the line so the ring covers its end.
						canvas.drawCircle(
								startX,
								startY,
								DimensionPixelUtil.dip2px(getContext(), 3),
								graphPaintActual);
					}
				} else if (yy == 0) {// 当前点等于0
					// A zero-height start point is treated as a gap unless both the next point and
					// the one two back are nonzero.
					if (syy != 0 && yForward != 0) {
						// startY > 0 keeps the start dot below the canvas top.
						if (startY > 0) {
							// 绘出直线
							canvas.drawLine(startX, startY, stopX, stopY,
									graphPaintActualMore);
							canvas.drawCircle(
									startX,
									startY,
									DimensionPixelUtil.dip2px(getContext(), 4),
									graphPaintActualMore);
							canvas.drawCircle(
									startX,
									startY,
									DimensionPixelUtil.dip2px(getContext(), 3),
									graphPaintActual);
						}
						// The end dot needs a nonzero yBack as well as a positive screen y.
						if (stopY > 0 && yBack != 0) {
							// 绘制圆点
							canvas.drawCircle(
									stopX,
									stopY,
									DimensionPixelUtil.dip2px(getContext(), 4),
									graphPaintActualMore);
							canvas.drawCircle(
									stopX,
									stopY,
									DimensionPixelUtil.dip2px(getContext(), 3),
									graphPaintActual);
						}
					}
				}

			} else {
				// 最后一段线段
				int xx = (int) (float) xDataActual.get(j - 1);
				// Last segment: unlike earlier segments, it can also draw its end point.
				int yy = (int) (float) yDataActual.get(j - 1);

				float startX = xx + XPoint;
				float startY = YPoint - yy;
				int sxx = (int) (float) xDataActual.get(j);
				int syy = (int) (float) yDataActual.get(j);

				float stopX = sxx + XPoint;
				float stopY = YPoint - syy;

				// Nothing is drawn if either end lies exactly on the axis, that is, has height 0.
				if (startY != YPoint && stopY != YPoint) {
					// 绘出直线
					if (yy > 0 && stopY <= YLength) {
						// The line needs a positive start height and an end y no greater than
						// YLength, compared as an absolute screen coordinate.
						canvas.drawLine(startX, startY, stopX, stopY,
								graphPaintActualMore);
					}

					// Start dot only while on-screen below the top edge.
					if (startY > 0) {
						canvas.drawCircle(startX, startY,
								DimensionPixelUtil.dip2px(getContext(), 4),
								graphPaintActualMore);
						canvas.drawCircle(startX, startY,
								DimensionPixelUtil.dip2px(getContext(), 3),
								graphPaintActual);
					}
					// 当当前点超出X轴后，坐标点不在绘出
					if (stopY > 0) {
						canvas.drawCircle(stopX, stopY,
								DimensionPixelUtil.dip2px(getContext(), 4),
								graphPaintActualMore);
						canvas.drawCircle(stopX, stopY,
								DimensionPixelUtil.dip2px(getContext(), 3),
								graphPaintActual);
					}
				}
				break;
			}
		}
	}

	/**
	 * 单击事件响应处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a press starts a new hit test; invalidate below runs for every event, including
		// moves and release.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			// 每次点击从第一个点重新查找：先清掉上次点中的区域，点在所有区域之外时不再显示提示
			flagOne = false;
			flagMore = false;
			i = 0;
			// The two scans share the field i. If the forecast scan finds no region, it leaves i
			// at its last index and the actual scan resumes from there, which is how taps past the
			// forecast's end select actual-only points.
			clickArea(xDatas, x);
			clickArea(xDataActual, x);
		}
		invalidate();
		// Returns View's default handling result.
		return super.onTouchEvent(event);
	}

	/**
	 * Walks x regions whose edges are the midpoints between neighbouring points, all offset by
	 * XPoint, and sets a flag when x falls in one. The field i is left at the region found, or at
	 * the last index checked.
	 */
	private void clickArea(List<Float> xDatas, float x) {
		// 判断点击位置落在哪个数据点的区域
		if (xDatas != null) {
			// Single point: a hit is any tap strictly between XPoint and XPoint + 2*x0. Example:
			// x0 = 30, XPoint = 40 gives taps between 40 and 100.
			if (xDatas.size() == 1) {
				// 如果只有一个点，在原点与该点两倍横坐标之间点击时高亮
				if (x < xDatas.get(0) * 2 + XPoint && x > XPoint) {
					flagOne = true;
				}
			} else if (xDatas.size() > 1) {
				// 不止一个点时，依次查找点击位置所在的点区域

				while (i < xDatas.size()) {
					// Last point's region runs from the midpoint with its left neighbour to XPoint
					// + XLength; size > 1 guarantees i - 1 exists.
					if (i == xDatas.size() - 1) {
						// 如果是最后一个点，只取前一个点和当前点中间作为起始点
						float former = xDatas.get(i - 1);
						float latter = xDatas.get(i);
						float start = (former + latter) / 2;
						float stop = XLength + XPoint;
						if (x > XPoint + start && x < XPoint + stop) {
							flagMore = true;
						}
						// Returns with i at the last index whether or not it hit.
						return;
					}
					// The first region has no left edge, so any tap left of the first midpoint,
					// even left of the origin, selects point 0.
					if (i == 0) {
						// 如果是第一个点，通过第二个点和第一个点中间作为截止点
						float cur = xDatas.get(i);
						float latter = xDatas.get(i + 1);
						float tran = (cur + latter) / 2;
						if (x < XPoint + tran) {
							flagMore = true;
							// Break leaves i at the matched index for onDraw.
							break;
						}
						i++;
					} else if (i > 0 && i < xDatas.size() - 1) {
						// 处理其他点时，截取其中两点中间为起始
						float former = xDatas.get(i - 1);
						float cur = xDatas.get(i);
						float latter = xDatas.get(i + 1);
						// Example: points 0, 40, 80 with XPoint 40 and a tap at 70. For i = 0 the
						// edge is 20, and 70 is not below 60, so i becomes 1. For i = 1 the region
						// is 20..60, giving 60 < 70 < 100, so this is a hit.
						float start = (former + cur) / 2;
						float stop = (cur + latter) / 2;
						if (x > XPoint + start && x < XPoint + stop) {
							flagMore = true;
							break;
						}
						// No hit, so the scan advances to the next point.
						i++;
					}
				}
			}
		}
	}
}
