/*
 * Draws two curves on one line chart, a forecast series ("预测走势") and an actual series ("实际走势"),
 * and uses a radio group to switch between a short-line (d5) view and a long-line (d30) view. All
 * values come from the fragment arguments: a list of x-axis labels and two float arrays for each
 * view. onCreateView calls initViews, which builds the d5 data at once, shows it, and pins the
 * left axis to d5Min..d5Max. The d30 data is built only the first time the long-line button is
 * checked, and is then kept in fields. In both views the y range runs from the floor of the lowest
 * value to the ceiling of the highest value across both series.
 */
package com.minevex.touba.ui.stock;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.minevex.touba.Constants;
import com.minevex.touba.R;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.view.MyMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;

/**
 * 股票走势
 * 参数bundle  显示短线、中线走势图
 */
public class StockTrendFragment extends BaseFragment implements OnChartValueSelectedListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Each checked change is handled by onCheckedChanged, which swaps the data set and the axis
     * bounds on the chart.
     */
    private RadioGroup radioGroup;//5日、30日切换
    private LineChart mChart;
    /**
     * initD5PriceTrendChart fills d5LineData, d5Max and d5Min, and they are reused each time the
     * short-line view is shown again.
     */
    private LineData d5LineData;
    private float d5Max;
    private float d5Min;
    /**
     * d30LineData stays null until the long-line view is first selected, and onCheckedChanged uses
     * that null as its "not built yet" check.
     */
    private LineData d30LineData;
    private float d30Max;
    private float d30Min;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_trend, container, false);
        initViews(view);
        return view;
    }

    /**
     * 初始化界面
     */
    private void initViews(View view) {
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        // The chart is built in code and added to the llyt_xy_graph container so that it fills its
        // parent.
        mChart = new LineChart(getActivity());
        ((ViewGroup) view.findViewById(R.id.llyt_xy_graph)).addView(mChart, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // An empty description hides the chart's default description text.
        mChart.setDescription("");
        mChart.setNoDataTextDescription("暂无数据");//无数据时显示的文字
        mChart.setHighlightEnabled(true);
        // enable touch gestures 触摸手势
        mChart.setTouchEnabled(true);
        // 减速摩擦系数
        mChart.setDragDecelerationFrictionCoef(0.9f);
        // 能否拖拽
        mChart.setDragEnabled(true);
        // 放大缩小
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);
        // 拉伸
        mChart.setPinchZoom(true);
        mChart.setBackgroundColor(Constants.LAYOUT_BG);
        // 自定义显示选中点的提示框
        MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.layout_marker_view);
        mChart.setMarkerView(mv);
        mChart.setExtraTopOffset(30f);//顶部价格指数向上偏移
        //默认指数5日走势图
        initD5PriceTrendChart();
        mChart.setData(d5LineData);

        mChart.animateX(1000);
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setTextSize(12f);
        l.setTextColor(Constants.GRAY);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        // X轴
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Constants.GRAY);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // left y-axis
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(Constants.GRAY);
        // The axis bounds are fixed here instead of scaled automatically, so both series are drawn
        // against the same whole-number range.
        leftAxis.setAxisMaxValue(d5Max);
        leftAxis.setAxisMinValue(d5Min);
        leftAxis.setDrawGridLines(false);
        // right y-axis
        YAxis rightAxis = mChart.getAxisRight();
        // Only the left axis is shown, and set1 is bound to it explicitly.
        rightAxis.setEnabled(false);
    }

    /**
     * 短线走势
     */
    private void initD5PriceTrendChart() {
        // The arguments must hold all three keys, and both arrays must be non-empty, because
        // element [0] is read directly; a missing key yields null and this method fails.
        Bundle bundle = getArguments();
        ArrayList<String> d5ChartXVals = bundle.getStringArrayList("d5ChartXVals");
        float[] d5ChartYVals1 = bundle.getFloatArray("d5ChartYVals1");
        float[] d5ChartYVals2 = bundle.getFloatArray("d5ChartYVals2");
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        // Max and min are seeded with the first element. Because max is always at least min, one
        // value can never take both branches of the if/else-if below.
        float vals1max = d5ChartYVals1[0];
        float vals1min = d5ChartYVals1[0];
        float vals2max = d5ChartYVals2[0];
        float vals2min = d5ChartYVals2[0];
        // The loop length comes from the second array, so the first array must be at least as
        // long. Entry i is paired with x label i.
        for (int i = 0; i < d5ChartYVals2.length; i++) {
            yVals1.add(new Entry(d5ChartYVals1[i], i));
            yVals2.add(new Entry(d5ChartYVals2[i], i));
            if (d5ChartYVals1[i] > vals1max) {
                vals1max = d5ChartYVals1[i];
            } else if (d5ChartYVals1[i] < vals1min) {
                vals1min = d5ChartYVals1[i];
            }
            if (d5ChartYVals2[i] > vals2max) {
                vals2max = d5ChartYVals2[i];
            } else if (d5ChartYVals2[i] < vals2min) {
                vals2min = d5ChartYVals2[i];
            }
        }
        // Example: the highest values are 12.3 and 11.8 and the lowest value is 10.6, so d5Max =
        // ceil(12.3) = 13 and d5Min = floor(10.6) = 10, and the axis runs from 10 to 13.
        d5Max = (float) Math.ceil((Math.max(vals1max, vals2max)));
        d5Min = (float) Math.floor(Math.min(vals1min, vals2min));

        LineDataSet set1 = new LineDataSet(yVals1, "预测走势");
        set1.setDrawCubic(true);
        set1.setCubicIntensity(0.2f);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(Constants.LIGHT_BLUE);
        set1.setCircleColor(Constants.LIGHT_BLUE);
        set1.setCircleColorHole(Constants.LAYOUT_BG);
        set1.setLineWidth(2f);
        set1.setCircleSize(3f);
        set1.setDrawFilled(true);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.parseColor("#88DFF6")); //填充区域背景颜色
        set1.setDrawCircleHole(true);

        LineDataSet set2 = new LineDataSet(yVals2, "实际走势");
        set2.setDrawCubic(true);
        set2.setCubicIntensity(0.2f);
        set2.setColor(Constants.RED);
        set2.setCircleColor(Constants.RED);
        set2.setCircleColorHole(Constants.LAYOUT_BG);
        set2.setLineWidth(2f);
        set2.setCircleSize(3f);
        set2.setDrawFilled(true);
        set2.setFillAlpha(65);
        set2.setFillColor(Color.parseColor("#FDE3CC"));
        set2.setDrawCircleHole(true);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        // The actual series is added first, so it is data set index 0 and the forecast series is
        // index 1.
        dataSets.add(set2);
        dataSets.add(set1);
        d5LineData = new LineData(d5ChartXVals, dataSets);
        // Values are not printed at the points; they show only through the marker view.
        d5LineData.setDrawValues(false);//不显示数值
    }

    /**
     * 初始化股票中线走势
     */
    private void initD30PriceTrendChart() {
        // bundle传参 d30ChartXVals,d30ChartYVals1,d30ChartYVals2
        Bundle bundle = getArguments();
        // This mirrors initD5PriceTrendChart with the d30 keys, and has the same preconditions:
        // the keys must be present and the arrays non-empty.
        ArrayList<String> d30ChartXVals = bundle.getStringArrayList("d30ChartXVals");
        float[] d30ChartYVals1 = bundle.getFloatArray("d30ChartYVals1");
        float[] d30ChartYVals2 = bundle.getFloatArray("d30ChartYVals2");
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        float vals1Max = d30ChartYVals1[0];
        float vals1Min = d30ChartYVals1[0];
        float vals2Max = d30ChartYVals2[0];
        float vals2Min = d30ChartYVals2[0];
        for (int i = 0; i < d30ChartYVals2.length; i++) {
            yVals1.add(new Entry(d30ChartYVals1[i], i));
            yVals2.add(new Entry(d30ChartYVals2[i], i));
            if (d30ChartYVals1[i] > vals1Max) {
                vals1Max = d30ChartYVals1[i];
            } else if (d30ChartYVals1[i] < vals1Min) {
                vals1Min = d30ChartYVals1[i];
            }
            if (d30ChartYVals2[i] > vals2Max) {
                vals2Max = d30ChartYVals2[i];
            } else if (d30ChartYVals2[i] < vals2Min) {
                vals2Min = d30ChartYVals2[i];
            }
        }
        // The bounds are worked out as in the d5 view. For example, values ranging from 8.2 to
        // 15.01 give an axis from 8 to 16.
        d30Max = (float) Math.ceil((Math.max(vals1Max, vals2Max)));
        d30Min = (float) Math.floor(Math.min(vals1Min, vals2Min));

        LineDataSet set1 = new LineDataSet(yVals1, "预测走势");
        set1.setDrawCubic(true);
        set1.setCubicIntensity(0.2f);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(Constants.LIGHT_BLUE);
        set1.setCircleColor(Constants.LIGHT_BLUE);
        set1.setCircleColorHole(Constants.LAYOUT_BG);
        set1.setLineWidth(2f);
        set1.setCircleSize(3f);
        set1.setDrawFilled(true);
        set1.setFillAlpha(65);
        set1.setFillColor(Color.parseColor("#88DFF6")); //填充区域背景颜色
        set1.setDrawCircleHole(true);

        LineDataSet set2 = new LineDataSet(yVals2, "实际走势");
        set2.setDrawCubic(true);
        set2.setCubicIntensity(0.2f);
        set2.setColor(Constants.RED);
        set2.setCircleColor(Constants.RED);
        set2.setCircleColorHole(Constants.LAYOUT_BG);
        set2.setLineWidth(2f);
        set2.setCircleSize(3f);
        set2.setDrawFilled(true);
        set2.setFillAlpha(65);
        set2.setFillColor(Color.parseColor("#FDE3CC"));
        set2.setDrawCircleHole(true);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(set2);
        dataSets.add(set1);
        d30LineData = new LineData(d30ChartXVals, dataSets);
        d30LineData.setDrawValues(false);
    }

    /**
     * y轴最大值
     *
     * @param min 最小值
     * @param max 最大值
     */
    private float getMax(float min, float max) {
        // interval / 6 is the height of one of six bands, and interval % 6 is the float remainder.
        // Example: min 10 and max 23 give interval 13, shang ≈ 2.17 and yushu 1. The fraction of
        // shang is above 0, so the result is ceil(2.17) * 6 = 18. If the interval is 12, the
        // remainder is 0 and max is returned unchanged.
        float interval = max - min;
        float shang = (interval / 6);
        float yushu = (interval % 6);
        if (yushu > 0) {
            if (getDecimals(shang) == 0) {
                max = (1 + shang) * 6;
            } else if (getDecimals(shang) > 0) {
                max = (float) Math.ceil(shang) * 6;
            }
        }
        return max;
    }

    /**
     * 获取小数位
     */
    private float getDecimals(float rawFloat) {
        // The cast truncates toward zero, so a negative input gives a fraction of zero or less;
        // for example, -2.5 gives -0.5.
        int integer = (int) rawFloat;
        return rawFloat - integer;
    }

    /**
     * This callback and onNothingSelected have empty bodies, so selecting a point does nothing
     * beyond what the chart draws itself.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * 证券 短中线稍走势图切换
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Clearing first removes the old data, so nothing from the previous view stays on screen
        // while the new data and bounds are applied.
        mChart.clear();
        switch (checkedId) {
            // The labels are spaced 2 apart in the short-line view and 4 apart in the long-line
            // view. With any other checkedId, the chart is left cleared.
            case R.id.rb_short_line://短线
                mChart.getXAxis().setSpaceBetweenLabels(2);
                YAxis leftAxis = mChart.getAxisLeft();
                leftAxis.setAxisMaxValue(d5Max);
                leftAxis.setAxisMinValue(d5Min);
                mChart.setData(d5LineData);
                // 动画
                mChart.animateX(1000);
                break;
            case R.id.rb_long_line://中线
                // The d30 data is built once; later switches reuse the cached data and bounds.
                if (d30LineData == null) {
                    initD30PriceTrendChart();
                }
                mChart.getXAxis().setSpaceBetweenLabels(4);
                YAxis leftAxis2 = mChart.getAxisLeft();
                leftAxis2.setAxisMaxValue(d30Max);
                leftAxis2.setAxisMinValue(d30Min);

                mChart.setData(d30LineData);

                mChart.animateX(1000);
                break;
        }
    }
}
