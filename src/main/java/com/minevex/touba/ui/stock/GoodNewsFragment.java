/*
 * Draws a five-spoke filled radar chart of counts passed in through the fragment arguments.
 * onCreateView inflates the layout and hands it to initViews, which styles the chart, fills it
 * through setData and then sets up the axes and legend. setData sorts each ChartBean into one of
 * five fixed slots by keyType. It writes both the spoke label and the value for that slot, so the
 * label array and the entry list must stay in the same order.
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
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

import java.util.ArrayList;

public class GoodNewsFragment extends BaseFragment{
	
	private RadarChart mChart;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_good_news, container, false);
		initViews(view);
		return view;
	}
	private void initViews(View view) {
		
		mChart = (RadarChart) view.findViewById(R.id.radarChart);
		mChart.setDescription("");
		mChart.setWebLineWidth(1f);
		mChart.setWebLineWidthInner(1f);
		mChart.setWebAlpha(80);
		// Rotation and touch are both turned off, so the chart only displays data and reacts to no
		// gestures.
		mChart.setRotationEnabled(false);
		mChart.setTouchEnabled(false);
		setData();
		
		XAxis xAxis = mChart.getXAxis();
		xAxis.setTextSize(14f);
		xAxis.setTextColor(Constants.GRAY);
		xAxis.setXOffset(30f);
		xAxis.setYOffset(30f);
		
		YAxis yAxis = mChart.getYAxis();
		// Y labels are hidden. Starting at zero keeps a category with a count of zero at the
		// centre of the web.
		yAxis.setDrawLabels(false);
		yAxis.setLabelCount(5, false);
		yAxis.setStartAtZero(true);
		
		Legend legend = mChart.getLegend();
		legend.setEnabled(false);
	}
	private void setData() {
		// The arguments must carry a parcelable list under "list". Without it, list is null and
		// list.size() below throws.
		ArrayList<ChartBean> list = getArguments().getParcelableArrayList("list");
		ArrayList<String> xVals = new ArrayList<String>();
		// Every slot starts at zero, so a category missing from the list still shows a spoke
		// labelled with 0. Entry x-indices 0 to 4 line up with these five labels.
		String[] xValsDefault = new String[]{"0人政策支持","0人并购","0人定增","0人重组","0人其它"};
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		yVals.add(new Entry(0, 0));
		yVals.add(new Entry(0, 1));
		yVals.add(new Entry(0, 2));
		yVals.add(new Entry(0, 3));
		yVals.add(new Entry(0, 4));
		
		// keyType A to D pick slots 0 to 3, ignoring case. Any other value falls into slot 4, and
		// a repeated keyType overwrites the earlier one, so the last match wins. The label
		// truncates totalVal to an int while the plotted value keeps it whole: 3.7 is labelled
		// "3人…" but plotted at 3.7.
		for (int i = 0; i < list.size(); i++) {
			ChartBean chartBean = list.get(i);
			if (chartBean.keyType.equalsIgnoreCase("A")) {
				xValsDefault[0] = (int) chartBean.totalVal+"人政策支持";
				yVals.get(0).setVal(chartBean.totalVal);
			}else if (chartBean.keyType.equalsIgnoreCase("B")) {
				xValsDefault[1] = (int) chartBean.totalVal+"人并购";
				yVals.get(1).setVal(chartBean.totalVal);
			}else if (chartBean.keyType.equalsIgnoreCase("C")) {
				xValsDefault[2] = (int) chartBean.totalVal+"人定增";
				yVals.get(2).setVal(chartBean.totalVal);
			}else if (chartBean.keyType.equalsIgnoreCase("D")) {
				xValsDefault[3] = (int) chartBean.totalVal+"人重组";
				yVals.get(3).setVal(chartBean.totalVal);
			}else {
				xValsDefault[4] = (int) chartBean.totalVal+"人其它";
				yVals.get(4).setVal(chartBean.totalVal);
			}
		}

		for (int i = 0; i < xValsDefault.length; i++)
			xVals.add(xValsDefault[i]);
		
		RadarDataSet set = new RadarDataSet(yVals, "");
		set.setColor(Color.parseColor("#F42B1C"));
		set.setFillColor(Color.parseColor("#F42B1C"));
		set.setDrawFilled(true);
		// With zero line width, only the red fill marks the shape.
		set.setLineWidth(0f);
		
		ArrayList<RadarDataSet> sets = new ArrayList<RadarDataSet>();
		sets.add(set);

		RadarData data = new RadarData(xVals, sets);
		data.setValueTextSize(8f);
		// Values are not drawn on the chart because the counts already appear in the spoke labels.
		data.setDrawValues(false);
		
		mChart.setData(data);
		mChart.invalidate();
	}
}
