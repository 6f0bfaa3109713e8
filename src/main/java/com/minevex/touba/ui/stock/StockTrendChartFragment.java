/*
 * Draws a forecast-versus-actual line chart from six arrays in the fragment arguments: one set for
 * a 5-day series and one for a 30-day series. initView reads the arguments and draws once, and
 * each later radio button change clears the container and redraws. getDataAndDraw splits each date
 * index into forecast and actual points, using -1 as the missing marker. It turns day gaps into X
 * pixels and values into Y pixels, builds Y-axis labels, and hands everything to loadView, which
 * adds a new XYGraphView. The checked button sets the X scale: 7 or 18 days per 80dp step.
 */
package com.minevex.touba.ui.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.minevex.touba.R;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.utils.DimensionPixelUtil;
import com.minevex.touba.utils.UnlityUtil;
import com.minevex.touba.view.XYGraphView;

import java.util.ArrayList;
import java.util.List;

public class StockTrendChartFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener
{
	private RadioGroup radioGroup;
	private LinearLayout llytLayout;
	/**
	 * Dates of the 5-day series; each index lines up with both 5-day value arrays, and index 0 is
	 * the reference date for every X offset.
	 */
	private ArrayList<String> d5ChartXVals;
	/**
	 * Passed to getDataAndDraw as the forecast values, with -1 where a date has no value.
	 */
	private float[] d5ChartYVals1;
	/**
	 * Passed as the actual values, with -1 where a date has no value.
	 */
	private float[] d5ChartYVals2;
	private ArrayList<String> d30ChartXVals;
	private float[] d30ChartYVals1;
	private float[] d30ChartYVals2;
	private RadioButton rbShortLine;
	private RadioButton rbLongLine;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_stock_trend, container, false);
		initView(view);
		return view;
	}

	private void initView(View view)
	{
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		llytLayout = (LinearLayout) view.findViewById(R.id.llyt_xy_graph);
		rbShortLine = (RadioButton) view.findViewById(R.id.rb_short_line);
		rbLongLine = (RadioButton) view.findViewById(R.id.rb_long_line);
		// Reads the arguments and draws right away, so llytLayout and both radio buttons must be
		// looked up before this call.
		initBundleData();
		// Registered after the first draw, so only later changes of the checked button trigger a
		// redraw.
		radioGroup.setOnCheckedChangeListener(this);

	}

	private void initBundleData()
	{
		// The fragment needs an arguments Bundle holding all six keys before its view is created.
		Bundle bundle = getArguments();
		d5ChartXVals = bundle.getStringArrayList("d5ChartXVals");
		d5ChartYVals1 = bundle.getFloatArray("d5ChartYVals1");
		d5ChartYVals2 = bundle.getFloatArray("d5ChartYVals2");
		d30ChartXVals = bundle.getStringArrayList("d30ChartXVals");
		d30ChartYVals1 = bundle.getFloatArray("d30ChartYVals1");
		d30ChartYVals2 = bundle.getFloatArray("d30ChartYVals2");

		getDataAndDraw(d5ChartXVals, d5ChartYVals1, d5ChartYVals2, true);
	}

	/**
	 * tag only matters for indexes that have a forecast but no actual value: their forecast points
	 * are kept when true (5-day data) and dropped when false (30-day data). The loop runs over
	 * d5ActualList.length, so the forecast array and the date list must be at least as long.
	 */
	private void getDataAndDraw(ArrayList<String> d5TimeArrayList, float[] d5ForecastList, float[] d5ActualList, boolean tag)
	{
		List<Float> xD5ActualList = new ArrayList<Float>();// 实际数据坐标集合
		List<Float> xD5ActualListSecond = new ArrayList<Float>();// 实际数据坐标集合(第二次存储)
		List<Float> yD5DataActualList = new ArrayList<Float>();// 实际数据值集合
		List<String> d5ActualTime = new ArrayList<String>();// 实际数据时间集合
		List<Integer> yActualData = new ArrayList<Integer>();// 原始Y数据

		List<Float> xD5ForecastList = new ArrayList<Float>();
		List<Float> xD5ForecastListSecond = new ArrayList<Float>();
		List<Float> yD5DataForecastList = new ArrayList<Float>();// 原始预测数据
		List<String> d5ForecastTime = new ArrayList<String>();// 预测数据时间集合
		List<Integer> yForecastData = new ArrayList<Integer>();// 原始Y数据

		List<String> yNumList = new ArrayList<String>();
		List<Float> yData = new ArrayList<Float>();
		List<Float> yDataActual = new ArrayList<Float>();
		
		// Per index: forecast only gives a forecast point if tag is set; actual only gives a 0
		// forecast plus an actual point; both give one point of each; both -1 gives nothing.
		for (int i = 0; i < d5ActualList.length; i++)
		{
			if (d5ActualList[i] == -1&&d5ForecastList[i]!=-1)
			{
				if (tag)
				{
					// 原始Y数据
					int num = (int) (d5ForecastList[i]);
					yForecastData.add(num);
					yD5DataForecastList.add(d5ForecastList[i]);

					// The day gap between the first date and this one becomes the X offset.
					int days = UnlityUtil.getGapCount(UnlityUtil.getDateOfTime(d5TimeArrayList.get(0)),
							UnlityUtil.getDateOfTime(d5TimeArrayList.get(i)));
					// Both X scales are stored: 80dp per 7 days for the short view and 80dp per 18
					// days for the long one. A 14-day gap therefore lands two 80dp steps out on
					// the first scale and 14/18 of one step on the second.
					float xD5ForecastPointer = DimensionPixelUtil.dip2px(getActivity(), 80) / 7 * days;
					float xD5ForecastPointerSecond = DimensionPixelUtil.dip2px(getActivity(), 80) / 18 * days;
					xD5ForecastListSecond.add(xD5ForecastPointerSecond);
					xD5ForecastList.add(xD5ForecastPointer);
					// 日期
					d5ForecastTime.add(String.valueOf(UnlityUtil.getTimeZoonTo(d5TimeArrayList.get(i))));
				}
			}
			else
			{
				if (d5ForecastList[i] == -1)
				{
					if (d5ActualList[i] != -1)
					{
						// The forecast is missing but the actual value exists, so a 0 forecast is
						// recorded at this date. The minimum rule below treats a forecast minimum
						// of 0 as this placeholder.
						yForecastData.add(0);
						yD5DataForecastList.add(0.0f);
						int days = UnlityUtil.getGapCount(UnlityUtil.getDateOfTime(d5TimeArrayList.get(0)),
								UnlityUtil.getDateOfTime(d5TimeArrayList.get(i)));
						float xD5ForecastPointer = DimensionPixelUtil.dip2px(getActivity(), 80) / 7 * days;
						float xD5ForecastPointerSecond = DimensionPixelUtil.dip2px(getActivity(), 80) / 18 * days;
						xD5ForecastListSecond.add(xD5ForecastPointerSecond);
						xD5ForecastList.add(xD5ForecastPointer);
						d5ForecastTime.add(String.valueOf(UnlityUtil.getTimeZoonTo(d5TimeArrayList.get(i))));
					}
				}
				else
				{
					if (d5ActualList[i] == -1)
					{
						yActualData.add(0);
						yD5DataActualList.add(0.0f);
						// 横坐标 日期
						int days = UnlityUtil.getGapCount(
								UnlityUtil.getDateOfTime(d5TimeArrayList.get(0)),
								UnlityUtil.getDateOfTime(d5TimeArrayList.get(i)));
						float xD5ActualPointer = DimensionPixelUtil.dip2px(getActivity(), 80) / 7 * days;
						float xD5ActualPointerSecond = DimensionPixelUtil.dip2px(getActivity(), 80) / 18 * days;
						xD5ActualListSecond.add(xD5ActualPointerSecond);
						xD5ActualList.add(xD5ActualPointer);
						d5ActualTime.add(String.valueOf(UnlityUtil.getTimeZoonTo(d5TimeArrayList.get(i))));
					}
					else
					{
						int num = (int) d5ForecastList[i];
						yForecastData.add(num);
						yD5DataForecastList.add(d5ForecastList[i]);
						int days = UnlityUtil.getGapCount(
								UnlityUtil.getDateOfTime(d5TimeArrayList.get(0)),
								UnlityUtil.getDateOfTime(d5TimeArrayList.get(i)));
						float xD5ForecastPointer = DimensionPixelUtil.dip2px(getActivity(), 80) / 7 * days;
						float xD5ForecastPointerSecond = DimensionPixelUtil.dip2px(getActivity(), 80) / 18 * days;
						xD5ForecastListSecond.add(xD5ForecastPointerSecond);
						xD5ForecastList.add(xD5ForecastPointer);
						d5ForecastTime.add(String.valueOf(UnlityUtil.getTimeZoonTo(d5TimeArrayList.get(i))));
					}
				}
				
				// Runs for every index with an actual value, after the forecast branches above.
				if (d5ActualList[i] != -1)
				{
					// 原始Y数据
					int num = (int) (d5ActualList[i]);
					yActualData.add(num);
					yD5DataActualList.add(d5ActualList[i]);
					// 横座标 日期
					int days = UnlityUtil.getGapCount(
							UnlityUtil.getDateOfTime(d5TimeArrayList.get(0)),
							UnlityUtil.getDateOfTime(d5TimeArrayList.get(i)));
					float xD5ActualPointer = DimensionPixelUtil.dip2px(getActivity(), 80) / 7 * days;
					float xD5ActualPointerSecond = DimensionPixelUtil.dip2px(getActivity(), 80) / 18 * days;
					xD5ActualListSecond.add(xD5ActualPointerSecond);
					xD5ActualList.add(xD5ActualPointer);
					// 日期
					d5ActualTime.add(String.valueOf(UnlityUtil.getTimeZoonTo(d5TimeArrayList.get(i))));
				}
			}
		}
		// 筛选预测数据的最大值与最小值
				int maxNum = 0;
				int minNum = 0;
				int yMin = 0;
				int yMax = 0;
				int maxNumActual = 0;
				int minNumActual = 0;
				// Values were truncated to int when collected. With no forecast points, maxNum and
				// minNum stay 0.
				if (yForecastData.size() != 0) {
					maxNum = UnlityUtil.getMax(yForecastData);
					minNum = UnlityUtil.getMin(yForecastData);
				}
				if (yActualData.size() != 0) {
					maxNumActual = UnlityUtil.getMax(yActualData);
					minNumActual = UnlityUtil.getMin(yActualData);
				}
				int[] maxMin = { yMax, yMin, maxNumActual, minNumActual };
				int max = maxMin[0];
				int min = maxMin[0];
				for (int m = 0; m < maxMin.length; m++) {
					if (max < maxMin[m]) {
						max = maxMin[m];
					} else if (min > maxMin[m]) {
						min = maxMin[m];
					}
				}
				// The top of the range comes from the larger maximum and the bottom from the
				// smaller minimum, except that a forecast minimum of 0 falls back to the actual
				// minimum. Both bounds pass through getYmax4 or getYmin4.
				if (yForecastData.size() != 0) {
					if (maxNum > maxNumActual) {
						yMax = UnlityUtil.getYmax4(maxNum);
					} else {
						yMax = UnlityUtil.getYmax4(maxNumActual);
					}
					if (minNum > minNumActual) {
						yMin = UnlityUtil.getYmin4(minNumActual);
					} else if (minNum == 0) {
						yMin = UnlityUtil.getYmin4(minNumActual);
					} else {
						yMin = UnlityUtil.getYmin4(minNum);
					}
				} else {
					yMax = UnlityUtil.getYmax4(maxNumActual);
					yMin = UnlityUtil.getYmin4(minNumActual);
		
				}
				// Counts 4-unit steps between the bounds by integer division. For example, yMin 20
				// and yMax 36 give 4, so the labels built below are 20, 24, 28, 32 and 36.
				int intervals = (yMax - yMin) / 4;

		
		// Y 列表
		for (int n = 0; n < intervals + 1; n++) {
			int yNum = yMin + n * 4;
			String y = String.valueOf(yNum);
			yNumList.add(y);
		}
		// 标点位置
		for (int i = 0; i < yD5DataForecastList.size(); i++) {
			float dataFirst = yD5DataForecastList.get(i);
			// Scales a value into 240dp against (intervals + 1) * 4 units. With yMin 20 and
			// intervals 4, a value of 28 lands at 8/20 of 240dp.
			float y = (dataFirst - yMin)
					* DimensionPixelUtil.dip2px(getActivity(), 240) / ((intervals + 1) * 4);
			yData.add(y);
		}
		for (int j = 0; j < yD5DataActualList.size(); j++) {
			float dataFirst = yD5DataActualList.get(j);
			float y = (dataFirst - yMin)
					* DimensionPixelUtil.dip2px(getActivity(), 240) / ((intervals + 1) * 4);
			yDataActual.add(y);
		}
		
		// Picks the X list that matches the checked button; if neither button is checked, nothing
		// is added to the container.
		if(rbShortLine.isChecked())
		{
			loadView(7, d5TimeArrayList, yNumList, xD5ForecastList, yData, xD5ActualList, yDataActual, yD5DataForecastList, yD5DataActualList, d5ForecastTime, d5ActualTime);
		}else if(rbLongLine.isChecked())
		{
			loadView(18, d5TimeArrayList, yNumList, xD5ForecastListSecond, yData, xD5ActualListSecond, yDataActual, yD5DataForecastList, yD5DataActualList, d5ForecastTime, d5ActualTime);
		}
		
		
	}
	/**
	 * Builds bottom labels at day, 2*day and 3*day after the first date, so they line up with the
	 * 80dp-per-day-count scale the caller chose. Each call adds a fresh graph to llytLayout.
	 */
	private void loadView(int day,ArrayList<String> d5TimeArrayList,List<String> yNumList,List<Float> xD5ForecastList,List<Float> yData,List<Float> xD5ActualList, List<Float> yDataActual,List<Float> yD5DataForecastList,List<Float> yD5DataActualList,List<String> d5ForecastTime,List<String> d5ActualTime)
	{
		String dateOne = UnlityUtil.ConverToString(UnlityUtil.getDateAfter(
				UnlityUtil.getDateOfTime(d5TimeArrayList
						.get(0)),day));
		String dateTwo = UnlityUtil.ConverToString(UnlityUtil.getDateAfter(
				UnlityUtil.getDateOfTime(d5TimeArrayList
						.get(0)),day*2));
		String dateThree = UnlityUtil.ConverToString(UnlityUtil.getDateAfter(
				UnlityUtil.getDateOfTime(d5TimeArrayList
						.get(0)),day*3));
		// Keeps the text after the first '-'. A string without '-' gives indexOf -1, so the whole
		// string is kept.
		String labelOne = dateOne.substring(dateOne.indexOf("-") + 1);
		String labelTwo = dateTwo.substring(dateTwo.indexOf("-") + 1);
		String labelThree = dateThree.substring(dateThree.indexOf("-") + 1);
		XYGraphView graphView = new XYGraphView(getActivity());
		// The empty first label sits at the origin, before the three dated ones.
		String[] labels = { "", labelOne, labelTwo, labelThree};
		graphView.SetInfo(labels,// 底部时间
				yNumList,// Y 轴
				xD5ForecastList,// 预测横坐标
				yData, xD5ActualList, yDataActual, yD5DataForecastList,
				yD5DataActualList, d5ForecastTime, d5ActualTime);
		llytLayout.addView(graphView);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Each draw adds a new graph view, so the old one is removed first; otherwise the graphs
		// would pile up in the container.
		llytLayout.removeAllViews();
		switch (checkedId)
		{
			case R.id.rb_short_line:
				rbLongLine.setSelected(false);
				// getDataAndDraw reads the checked state itself, so the 5-day data is drawn at the
				// 7-day scale here and the 30-day data at the 18-day scale below.
				getDataAndDraw(d5ChartXVals, d5ChartYVals1, d5ChartYVals2, true);
				break;
			case R.id.rb_long_line:
				rbShortLine.setSelected(false);
				getDataAndDraw(d30ChartXVals, d30ChartYVals1, d30ChartYVals2,false);
				break;
			default:
				break;
		}
	}
}
