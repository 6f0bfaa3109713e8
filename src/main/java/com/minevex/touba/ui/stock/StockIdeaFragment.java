/*
 * Draws two bar charts, one for the short-line list and one for the long-line list passed in the
 * fragment arguments, each splitting its data into a "涨" bar and a "跌" bar. onCreateView inflates
 * the layout and hands it to initViews, which looks up both charts, strips their axes, legend and
 * interaction, and fills each one from setData when its list is non-empty. setData sums the list
 * into two percentages of the combined amount.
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
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.ArrayList;

public class StockIdeaFragment extends BaseFragment implements OnChartValueSelectedListener {

    /**
     * Assigned in initViews; made visible and filled only when "shortLineList" holds at least one
     * item.
     */
    private BarChart mChartShortLine;//短线
    private BarChart mChartLongLine;//长线

    public StockIdeaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_stock_idea, container, false);
        initViews(view);
        return view;
    }


    private void initViews(View view) {

        mChartShortLine = (BarChart) view.findViewById(R.id.barChart_shortLine);
        mChartShortLine.setOnChartValueSelectedListener(this);

        mChartLongLine = (BarChart) view.findViewById(R.id.barChart_longLine);
        mChartLongLine.setOnChartValueSelectedListener(this);

        // Either list may be absent from the arguments; its chart is then left as the layout
        // defines it, with no data.
        Bundle bundle = getArguments();
        ArrayList<ChartBean> shortLineList = bundle.getParcelableArrayList("shortLineList");
        ArrayList<ChartBean> longLineList = bundle.getParcelableArrayList("longLineList");

        if (shortLineList != null && !shortLineList.isEmpty()) {
            mChartShortLine.setVisibility(View.VISIBLE);
            mChartShortLine.setDescription("");
            mChartShortLine.setDragEnabled(false);
            mChartShortLine.setDrawBarShadow(false);
            mChartShortLine.setDrawGridBackground(false);
            mChartShortLine.setScaleEnabled(false);
            // Dragging, scaling and touch are all off, so the chart is a static picture.
            mChartShortLine.setTouchEnabled(false);

            Legend l = mChartShortLine.getLegend();
            l.setEnabled(false);

            XAxis xAxis = mChartShortLine.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setTextColor(Constants.GRAY);
            xAxis.setTextSize(14f);
            // A spacing of 0 lets both x labels be drawn instead of some being skipped.
            xAxis.setSpaceBetweenLabels(0);

            // Both y axes are hidden; the bars show their own formatted values instead.
            mChartShortLine.getAxisLeft().setEnabled(false);
            mChartShortLine.getAxisRight().setEnabled(false);

            mChartShortLine.setData(setData(shortLineList));
        }

        if (longLineList != null && !longLineList.isEmpty()) {
            mChartLongLine.setVisibility(View.VISIBLE);
            mChartLongLine.setDescription("");
            mChartLongLine.setDragEnabled(false);
            mChartLongLine.setDrawBarShadow(false);
            mChartLongLine.setDrawGridBackground(false);
            mChartLongLine.setScaleEnabled(false);
            mChartLongLine.setTouchEnabled(false);

            Legend l = mChartLongLine.getLegend();
            l.setEnabled(false);

            XAxis xAxis = mChartLongLine.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setSpaceBetweenLabels(0);
            xAxis.setTextColor(Constants.GRAY);
            xAxis.setTextSize(14f);

            mChartLongLine.getAxisLeft().setEnabled(false);
            mChartLongLine.getAxisRight().setEnabled(false);

            mChartLongLine.setData(setData(longLineList));
        }
    }

    /**
     * Builds a single data set of two bars, indexed 0 and 1 to match the two x labels.
     */
    private BarData setData(ArrayList<ChartBean> list) {
        ArrayList<String> xVals = new ArrayList<>();
        xVals.add("涨");
        xVals.add("跌");

        ArrayList<BarEntry> yVals = new ArrayList<>();
        float amount = 0;
        float asc = 0;
        float desc = 0;


        // Every bean adds to the total amount, but its totalVal goes to exactly one of the two
        // sums.
        for (int i = 0; i < list.size(); i++) {
            ChartBean bean = list.get(i);
            amount = amount + bean.amount;
            // Only keyType "A" counts toward the first bar; any other key counts toward the
            // second.
            if(bean.keyType.equals("A")){
                asc = asc + bean.totalVal;
            } else {
                desc = desc + bean.totalVal;
            }
        }
        // Example: amounts 10 and 10, an "A" totalVal of 6 and another of 4 give amount 20, so the
        // bars are 6/20*100 = 30 and 4/20*100 = 20.
        yVals.add(new BarEntry(asc / amount * 100, 0));
        yVals.add(new BarEntry(desc / amount * 100, 1));

        BarDataSet set = new BarDataSet(yVals, "");
        // Colors apply by entry order, so the first color goes to the first bar.
        set.setColors(new int[]{Color.parseColor("#FF7C07"), Constants.GREEN});
        // 60 percent of each bar slot is left empty, which narrows the bars.
        set.setBarSpacePercent(60f);

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);

        BarData data = new BarData(xVals, dataSets);
        // Values are already multiplied by 100, so the formatter only needs to print them with a
        // percent sign.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setGroupSpace(50f);

        return data;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
