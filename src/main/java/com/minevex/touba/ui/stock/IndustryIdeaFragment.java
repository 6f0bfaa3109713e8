/*
 * Draws a three-slice pie chart of opinion totals taken from a ChartBean list in the "list"
 * argument. onCreateView finds the chart and calls initChart. initChart sets up display options
 * (percent values, no hole, no rotation, no legend) and then calls setData. setData sums totalVal
 * by keyType into three buckets and binds them to fixed labels and colours, and the chart is
 * redrawn.
 */
package com.minevex.touba.ui.stock;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minevex.touba.Constants;
import com.minevex.touba.R;
import com.minevex.touba.bean.response.ChartBean;
import com.minevex.touba.ui.base.BaseFragment;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.ArrayList;

/**
 * 行业观点 饼状图（看好 / 中性 / 看淡）
 */
public class IndustryIdeaFragment extends BaseFragment {

	private PieChart mChart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_industry_idea, container, false);
		mChart = (PieChart) view.findViewById(R.id.pieChart);
		initChart();
		return view;
	}

	private void initChart() {
		// With percent values on, each slice shows its share of the three sums together. For
		// example, sums of 6, 3 and 1 are drawn as 60%, 30% and 10% through the PercentFormatter
		// set in setData.
		mChart.setUsePercentValues(true);
		mChart.setDescription("");
		mChart.setDrawHoleEnabled(false);
		mChart.setRotationAngle(0);
		mChart.setRotationEnabled(false);
		setData();
		Legend l = mChart.getLegend();
		l.setEnabled(false);
	}

	private void setData() {
		// The arguments must hold a ChartBean list under "list". Every item is added to exactly
		// one of the three sums.
		ArrayList<ChartBean> list = getArguments().getParcelableArrayList("list");
		float good = 0; // 看好
		float normal = 0; // 中性
		float bad = 0; // 看淡
		for (int i = 0; i < list.size(); i++) {
			ChartBean chartBean = list.get(i);
			// "A" in either case goes to the first sum and "B" to the second. Any other keyType
			// falls through to the third sum. keyType must not be null, because equalsIgnoreCase
			// is called on it.
			if (chartBean.keyType.equalsIgnoreCase("A")) {
				good = good + chartBean.totalVal;
			} else if (chartBean.keyType.equalsIgnoreCase("B")) {
				normal = normal + chartBean.totalVal;
			} else {
				bad = bad + chartBean.totalVal;
			}
		}

		ArrayList<String> xVals = new ArrayList<String>();
		xVals.add("看好");
		xVals.add("中性");
		xVals.add("看淡");
		// The Entry x-indexes 0, 1 and 2 match the label list and the colour list by position, so
		// all three lists must keep the same order. A sum of zero still gets its entry.
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		yVals.add(new Entry(good, 0));
		yVals.add(new Entry(normal, 1));
		yVals.add(new Entry(bad, 2));
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(Color.parseColor("#FF7C07"));
		colors.add(Color.parseColor("#41B1EB"));
		colors.add(Constants.GREEN);

		PieDataSet dataSet = new PieDataSet(yVals, "");
		dataSet.setSliceSpace(1f);
		dataSet.setSelectionShift(5f);
		dataSet.setColors(colors);
		PieData data = new PieData(xVals, dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(10f);
		data.setValueTextColor(Constants.LAYOUT_BG);
		mChart.setData(data);
		// undo all highlights
		mChart.highlightValues(null);
		// Forces a redraw so the new data and the cleared highlights appear.
		mChart.invalidate();
	}
}
