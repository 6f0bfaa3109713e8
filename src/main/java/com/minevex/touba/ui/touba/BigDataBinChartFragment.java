/*
 * Builds two percent pie charts from string arguments: an up/down split from "list" and a
 * three-way position split from "shipping_list", with a "position" percentage text and a
 * "pie_time" label. initViews finds the views, then each chart's init method applies the same look
 * (percent values, no hole, no rotation, hidden legend), fills its data and starts a one-second Y
 * animation. The up/down chart is built first, so when "shipping_list" is missing the shipping
 * setup hides both charts after the first is already filled.
 */
package com.minevex.touba.ui.touba;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minevex.touba.Constants;
import com.minevex.touba.R;
import com.minevex.touba.ui.base.BaseFragment;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.ArrayList;

/**
 * <p>
 * 饼状图 fragment
 * </p>
 */
public class BigDataBinChartFragment extends BaseFragment {

	private PieChart upDownPieChart;

	private PieChart shippingPieChart;
	
	private TextView timeTextView;
	
	private TextView shippingTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_big_bing_chart, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		// The text views are looked up before the charts are initialised because setShippingData
		// writes into them.
		timeTextView = (TextView)view.findViewById(R.id.tv_big_bin);
		shippingTextView = (TextView)view.findViewById(R.id.tv_shipping_space_percent);
		
		upDownPieChart = (PieChart) view.findViewById(R.id.PC_Up_Down);
		shippingPieChart = (PieChart) view.findViewById(R.id.PC_Shipping_Space);

		initUpDownPieChart();
		initShippingPieChart();
	}


	private void initShippingPieChart() {
		shippingPieChart.setUsePercentValues(true);
		shippingPieChart.setDescription("");
		shippingPieChart.setDragDecelerationFrictionCoef(0.95f);
		shippingPieChart.setDrawHoleEnabled(false);
		shippingPieChart.setRotationAngle(0);
		shippingPieChart.setRotationEnabled(false);
		setShippingData();
		shippingPieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
		Legend l = shippingPieChart.getLegend();
        l.setEnabled(false);
	}
	private void setShippingData() {
		Bundle bundle = getArguments();
		ArrayList<String> list = bundle.getStringArrayList("shipping_list");
		// Without a shipping list neither chart is shown, and the two text views are left as the
		// layout set them.
		if (list == null){
			shippingPieChart.setVisibility(View.GONE);
			upDownPieChart.setVisibility(View.GONE);
			return;
		}
		String goodShipping = bundle.getString("position");
		String time = bundle.getString("pie_time");

		shippingTextView.setText(goodShipping+"%");
		timeTextView.setText(time);

		ArrayList<Entry> yVals = new ArrayList<Entry>();

		ArrayList<String> xVals = new ArrayList<String>();
		xVals.add("加仓");
		xVals.add("持仓");
		xVals.add("减仓");
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// Value i is paired with label i, so the list may hold at most three values, and each goes
		// through Float.valueOf, which throws on text that is not a number. The colour is picked
		// by the label at the same index, so colour order stays in step with entry order.
		for (int i = 0; i < list.size(); i++){
			yVals.add(new Entry(Float.valueOf(list.get(i)), i));
			if (xVals.get(i).equals("加仓")){
				colors.add(Color.parseColor("#FF7C07"));
			}else if (xVals.get(i).equals("持仓")){
				colors.add(Color.parseColor("#41B1EB"));
			}else if (xVals.get(i).equals("减仓")){
				colors.add(Color.parseColor("#CAD7EF"));
			}
		}
		PieDataSet dataSet = new PieDataSet(yVals, "");
		dataSet.setSliceSpace(1f);
		dataSet.setSelectionShift(5f);

		dataSet.setColors(colors);
		PieData data = new PieData(xVals, dataSet);
		// With setUsePercentValues on, the formatter shows each slice's share of the total, e.g.
		// values 20, 50, 30 show as 20%, 50%, 30%.
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(10f);
		data.setValueTextColor(Constants.LAYOUT_BG);
		shippingPieChart.setData(data);
		shippingPieChart.setDrawSliceText(false);
		// undo all highlights
		shippingPieChart.highlightValues(null);
		shippingPieChart.invalidate();
	}

	private void initUpDownPieChart() {
		upDownPieChart.setUsePercentValues(true);
		upDownPieChart.setDescription("");
		upDownPieChart.setDragDecelerationFrictionCoef(0.95f);
		upDownPieChart.setDrawHoleEnabled(false);
		upDownPieChart.setRotationAngle(0);
		upDownPieChart.setRotationEnabled(false);
		upDownPieChart.setDrawSliceText(false);
		setUpDownData();
		upDownPieChart.animateY(1000, Easing.EasingOption.EaseInOutQuad);
		Legend l = upDownPieChart.getLegend();
        l.setEnabled(false);
	}

	private void setUpDownData() {
		ArrayList<String> list = getArguments().getStringArrayList("list");
		
		ArrayList<Entry> yVals = new ArrayList<Entry>();

		ArrayList<String> xVals = new ArrayList<String>();
		xVals.add("涨");
		xVals.add("跌");
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// Same pairing as the shipping chart but with two labels, so "list" must be present and
		// hold at most two numeric strings.
		for (int i = 0; i < list.size(); i++){
			yVals.add(new Entry(Float.valueOf(list.get(i)), i));
			if (xVals.get(i).equals("涨")){
				colors.add(Color.parseColor("#F65656"));
			}else if (xVals.get(i).equals("跌")){
				colors.add(Color.parseColor("#26cc74"));
			}
		}
		PieDataSet dataSet = new PieDataSet(yVals, "");
		dataSet.setSliceSpace(1f);
		dataSet.setSelectionShift(5f);

		dataSet.setColors(colors);
		PieData data = new PieData(xVals, dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(10f);
		data.setValueTextColor(Constants.LAYOUT_BG);
		upDownPieChart.setData(data);

		// undo all highlights
		upDownPieChart.highlightValues(null);
		upDownPieChart.invalidate();
	}
}
