/*
 * Shows a forecast detail screen made of three parts: header values passed in the launching
 * Intent, a paged list of forecast entries, and a line graph comparing predicted and actual
 * values. onCreate reads the extras, issues two requests (one list page and the graph data)
 * through the inherited requestHttpData, and builds the views. Responses return through
 * requestSuccess and requestMistake, keyed by the request type constants. Graph rows are split
 * into per-series field lists, so the radio group can redraw the close, high or low series without
 * a new request. A background HandlerThread steps the header progress bar from 1 up to the
 * progress extra.
 */
package com.minevex.touba.ui.touba;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.ForecastDetailAdapter;
import com.minevex.touba.bean.response.ForecastDetailListInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.utils.DimensionPixelUtil;
import com.minevex.touba.utils.ShareUtils;
import com.minevex.touba.utils.UnlityUtil;
import com.minevex.touba.view.RefreshListView;
import com.minevex.touba.view.XYGraphView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BigDataForcastDetailActivity extends BaseGestureActivity implements RefreshListView.IOnRefreshListener,RefreshListView.IOnLoadMoreListener,View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	private ImageButton backButton;
	private TextView titleTextView,timeTextView,upTextView,downTextView;
	private ProgressBar headProgressBar;
	private RefreshListView mListView;
	private ForecastDetailAdapter adapter;
	private RadioGroup mainRadioGroup;
	private RadioButton closeRadioButton,highRadioButton,lowRadioButton;
	private LinearLayout xyLinearLayout;
	private Button forecastButton,actionButton;
	private TextView actionTextView;
	/**
	 * Header and radio-label values from the Intent extras; getStringExtra returns null for a
	 * missing extra, which then replaces these empty defaults.
	 */
	private String time = "",up = "",down = "",closePrice = "",highPrice = "",lowPrice = "";

	/**
	 * Target value for the header bar animation; the runnable stops once its counter passes this
	 * value.
	 */
	private int progress = 0;

	private Runnable runnable;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	/**
	 * Request type for the graph data, used by requestSuccess to tell the graph response from list
	 * responses.
	 */
	private final int REQUEST_FORECAST_GRAPH = 400001;
	// 收盘预测数据
	private List<String>closeForecastList;
	// 最高预测数据
	private List<String>highForecastList;
	// 最低预测数据
	private List<String>lowForecastList;

	/**
	 * Actual values per time point, parallel by index to timeList and the forecast lists.
	 */
	private List<String> closeList;
	private List<String> highList;
	private List<String> lowList;
	
	// 时间
	private List<String>timeList;
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_big_forcast_detail);
		getDataFromIntent();
		// Extras are read first because initView writes them into the header and radio labels;
		// page still holds its initial 1 here, so the first list request fetches page 1.
		getForecastListData(this.REQUEST_QUESTION_PULL_UP, page);
		getGraphData();
		initView();
	}
	
	private void getGraphData() {
		String url = UriUtil.getForecastDetailDataUri();
		requestHttpData(url, REQUEST_FORECAST_GRAPH);
	}

	private void getDataFromIntent() {
		Intent intent = getIntent();
		time 		= intent.getStringExtra("forecast_time");
		up 			= intent.getStringExtra("forecast_up");
		down 		= intent.getStringExtra("forecast_down");
		progress 	= intent.getIntExtra("forecast_progress", 0);
		closePrice	= intent.getStringExtra("forecast_close");
		highPrice 	= intent.getStringExtra("forecast_high");
		lowPrice 	= intent.getStringExtra("forecast_low");
	}

	private void initView() {
		backButton = (ImageButton) findViewById(R.id.title_back);
		backButton.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title_content);
		titleTextView.setText(R.string.forcast_detail_report);
		timeTextView   = (TextView) findViewById(R.id.tv_index_time);
		timeTextView.setTextColor(getResources().getColor(R.color.deep_blue));
		timeTextView.setText(time);
		upTextView   = (TextView) findViewById(R.id.tv_up_tougu);
		upTextView.setText(up);
		downTextView   = (TextView) findViewById(R.id.tv_down_tougu);
		downTextView.setText(down);
		
		headProgressBar = (ProgressBar) findViewById(R.id.pb_big);
		
		mListView			= (RefreshListView) findViewById(R.id.ilv_big_forecst);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		
		mainRadioGroup 		= (RadioGroup) findViewById(R.id.rg_forecast_detail);
		mainRadioGroup.setOnCheckedChangeListener(this);
		closeRadioButton 	= (RadioButton) findViewById(R.id.rb_shoupan);
		closeRadioButton.setText(Html.fromHtml(String.format("预测收盘\n"+closePrice)));
		closeRadioButton.setChecked(true);
		
		highRadioButton 	= (RadioButton) findViewById(R.id.rb_high);
		highRadioButton.setText(Html.fromHtml(String.format("预测高点\n"+highPrice)));
		
		lowRadioButton 		= (RadioButton) findViewById(R.id.rb_low);
		lowRadioButton.setText(Html.fromHtml(String.format("预测低点\n"+lowPrice)));
		
		xyLinearLayout 		= (LinearLayout) findViewById(R.id.llyt_xy_graph);
		forecastButton 		= (Button) findViewById(R.id.btn_forecast);
		// The forecast button is shown and given a listener only when CookieUtils reports a true
		// role; otherwise it keeps the visibility set in the layout.
		boolean role = CookieUtils.getRole(this);
		if(role){
			forecastButton.setVisibility(View.VISIBLE);
			forecastButton.setOnClickListener(this);
		}
		// Needs headProgressBar assigned above, because the handler started here writes to it.
		getAnimationUpDown();

		actionButton = (Button) findViewById(R.id.title_action);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setText(R.string.forcast_share);
		actionButton.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Appends the page number as p and a page size of 10 as s, e.g. page 3 adds "&p=3&s=10", and
	 * turns off the inherited progress dialog so list loads show none.
	 */
	private void getForecastListData(int type,int page){
		String url = UriUtil.getForecastDetailUri()+"&p="+page+"&s=10";
		this.toggleProgressDialog = false;
		requestHttpData(url, type);
	}
	/**
	 * Current list page, starting at 1; OnRefresh resets it to 1 and OnLoadMore increments it
	 * before requesting.
	 */
	private int page = 1;
	protected void requestSuccess(int type, String result) {
		super.requestSuccess(type, result);
		// Runs for every response type, so the graph response also ends a pending pull-to-refresh
		// state.
		mListView.onRefreshComplete();
		switch (type) {
		case REQUEST_QUESTION_PULL_UP:
			List<ForecastDetailListInfo> listInfos = ResponseParser.getForecastDetailListInfo(result);
			if(listInfos != null){
				// The first non-null page creates the adapter with those items and skips the
				// load-more update; later responses replace the data when page is 1 (refresh) or
				// append it otherwise.
				if(adapter == null){
					adapter = new ForecastDetailAdapter(this, listInfos);
					mListView.setAdapter(adapter);
				}else{
					if(REQUEST_QUESTION_PULL_UP == type){
						if(page == 1){
							adapter.setDatas(listInfos);
						}else{
							adapter.addDatas(listInfos);
						}
						// Load-more stays enabled only when the returned count exceeds page*10,
						// e.g. on page 2 more than 20 items must come back.
						if(listInfos.size() > page*10){
							mListView.onLoadMoreComplete(true);
						}else{
							mListView.onLoadMoreComplete(false);
						}
					}
				}
			}
			break;
		case REQUEST_FORECAST_GRAPH:
			// Each row is read by position: 0 time, 1 forecast high, 2 forecast low, 3 forecast
			// close, 4 actual close, 5 actual high, 6 actual low, so every row needs at least
			// seven entries.
			List<List<String>> list = ResponseParser.getForecastDetailGraphInfo(result);
			timeList = new ArrayList<String>();
			
			closeForecastList = new ArrayList<String>();
			highForecastList = new ArrayList<String>();
			lowForecastList = new ArrayList<String>();
			
			closeList = new ArrayList<String>();
			highList = new ArrayList<String>();
			lowList = new ArrayList<String>();
			
			for(int i = 0; i < list.size(); i++){
				timeList.add(list.get(i).get(0));
				closeForecastList.add(list.get(i).get(3));
				highForecastList.add(list.get(i).get(1));
				lowForecastList.add(list.get(i).get(2));
				
				closeList.add(list.get(i).get(4));
				highList.add(list.get(i).get(5));
				lowList.add(list.get(i).get(6));
			}
			// Draws the close series first, matching the close button checked in initView.
			getGraphDataAndDraw(timeList,closeForecastList,closeList);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Only a failed list request clears the refresh and load-more states; a failed graph request
	 * changes nothing here.
	 */
	protected void requestMistake(int type, String result) {
		super.requestMistake(type, result);
		if(type == REQUEST_QUESTION_PULL_UP){
			mListView.onRefreshComplete();
			mListView.onLoadMoreComplete(false);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.title_action:
			ShareUtils.webPageSessionShare(this, "http://api.sharehost.example/sharing");
			break;
		}
	}
	private final int REQUEST_QUESTION_PULL_UP = 10000;
	private final int REQUEST_QUESTION_PULL_DOWN = 20000;

	/**
	 * page is incremented before the request is sent, so it has already advanced if the request
	 * fails.
	 */
	public void OnLoadMore() {
		getForecastListData(this.REQUEST_QUESTION_PULL_UP, ++page);
	}
	public void OnRefresh() {
		page = 1;
		getForecastListData(this.REQUEST_QUESTION_PULL_UP, page);
	}
	
	/**
	 * Clears the old graph and redraws the chosen series from the stored lists; before the graph
	 * response arrives timeList is null and nothing is drawn.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		xyLinearLayout.removeAllViews();
		switch (checkedId) {
		case R.id.rb_shoupan:
			if(timeList!=null){
				getGraphDataAndDraw(timeList,closeForecastList,closeList);
			}
			break;
		case R.id.rb_high:
			if(timeList!=null){
				getGraphDataAndDraw(timeList,highForecastList,highList);
			}
			break;
		case R.id.rb_low:
			if(timeList!=null){
				getGraphDataAndDraw(timeList,lowForecastList,lowList);
			}
			break;

		default:
			break;
		}
		
	}
	
	//画曲线图
	private void getGraphDataAndDraw(List<String> timeList,List<String> forecastList,List<String> actualList){
		// Turns three parallel string lists into pixel points for XYGraphView. It keeps only rows
		// dated on or after the reference date built from dataFour, and treats -1 as a missing
		// value in either series. x is the day count from that date times a fixed step, and y is
		// scaled into 240dp whose axis labels step by 200.
		List<String> yNumList = new ArrayList<String>();
		String dataOne = UnlityUtil.getPeriodDate('7').toString();
		String dataTwo = UnlityUtil.getPeriodDate('6').toString();
		String dataThree = UnlityUtil.getPeriodDate('8').toString();
		String dataFour = UnlityUtil.getPeriodDate('9').toString();
		
		//求出时间的Date
		Date startTime = UnlityUtil.getStrTime(Long.toString(UnlityUtil.getDataString(dataFour)));
		// Forecast points go into timeX, numList, numListFloat and numTime, and actual points into
		// the matching Actual lists; within one series a point has the same index in all four
		// lists.
		List<Float> timeX = new ArrayList<Float>();
		List<Float> timeXActual = new ArrayList<Float>();
		List<Integer> numList = new ArrayList<Integer>();
		List<Integer> numActualList = new ArrayList<Integer>();
		List<Float> numListFloat = new ArrayList<Float>();
		List<Float> numActualListFloat = new ArrayList<Float>();
		List<String> numTime = new ArrayList<String>();
		List<String> numActualTime = new ArrayList<String>();
		for(int i=0; i<forecastList.size(); i++){
			Date endTime = UnlityUtil.getStrTime(timeList.get(i));
			
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			// 指定一个日期
			c1.setTime(endTime);
			try {
				c2.setTime(UnlityUtil.ConverToDate(dataFour));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Rows dated before the reference date are skipped entirely.
			if(c1.compareTo(c2)>=0){
				
				float numFloat = Float.parseFloat(forecastList.get(i));
				// The integer part is used for axis bounds and scaling; the float value is passed
				// on to the view as well.
				int num = (int)numFloat;
				int days = UnlityUtil.getGapCount(startTime, UnlityUtil.getStrTime(timeList.get(i)));
				float numFloatActual = Float.parseFloat(actualList.get(i));
				int numActual = (int)numFloatActual;
				// A day can yield a forecast point, an actual point, both or neither, so the two
				// series can differ in length.
				if(num != -1){
					// dip2px returns an int here, so the step uses integer division: at density
					// 2.0, 640/40 = 16, and day 5 lands at x 80.
					float xPointer = DimensionPixelUtil.dip2px(this, 320)/40*days;
					timeX.add(xPointer);
					numList.add(num);
					numListFloat.add(numFloat);
					numTime.add(timeList.get(i));
				}
				if(numActual != -1){
						float xPointer = DimensionPixelUtil.dip2px(this, 320)/40*days;
						timeXActual.add(xPointer);
						numActualList.add(numActual);
						numActualListFloat.add(numFloatActual);
						numActualTime.add(timeList.get(i));
					}
			}
			
		}
				//计算y的点的大小
				int maxNum = UnlityUtil.getMax(numList);
				int minNum = UnlityUtil.getMin(numList);
				int maxNumActual = UnlityUtil.getMax(numActualList);
				int minNumActual = UnlityUtil.getMin(numActualList);
				//取max的最大值
				String yMax = null;
				// The top bound comes from the larger of the two maxima and the bottom from the
				// smaller of the two minima, so both series fit; UnlityUtil returns them as
				// strings that are parsed below.
				if(maxNum>maxNumActual)
					yMax = UnlityUtil.getYmax(maxNum);
				else
					yMax = UnlityUtil.getYmax(maxNumActual);
				//取min的最小值
				String yMin = null;
				if(minNum>minNumActual)
					yMin = UnlityUtil.getYmin(minNumActual);
				else
					yMin = UnlityUtil.getYmin(minNum);
				int maxY = Integer.parseInt(yMax);
				int minY = Integer.parseInt(yMin);
				// Labels run up from minY in steps of 200, e.g. minY 2800 and maxY 3400 give
				// yStepCount 3 and labels 2800, 3000, 3200, 3400.
				int yStepCount =(maxY-minY)/200; 
				for(int i=0; i<yStepCount+1; i++){
					String y = String.valueOf((minY+i*200));
					yNumList.add(y);
				}
		List<Float> yData = new ArrayList<Float>();	
		List<Float> yDataActual = new ArrayList<Float>();	
		for(int i=0; i<numList.size(); i++){
			// Maps a value onto 240dp of pixels spread over (yStepCount+1)*200 units, in integer
			// math: value 3100, minY 2800, 480 px and yStepCount 3 give 300*480/800 = 180.
			int y = (numList.get(i)-minY)*DimensionPixelUtil.dip2px(this, 240)/((yStepCount+1)*200);
			float dataY = y;
			yData.add(dataY);
			
		}
		for(int i=0; i<numActualList.size(); i++){
			int y = (numActualList.get(i)-minY)*DimensionPixelUtil.dip2px(this, 240)/((yStepCount+1)*200);
			float dataY = y;
			yDataActual.add(dataY);
			
		}
		XYGraphView view = new XYGraphView(this);
		// Each x label keeps only the text after the first '-' of its date string; the first label
		// is empty.
		String xLabelOne = dataOne.substring(dataOne.indexOf("-")+1);
		String xLabelTwo = dataTwo.substring(dataTwo.indexOf("-")+1);
		String xLabelThree = dataThree.substring(dataTwo.indexOf("-")+1);
		view.SetInfo(new String[]{"",xLabelOne,xLabelTwo,xLabelThree} , yNumList, timeX, yData,timeXActual,yDataActual,numListFloat,numActualListFloat,numTime,numActualTime);
		xyLinearLayout.addView(view);
	}

	
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	/**
	 * The runnable sleeps 20 ms and sends its counter to MyHandler, which sets the bar and reposts
	 * the runnable, so the bar moves one step about every 20 ms. When the counter passes progress,
	 * the thread's looper quits; e.g. progress 50 sends 50 messages and the 51st run stops.
	 */
	private void getAnimationUpDown(){
		runnable = new Runnable() {
			// The counter lives in the anonymous runnable, so it keeps its value across reposts.
			int i = 0;

			@Override
			public void run() {
				Message message = myHandler.obtainMessage();
				i++;
				message.arg1 = i;
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (i > progress) {
					myHandler.removeCallbacks(runnable);
					handlerThread.quit();
				} else {
					myHandler.sendMessage(message);
				}
			}
		};
		
		handlerThread = new HandlerThread("handler_detail");
		handlerThread.start();
		// The handler is bound to the background looper, so both the runnable and handleMessage
		// run on that thread, not on the main thread.
		myHandler = new MyHandler(handlerThread.getLooper());
		myHandler.post(runnable);
	}
	/**
	 * Other half of the animation loop: each message sets the bar to its arg1, then reposts the
	 * shared runnable for the next step.
	 */
	public class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			headProgressBar.setProgress(msg.arg1);
			myHandler.post(runnable);
		}
	}
}
