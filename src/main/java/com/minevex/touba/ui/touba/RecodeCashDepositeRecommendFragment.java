/*
 * Shows a paged list of recommended stock records for one week, chosen through a year, month and
 * week picker. Requests form a chain inside requestSuccess: the year response picks the last year
 * and asks for its months, the month response asks for that year's weeks, and the week response
 * asks for page 1 of the list. All responses come back through requestSuccess keyed by request
 * code, so the chain, not the caller, sets the order. Shared flags record which picker panel is
 * open and whether the next list response appends a page or replaces the rows. Pulling up asks for
 * the next page of the stored week.
 */
package com.minevex.touba.ui.touba;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.adapter.DayAdapter;
import com.minevex.touba.adapter.RecordDespositeRecommondAdapter;
import com.minevex.touba.adapter.YearAdapter;
import com.minevex.touba.bean.response.CashCommendStockInfo;
import com.minevex.touba.bean.response.TimeInfos;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.view.CustomToast;
import com.minevex.touba.view.InnerListView;
import com.minevex.touba.view.refresh.PullToRefreshBase;
import com.minevex.touba.view.refresh.PullToRefreshBase.Mode;
import com.minevex.touba.view.refresh.PullToRefreshBase.OnRefreshListener2;
import com.minevex.touba.view.refresh.PullToRefreshScrollView;

import java.util.List;

/**
 * 现金宝 推荐股票
 */
public class RecodeCashDepositeRecommendFragment extends BaseFragment implements OnClickListener, OnItemClickListener, OnRefreshListener2<ScrollView>{
	
	private final int Request_YEAR_ANOTHER = 888888;
	/** 获取年 */
	private final int Request_YEAR = 900000;
	/** 获取月 */
	private final int Request_MONTH = 900001;
	/** 获取日 */
	private final int Request_DAY = 900002;
	/** 获取列表 */
	private final int Request_LIST = 900003;
	/**
	 * Last year in the year response, set on each year success; week requests use it while
	 * isFirstYearClick is true, and onClick copies it into chooseYear while that is empty.
	 */
	private String defaultYear = "";
	private String defaultMonth = "";
	private String defaultDay = "";
	/**
	 * Year used for month-tile week requests; each year response resets it to defaultYear, and a
	 * tap in the year list sets it to the tapped year.
	 */
	private String chooseYear = "";
	private String chooseMonth = "";
	/**
	 * weekDate of the week whose list is shown; onPullUpToRefresh sends it again so later pages
	 * stay in the same week.
	 */
	private String time = "";
	/**
	 * The three isXClick flags are true while that picker panel is closed, so the next header tap
	 * opens it, and false while it is open.
	 */
	private boolean isYearClick = true;
	private boolean isMonthClick = true;
	private boolean isDayClick = true;
	/**
	 * While an isItemXClick flag is true, tapping another header resets this header's arrow to up
	 * and marks its panel closed; picking a year or a month tile sets the matching flag to false.
	 */
	private boolean isItemYearClick = true;
	private boolean isItemMonthClick = true;
	private boolean isItemDayClick = true;
	/** 刷新控件 */
	private PullToRefreshScrollView scrollView;
	private YearAdapter yearAdapter;
	/**
	 * Rows parsed from the latest list response and handed to the adapter; onHiddenChanged clears
	 * it when the fragment is shown again.
	 */
	private List<CashCommendStockInfo> mList;
	private RecordDespositeRecommondAdapter adapter;
	private DayAdapter dayAdapter;
	/**
	 * 1-based page number sent as pageNo; new selections and re-showing reset it to 1, and each
	 * pull-up adds one.
	 */
	private int page = 1;
	/** 为true时按默认年份获取周数据，否则按选择的年份获取 */
	private boolean isFirstYearClick = true;
	private TextView monthTextView;
	private TextView yearTextView;
	private TextView dayTextView;
	private List<TimeInfos> yearInfos;
	private List<TimeInfos> monthInfos;
	private List<TimeInfos> weekInfos;
	private LinearLayout monthLinearLayout;
	private LinearLayout yearLinearLayout;
	private LinearLayout dayLinearLayout;
	private TextView month1;
	private TextView month2;
	private TextView month3;
	private TextView month4;
	private TextView month5;
	private TextView month6;
	private TextView month7;
	private TextView month8;
	private TextView month9;
	private TextView month10;
	private TextView month11;
	private TextView month12;
	private InnerListView yearListView;
	private LinearLayout monthVisiableLayout;
	private InnerListView weekListView;
	private ImageView yearImageView;
	private ImageView monthImageView;
	private ImageView dayImageView;
	private InnerListView refreshListView;
	/** 为true时追加列表数据，否则替换列表数据 */
	private boolean isClickChanged = true;
	
	/**
	 * Runs when the fragment is shown or hidden; when it becomes visible, the whole chain restarts
	 * from the year request.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Replace mode, so the first list response after the restart swaps out the old rows
			// instead of appending to them.
			isClickChanged = false;
			if (page != 1) {
				page = 1;
			}
			if(mList != null){
				mList.clear();
			}
			getYear(Request_YEAR);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_recode_cash_deposite, container,false);
		// Starts the year chain; its response handler writes to views that initView binds on the
		// next line.
		getYear(Request_YEAR);
		initView(view);
		return view;
	}

	/**
	 * 获取某个月的周
	 * @param year
	 * @param month
	 */
	private void getDay(String year, String month) {
		// Year and month go into the query as given, e.g. "2016" and "3" give
		// "?year=2016&month=3"; like the other picker requests, it clears the base-class
		// toggleProgressDialog flag first.
		String url = UriUtil.getDay() + "?year=" + year + "&month=" + month;
		toggleProgressDialog = false;
		requestHttpData(url, Request_DAY);
	}
	
	/**
	 * 获取月 某个年
	 */
	private void getMonth(String year) {
		String url = UriUtil.getMonth() + "?year=" +year;
		toggleProgressDialog = false;
		requestHttpData(url, Request_MONTH);
	}
	
	/**
	 * 获取年
	 */
	private void getYear(int requestCode) {
		String url = UriUtil.getYear();
		toggleProgressDialog = false;
		requestHttpData(url, requestCode);
	}
	
	/**
	 * 获取列表
	 */
	private void getDataList(int page, String time) {
		// For page 2 and week T the query is "?type=1&pageNo=2&pageSize=10&weekdate=T"; the page
		// size of 10 matches the below-10 check in initAdapter that stops paging.
		String url = UriUtil.getWeekRecommendActivityUri() + "?type=" + 1 + "&pageNo=" + page + "&pageSize=" + 10+"&weekdate="+time;
		requestHttpData(url, Request_LIST);
	}

	/**
	 * 初始化视图
	 * 
	 * @param view
	 */
	private void initView(View view) {
		// Only the three header layouts and the year arrow get click listeners here; month tiles
		// get theirs later in initTextViewData, and only for months the server returned.
		scrollView = (PullToRefreshScrollView) view.findViewById(R.id.sv_record_deposite);
		scrollView.setOnRefreshListener(this);
		yearTextView = (TextView) view.findViewById(R.id.tv_cash_year);
		monthTextView = (TextView) view.findViewById(R.id.tv_cash_month);
		dayTextView = (TextView) view.findViewById(R.id.tv_cash_day);
		yearImageView = (ImageView) view.findViewById(R.id.iv_click_choose);
		yearImageView.setOnClickListener(this);
		monthImageView = (ImageView) view.findViewById(R.id.iv_click_month_choose);
		dayImageView = (ImageView) view.findViewById(R.id.iv_click_day_choose);
		yearListView = (InnerListView) view.findViewById(R.id.lv_time_choose);
		weekListView = (InnerListView) view.findViewById(R.id.lv_week);
		monthLinearLayout = (LinearLayout) view.findViewById(R.id.llyt_click_month);
		monthLinearLayout.setOnClickListener(this);
		yearLinearLayout = (LinearLayout) view.findViewById(R.id.llyt_click_year);
		yearLinearLayout.setOnClickListener(this);
		dayLinearLayout = (LinearLayout) view.findViewById(R.id.llyt_click_day);
		dayLinearLayout.setOnClickListener(this);
		monthVisiableLayout = (LinearLayout) view.findViewById(R.id.llyt_month);
		month1 = (TextView) view.findViewById(R.id.tv_month1);
		month2 = (TextView) view.findViewById(R.id.tv_month2);
		month3 = (TextView) view.findViewById(R.id.tv_month3);
		month4 = (TextView) view.findViewById(R.id.tv_month4);
		month5 = (TextView) view.findViewById(R.id.tv_month5);
		month6 = (TextView) view.findViewById(R.id.tv_month6);
		month7 = (TextView) view.findViewById(R.id.tv_month7);
		month8 = (TextView) view.findViewById(R.id.tv_month8);
		month9 = (TextView) view.findViewById(R.id.tv_month9);
		month10 = (TextView) view.findViewById(R.id.tv_month10);
		month11 = (TextView) view.findViewById(R.id.tv_month11);
		month12 = (TextView) view.findViewById(R.id.tv_month12);
		weekListView = (InnerListView) view.findViewById(R.id.lv_week);
		refreshListView = (InnerListView) view.findViewById(R.id.ilv_cash_deposite);
	}
	
	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		// Every branch keeps the last element of the parsed list as the default, e.g. years
		// "2015","2016" give "2016", and a null parse result stops the chain at that step.
		switch (requestCode) {
		case Request_YEAR:
			yearInfos = ResponseParser.getYear(data);
			if (yearInfos != null) {
				defaultYear = yearInfos.get(yearInfos.size() - 1).year;
				chooseYear = defaultYear;
				yearTextView.setText(defaultYear + "年");
				getMonth(defaultYear);
			}
			break;
			
		case Request_MONTH:
			// Clears the earlier list object in place before the field points to the newly parsed
			// list.
			if (monthInfos != null) {
				monthInfos.clear();
			}
			monthInfos = ResponseParser.getMonth(data);
			if (monthInfos != null) {
				defaultMonth = monthInfos.get(monthInfos.size() - 1).month;
				monthTextView.setText(defaultMonth + "月");
				// Marks the newest month as the default label; initTextViewData then redraws every
				// tile from this response.
				setViewColor(defaultMonth);
				initTextViewData();
				// isFirstYearClick is false only after a year is tapped in the list; weeks are
				// then fetched for chooseYear instead of defaultYear, and the flag goes back to
				// true so later month responses use defaultYear again.
				if (isFirstYearClick) {
					getDay(defaultYear, defaultMonth);
				} else {
					isFirstYearClick = true;
					getDay(chooseYear, defaultMonth);
				}
			}
			break;
		case Request_DAY:
			weekInfos = ResponseParser.getDay(data);
			if (weekInfos != null) {
				// Shows the newest week and stores its weekDate in time before asking for the list
				// page, so a pull-up afterwards pages the same week.
				defaultDay = weekInfos.get(weekInfos.size() - 1).weekOfMonth;
				dayTextView.setText("第" + defaultDay + "周");
				time = weekInfos.get(weekInfos.size() - 1).weekDate;
				getDataList(page,weekInfos.get(weekInfos.size() - 1).weekDate); 
			}
			break;
		case Request_LIST:
			initAdapter(data);
			break;
		}
	}

	/**
	 * 加载adapter
	 * @param data
	 */
	private void initAdapter(String data) {
		// Ends any pull-up indicator before the response is checked, so it stops even when the
		// result is empty.
		scrollView.onRefreshComplete();
		mList = ResponseParser.getRecommendStockRecordInfo(data);
		refreshListView.setVisibility(View.VISIBLE);
		// Fewer than 10 rows means this is the last page, e.g. 7 rows turns paging off; exactly 10
		// leaves paging on, so one more pull may return nothing, which the else branch handles.
		if(mList != null && mList.size() < 10){
			scrollView.setMode(Mode.DISABLED);
		}
		if (mList != null && !mList.isEmpty()) {
			// The first non-empty response creates the adapter; after that, isClickChanged chooses
			// between appending a page and replacing the rows after a new selection.
			if (adapter == null) {
				adapter = new RecordDespositeRecommondAdapter(getActivity(), mList);
				refreshListView.setAdapter(adapter);
			} else {
				if(isClickChanged){
					adapter.addDatas(mList);
				}else{
					// Replace path: turns append mode back on and sets PULL_FROM_END, so paging
					// works again for the new selection.
					adapter.setDatas(mList);
					isClickChanged = true;
					scrollView.setMode(Mode.PULL_FROM_END);
				}
				adapter.notifyDataSetChanged();
			}
		}else{
			// An empty or null result turns paging off; after a new selection, the adapter gets
			// this result in place of the previous selection's rows.
			scrollView.setMode(Mode.DISABLED);
			if (adapter != null && !isClickChanged) { // 重新选择时间后没有数据
				adapter.setDatas(mList);
				isClickChanged = true;
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Before the first year response arrives, defaultYear is still "", so month tiles would
		// send an empty year.
		if (chooseYear.equals("")) {
			chooseYear = defaultYear;
		}
		switch (v.getId()) {
		// Each header tap toggles its own panel, hides the other two panels, and resets the other
		// headers' arrows only when their isItem flag allows it.
		case R.id.llyt_click_year: // 点击选择年份
			weekListView.setVisibility(View.GONE);
			monthVisiableLayout.setVisibility(View.GONE);
			if (isYearClick) {
				yearImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_down));
				yearListView.setVisibility(View.VISIBLE);
				yearListView.setOnItemClickListener(this);
				// YearAdapter is built once, from the yearInfos held at the first open.
				if (yearAdapter == null) {
					yearAdapter = new YearAdapter(getActivity(), yearInfos);
					yearAdapter.notifyDataSetChanged();
				}
				yearListView.setAdapter(yearAdapter);
				isYearClick = false;
			} else {
				isYearClick = true;
				yearListView.setVisibility(View.GONE);
				yearImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_up));
			}
			if (isItemMonthClick) {
				monthImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_up));
				isMonthClick = true;
			}
			if (isItemDayClick) {
				dayImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_up));
				isDayClick = true;
			}
			break;
		case R.id.llyt_click_month: // 点击选择月份
			weekListView.setVisibility(View.GONE);
			yearListView.setVisibility(View.GONE);
			if (isMonthClick) {
				monthImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_down));
				monthVisiableLayout.setVisibility(View.VISIBLE);
				isMonthClick = false;
			} else {
				isMonthClick = true;
				monthVisiableLayout.setVisibility(View.GONE);
				monthImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_up));
			}
			
			if (isItemYearClick) {
				yearImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_up));
				isYearClick = true;
			}
			if (isItemDayClick) {
				dayImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_up));
				isDayClick = true;
			}
			break;
		case R.id.llyt_click_day: // 点击选择一周
			yearListView.setVisibility(View.GONE);
			monthVisiableLayout.setVisibility(View.GONE);
			if (isDayClick) {
				dayImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_down));
				weekListView.setVisibility(View.VISIBLE);
				weekListView.setOnItemClickListener(this);
				// DayAdapter is built on the first open; on later opens it gets the current
				// weekInfos, so it lists the weeks of the latest month response.
				if (dayAdapter == null) {
					dayAdapter = new DayAdapter(getActivity(), weekInfos);
					weekListView.setAdapter(dayAdapter);
				} else {
					dayAdapter.setDatas(weekInfos);
				}
				isDayClick = false;
			} else {
				isDayClick = true;
				weekListView.setVisibility(View.GONE);
				dayImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_up));
			}
			if (isItemMonthClick) {
				monthImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_up));
				isMonthClick = true;
			}
			if (isItemYearClick) {
				yearImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_up));
				isYearClick = true;
			}
			break;

		// Each month tile follows the same steps: replace mode, highlight the tile, request that
		// month's weeks for chooseYear, blacken the other available tiles, then close the panel.
		// The week response then loads page 1 of the newest week.
		case R.id.tv_month1:
			isClickChanged = false;
			isItemMonthClick = false;
			month1.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "1");
			setViewColor("1");
			chooseAndGetServer("1");
			break;
		case R.id.tv_month2:
			isClickChanged = false;
			isItemMonthClick = false;
			month2.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "2");
			setViewColor("2");
			chooseAndGetServer("2");
			break;
		case R.id.tv_month3:
			isClickChanged = false;
			isItemMonthClick = false;
			month3.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "3");
			setViewColor("3");
			chooseAndGetServer("3");
			break;
		case R.id.tv_month4:
			isClickChanged = false;
			isItemMonthClick = false;
			month4.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "4");
			setViewColor("4");
			chooseAndGetServer("4");
			break;
		case R.id.tv_month5:
			isClickChanged = false;
			isItemMonthClick = false;
			month5.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "5");
			setViewColor("5");
			chooseAndGetServer("5");
			break;
		case R.id.tv_month6:
			isClickChanged = false;
			isItemMonthClick = false;
			month6.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "6");
			setViewColor("6");
			chooseAndGetServer("6");
			break;
		case R.id.tv_month7:
			isClickChanged = false;
			isItemMonthClick = false;
			month7.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "7");
			setViewColor("7");
			chooseAndGetServer("7");
			break;
		case R.id.tv_month8:
			isClickChanged = false;
			isItemMonthClick = false;
			month8.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "8");
			setViewColor("8");
			chooseAndGetServer("8");
			break;
		case R.id.tv_month9:
			isClickChanged = false;
			isItemMonthClick = false;
			month9.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "9");
			setViewColor("9");
			chooseAndGetServer("9");
			break;
		case R.id.tv_month10:
			isClickChanged = false;
			isItemMonthClick = false;
			month10.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "10");
			setViewColor("10");
			chooseAndGetServer("10");
			break;
		case R.id.tv_month11:
			isClickChanged = false;
			isItemMonthClick = false;
			month11.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "11");
			setViewColor("11");
			chooseAndGetServer("11");
			break;
		case R.id.tv_month12:
			isClickChanged = false;
			isItemMonthClick = false;
			month12.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "12");
			setViewColor("12");
			chooseAndGetServer("12");
			break;
		}
	}

	/**
	 * 将除选中月份外的可选月份文字重置为黑色
	 * 
	 * @param month
	 */
	private void setViewColor(String month) {
		// Only months in monthInfos are touched, so months missing from the response stay gray
		// from initTextViewData, and the selected month keeps its color. E.g. months "1","2","3"
		// with "2" selected turn tiles 1 and 3 black.
		for (int i = 0; i < monthInfos.size(); i++) {
			if (!month.equals(monthInfos.get(i).month)) {
				if (monthInfos.get(i).month.equals("1")) {
					month1.setTextColor(getActivity().getResources().getColor(R.color.black));
				} else if (monthInfos.get(i).month.equals("2")) {
					month2.setTextColor(getActivity().getResources().getColor(R.color.black));
				} else if (monthInfos.get(i).month.equals("3")) {
					month3.setTextColor(getActivity().getResources().getColor(R.color.black));
				} else if (monthInfos.get(i).month.equals("4")) {
					month4.setTextColor(getActivity().getResources().getColor(R.color.black));
				} else if (monthInfos.get(i).month.equals("5")) {
					month5.setTextColor(getActivity().getResources().getColor(R.color.black));
				} else if (monthInfos.get(i).month.equals("6")) {
					month6.setTextColor(getActivity().getResources().getColor(R.color.black));
				} else if (monthInfos.get(i).month.equals("7")) {
					month7.setTextColor(getActivity().getResources().getColor(R.color.black));
				} else if (monthInfos.get(i).month.equals("8")) {
					month8.setTextColor(getActivity().getResources().getColor(R.color.black));
				} else if (monthInfos.get(i).month.equals("9")) {
					month9.setTextColor(getActivity().getResources().getColor(R.color.black));
				} else if (monthInfos.get(i).month.equals("10")) {
					month10.setTextColor(getActivity().getResources().getColor(R.color.black));
				} else if (monthInfos.get(i).month.equals("11")) {
					month11.setTextColor(getActivity().getResources().getColor(R.color.black));
				} else if (monthInfos.get(i).month.equals("12")) {
					month12.setTextColor(getActivity().getResources().getColor(R.color.black));
				}
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void chooseAndGetServer(String month){
		page = 1;
		isMonthClick = true;
		monthTextView.setText(month+"月");
		monthVisiableLayout.setVisibility(View.GONE);
		monthImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_up));
		CustomToast.makeText(getActivity(), "您选择了"+month+"月", Toast.LENGTH_SHORT).show();
	}
	/**
	 * 根据获取到的数据设置点击，其余月份灰色不可点击
	 */
	private void initTextViewData() {
		// First makes all twelve tiles gray and disabled, then enables, blackens and wires only
		// the months in monthInfos. E.g. months "1","2" leave tiles 3–12 gray and not clickable.
		for (TextView month : new TextView[] { month1, month2, month3, month4, month5, month6, month7, month8, month9, month10, month11, month12 }) {
			month.setTextColor(getActivity().getResources().getColor(R.color.gray));
			month.setEnabled(false);
		}
		for (int i = 0; i < monthInfos.size(); i++) {
			String month = monthInfos.get(i).month;
			if (month.equals("1")) {
				month1.setTextColor(getActivity().getResources().getColor(R.color.black));
				month1.setEnabled(true);
				month1.setOnClickListener(this);
			} else if (month.equals("2")) {
				month2.setTextColor(getActivity().getResources().getColor(R.color.black));
				month2.setEnabled(true);
				month2.setOnClickListener(this);
			}else if (month.equals("3")) {
				month3.setTextColor(getActivity().getResources().getColor(R.color.black));
				month3.setEnabled(true);
				month3.setOnClickListener(this);
			} else if (month.equals("4")) {
				month4.setTextColor(getActivity().getResources().getColor(R.color.black));
				month4.setEnabled(true);
				month4.setOnClickListener(this);
			} else if (month.equals("5")) {
				month5.setTextColor(getActivity().getResources().getColor(R.color.black));
				month5.setEnabled(true);
				month5.setOnClickListener(this);
			} else if (month.equals("6")) {
				month6.setTextColor(getActivity().getResources().getColor(R.color.black));
				month6.setEnabled(true);
				month6.setOnClickListener(this);
			} else if (month.equals("7")) {
				month7.setTextColor(getActivity().getResources().getColor(R.color.black));
				month7.setEnabled(true);
				month7.setOnClickListener(this);
			} else if (month.equals("8")) {
				month8.setTextColor(getActivity().getResources().getColor(R.color.black));
				month8.setEnabled(true);
				month8.setOnClickListener(this);
			} else if (month.equals("9")) {
				month9.setTextColor(getActivity().getResources().getColor(R.color.black));
				month9.setEnabled(true);
				month9.setOnClickListener(this);
			} else if (month.equals("10")) {
				month10.setEnabled(true);
				month10.setTextColor(getActivity().getResources().getColor(R.color.black));
				month10.setOnClickListener(this);
			} else if (month.equals("11")) {
				month11.setTextColor(getActivity().getResources().getColor(R.color.black));
				month11.setEnabled(true);
				month11.setOnClickListener(this);
			} else if (month.equals("12")) {
				month12.setTextColor(getActivity().getResources().getColor(R.color.black));
				month12.setEnabled(true);
				month12.setOnClickListener(this);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists start from page 1, since a new year or week means a new result set.
		page = 1;
		if (parent == yearListView) {
			// A year pick switches to replace mode and sets isFirstYearClick false, so the next
			// month response asks for weeks of chooseYear. The list reloads only through the month
			// and week chain.
			isClickChanged = false;
			isYearClick = true;
			isItemYearClick = false;
			isFirstYearClick = false;
			TimeInfos positionInfos = yearInfos.get(position);
			chooseYear = positionInfos.year;
			yearListView.setVisibility(View.GONE);
			yearImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_up));
			yearTextView.setText(chooseYear + "年");
			getMonth(chooseYear);
			
			setYearImageDisplay(positionInfos, position);
			
			CustomToast.makeText(getActivity(), "您选择了" + positionInfos.year + "年", Toast.LENGTH_SHORT).show();
			// Finds the tapped row by child index, shows its marker and gives its year text a
			// fixed color, then asks the adapter to redraw.
			LinearLayout lLayout = (LinearLayout) yearListView.getChildAt(position);
			TextView textView = (TextView) lLayout.findViewById(R.id.tv_year);
			ImageView roundImageView = (ImageView) lLayout.findViewById(R.id.iv_year_choose);
			roundImageView.setVisibility(View.VISIBLE);
			textView.setTextColor(Color.parseColor("#2d468e"));
			yearAdapter.notifyDataSetChanged();
		} else if (parent == weekListView) {
			// A week pick asks for the list directly, without a month or week request, and stores
			// weekDate in time so pull-up pages this week.
			isClickChanged = false;
			isDayClick = true;
			isItemDayClick = true;
			TimeInfos weekInfo = weekInfos.get(position);
			weekListView.setVisibility(View.GONE);
			dayImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_up));
			dayTextView.setText("第" + weekInfo.weekOfMonth + "周");
			CustomToast.makeText(getActivity(), "您选择了第" + weekInfo.weekOfMonth + "周", Toast.LENGTH_SHORT).show();
			time = weekInfo.weekDate;
			getDataList(page,weekInfo.weekDate);
			// Clears the marker and text color on the other week rows, then the tapped row is
			// highlighted below.
			setImageDisplay(weekInfo);
			LinearLayout lLayout = (LinearLayout) weekListView.getChildAt(position);
			TextView textView = (TextView) lLayout.findViewById(R.id.tv_year);
			ImageView roundImageView = (ImageView) lLayout.findViewById(R.id.iv_year_choose);
			roundImageView.setVisibility(View.VISIBLE);
			textView.setTextColor(Color.parseColor("#2d468e"));
			dayAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 动态加载图片，显示要更新的位置
	 * @param info
	 * @param position
	 */
	private void setYearImageDisplay(TimeInfos info, int position) {
		for (int i = 0; i<yearInfos.size() ; i++) {
			if(!info.year.equals(yearInfos.get(position).year)){
				if (yearInfos.get(i).weekOfMonth.equals("2014")) {
					initLayout(2014);
				} else if (yearInfos.get(i).weekOfMonth.equals("2015")) {
					initLayout(2015);
				} else if (yearInfos.get(i).weekOfMonth.equals("2016")) {
					initLayout(2016);
				} else if (yearInfos.get(i).weekOfMonth.equals("2017")) {
					initLayout(2017);
				}
			}
		}
	}

	/**
	 * 动态加载图片，显示要更新的位置
	 * @param weekInfo
	 */
	private void setImageDisplay(TimeInfos weekInfo) {
		// For each week other than the chosen one, maps weekOfMonth "1" to "4" onto child index 0
		// to 3 and resets that row. E.g. choosing week "2" of four resets rows 0, 2 and 3. Other
		// weekOfMonth values are not matched, so their rows are left as they are.
		for (int i = 0; i<weekInfos.size() ; i++) {
			if(!weekInfo.weekOfMonth.equals(weekInfos.get(i).weekOfMonth)){
				if (weekInfos.get(i).weekOfMonth.equals("1")) {
					initLayout(0);
				} else if (weekInfos.get(i).weekOfMonth.equals("2")) {
					initLayout(1);
				} else if (weekInfos.get(i).weekOfMonth.equals("3")) {
					initLayout(2);
				} else if (weekInfos.get(i).weekOfMonth.equals("4")) {
					initLayout(3);
				} 
			}
		}
	}

	/**
	 * Resets the weekListView child at index num: hides its marker and sets its text to black. num
	 * is a child index, not an adapter position.
	 */
	private void initLayout(int num) {
		LinearLayout lLayout = (LinearLayout) weekListView.getChildAt(num);
		TextView textView = (TextView) lLayout.findViewById(R.id.tv_year);
		ImageView roundImageView = (ImageView) lLayout.findViewById(R.id.iv_year_choose);
		roundImageView.setVisibility(View.GONE);
		textView.setTextColor(getActivity().getResources().getColor(R.color.black));
	}

	/**
	 * Left empty: initAdapter only sets DISABLED or PULL_FROM_END, so pull-down is not used for
	 * refreshing.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Append mode and the next page of the stored week, e.g. after page 1 a pull asks for page
		// 2 with the same time value.
		isClickChanged = true;
		page++;
		getDataList(page,time);
	}
}
