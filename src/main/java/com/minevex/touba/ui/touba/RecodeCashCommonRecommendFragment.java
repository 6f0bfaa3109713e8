/*
 * Shows a page of weekly recommendation records for one week, chosen through year, month and week
 * drop-downs. Loading is a chain of requests: the year list's reply picks the last year and asks
 * for its months, the month reply picks the last month and asks for its weeks, and the week reply
 * picks the last week and asks for page 1 of records. All replies come back through
 * requestSuccess, keyed by request code. The isCommonChanged flag, shared by the pickers and
 * paging, decides whether a record reply replaces the list or is appended to it. Pulling up
 * fetches the next page of the same week.
 */
package com.minevex.touba.ui.touba;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.adapter.DayAdapter;
import com.minevex.touba.adapter.RecordCommonRecommendAdapter;
import com.minevex.touba.adapter.YearAdapter;
import com.minevex.touba.bean.response.CashCommendStockInfo;
import com.minevex.touba.bean.response.TimeInfos;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.view.CustomToast;
import com.minevex.touba.view.InnerListView;
import com.minevex.touba.view.refresh.PullToRefreshBase;
import com.minevex.touba.view.refresh.PullToRefreshScrollView;

import java.util.List;

/**
 * 每周推荐一般奖励
 *
 */
public class RecodeCashCommonRecommendFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener ,PullToRefreshBase.OnRefreshListener2<ScrollView>{
	private final int Request_YEAR_ANOTHER = 888888;
	/** 点击请求年月日数据请求码定义 **/
	private final int Request_YEAR = 900000, Request_MONTH = 900001,
			Request_DAY = 900002, Request_LIST = 900003;

	/** 年月日TextView **/
	private TextView yearTextView, monthTextView, dayTextView;
	/** 年月日的箭头的ImageView **/
	private ImageView yearImageView, monthImageView, dayImageView;
	/** 年，星期布局 **/
	private InnerListView yearListView, weekListView;
	/** 年的Adapater **/
	private YearAdapter yearAdapter;
	/** 周的Adapter **/
	private DayAdapter dayAdapter;
	/** 月份布局 **/
	private LinearLayout monthVisiableLayout;
	/** 月份1-12 **/
	private TextView month1, month2, month3, month4, month5, month6, month7,
			month8, month9, month10, month11, month12;
	/** 年，月，日布局 **/
	private LinearLayout monthLinearLayout, yearLinearLayout, dayLinearLayout;
	/** 默认年，月，日 **/
	private String defaultYear = "", defaultMonth = "", defaultDay = "";
	/** 上次选择年的时间 **/
	private String chooseYear = "";
	/** 选择的月份**/
	private String chooseMonth = "";
	/** 服务器返回回来的数据集合 **/
	private List<TimeInfos> yearInfos, monthInfos, weekInfos;
	/** 标记年，月，日点击状态的状态 **/
	private boolean isYearClick = true, isMonthClick = true, isDayClick = true;
	/** 标记item年，月，日点击状态的状态 **/
	private boolean isItemYearClick = true, isItemMonthClick = true,
			isItemDayClick = true;
	/** 推荐每周一次的列表 **/
	private InnerListView refreshListView;

	/** outside ScrollView **/
	private PullToRefreshScrollView scrollView;
	/** 联动的, 获取某年某月某周中的某天数据,记载具体时间 **/
	private String time = "";
	/** 第几页 **/
	private int page = 1;
	/** 是否是上啦刷新 **/
	private boolean isCommonChanged = true;

	/** 推荐每周一次的adapter **/
	private RecordCommonRecommendAdapter adapter;
	/**
	 * Holds only the page most recently parsed in initAdapter, not the whole list shown; it may be
	 * null when parsing yields nothing.
	 */
	private List<CashCommendStockInfo> mList;
	
	/**
	 * When the fragment is shown again, it restarts the whole year→month→week→records chain, so
	 * the selection snaps back to the latest year, month and week.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Setting this to false makes the first record reply after the reload replace the
			// adapter's rows instead of appending to them.
			isCommonChanged = false;
			if (page != 1) {
				page = 1;
			}
			
			if (mList != null) {
				mList.clear();
			}
			// Reuses the normal year code, so the reply runs the same cascade as the first load.
			getYear(Request_YEAR);
		}
	}

	/**
	 * The year request is sent before initView. requestSuccess writes to yearTextView and the
	 * other views that initView assigns, so the reply must be handled after this method returns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_recode_cash_deposite,container, false);
		getYear(Request_YEAR);
		initView(view);
		return view;
	}

	/**
	 * Asks for the weeks of a given year and month. The reply, under Request_DAY, selects the last
	 * week and loads its first page of records. For example, year "2016" and month "3" give the
	 * query ?year=2016&month=3.
	 */
	private void getDay(String year, String month) {
		String uri = UriUtil.getDay() + "?" + "year=" + year + "&" + "month="
				+ month;
		toggleProgressDialog = false;
		requestHttpData(uri, Request_DAY);
	}

	/**
	 * Asks for the months that have data in a year. The reply, under Request_MONTH, enables those
	 * month buttons and moves on to getDay.
	 */
	private void getMonth(String year) {
		String uri = UriUtil.getMonth() + "?" + "year=" + year;
		toggleProgressDialog = false;
		requestHttpData(uri, Request_MONTH);
	}

	/**
	 * The request code is a parameter so a caller could route the reply elsewhere. Every call in
	 * this class passes Request_YEAR.
	 */
	private void getYear(int requestCode) {
		String uri = UriUtil.getYear();
		toggleProgressDialog = false;
		requestHttpData(uri, requestCode);
	}
	
	/**
	 * Fetches one page of records for the week identified by time, which is a weekDate value from
	 * the week list. The reply is handled by initAdapter.
	 */
	private void getDataList(int page,String time) {
		// Type is fixed at 2 and page size at 10. initAdapter treats a reply with fewer than 10
		// rows as the last page, so these two numbers must stay in step.
		String uri = UriUtil.getWeekRecommendActivityUri()+ "?type=" + 2+"&pageNo=" + page+"&pageSize=" + 10+ "&weekdate=" + time;
		requestHttpData(uri, Request_LIST);
	}
	
	/**
	 * Only the year, month and week headers and the year arrow get click listeners here. Month
	 * buttons get theirs later in initTextViewData, once the server has said which months exist.
	 */
	private void initView(View view) {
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
		/**推荐每周一次的列表**/
		refreshListView = (InnerListView) view.findViewById(R.id.ilv_cash_deposite);
		// This fragment is the refresh listener, so a pull-up lands in onPullUpToRefresh.
		scrollView = (PullToRefreshScrollView) view.findViewById(R.id.sv_record_deposite);
		scrollView.setOnRefreshListener(this);
	}
	
	/**
	 * Each reply feeds the next request: year → month → day (week) → list. A null parse at any
	 * step stops the chain there, and the labels keep their earlier text.
	 */
	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		switch (requestCode) {

		case Request_YEAR:
			yearInfos = ResponseParser.getYear(data);
			if (yearInfos != null) {
				/** 获取返回年集合的最后一个，最新的数据 **/
				defaultYear = yearInfos.get(yearInfos.size() - 1).year;
				// Later month and week requests use chooseYear. Keeping it equal to the default
				// means they target this year until the user picks another from the year list.
				chooseYear = defaultYear;
				yearTextView.setText(defaultYear + "年");
				getMonth(defaultYear);
			}
			break;

		case Request_MONTH:
			monthInfos = ResponseParser.getMonth(data);
			if (monthInfos != null) {
				/** 获取返回月集合的最后一个，最新的数据 **/
				defaultMonth = monthInfos.get(monthInfos.size() - 1).month;
				monthTextView.setText(defaultMonth + "月");
				// This must run before getDay. It depends on monthInfos, which was just assigned,
				// to decide which month buttons are enabled.
				initTextViewData();
				getDay(chooseYear, defaultMonth);
			}
			break;

		case Request_DAY:
			weekInfos = ResponseParser.getDay(data);
			if (weekInfos != null) {
				/** 获取返回周集合的最后一个，最新的数据 **/
				defaultDay = weekInfos.get(weekInfos.size() - 1).weekOfMonth;
				dayTextView.setText("第" + defaultDay + "周");
				// The weekDate is saved so that pull-up paging in onPullUpToRefresh can ask for
				// more pages of the same week.
				time = weekInfos.get(weekInfos.size()-1).weekDate;
				getDataList(page,weekInfos.get(weekInfos.size()-1).weekDate);
			}
			break;
			
		case Request_LIST:
			initAdapter(data);
			break;
		}
	}

	/**
	 * Merges one page of records into the list. Replace or append is chosen by isCommonChanged:
	 * false means a new time was picked, so the rows are replaced; true means a pull-up, so the
	 * rows are appended. On the first non-empty reply, when no adapter exists yet, the adapter is
	 * created from that page whatever the flag says.
	 */
	private void initAdapter(String data) {
		// The pull indicator is ended before parsing, so it stops even when the reply is empty.
		scrollView.onRefreshComplete();
		mList = ResponseParser.getRecommendStockRecordInfo(data);
		refreshListView.setVisibility(View.VISIBLE);
		// A short page means there is nothing further to fetch. For example, a page of 4 rows,
		// which is fewer than 10, disables pulling.
		if (mList != null && mList.size() < 10) {
			scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		if (mList == null || mList.isEmpty()) {
			scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
			// An empty reply after a new time selection still clears the old rows through setDatas
			// and resets the flag. An empty reply to a pull-up leaves the rows that were shown.
			if (adapter != null && !isCommonChanged) { // 重新选择时间后没有数据
				adapter.setDatas(mList);
				isCommonChanged = true;
			}
		} else {
			if (adapter == null) {
				adapter = new RecordCommonRecommendAdapter(getActivity(), mList);
				refreshListView.setAdapter(adapter);
			} else {
				// Example: page 1 brings 10 rows and pulling stays on. A pull-up sets the flag to
				// true and asks for page 2. If page 2 brings 3 rows, they are appended and the
				// pull-up is disabled.
				if (isCommonChanged) {
					adapter.addDatas(mList);
				} else { // 重新选择时间后加载的数据
					adapter.setDatas(mList);
					isCommonChanged = true;
					// A new selection may follow a week whose last page turned pulling off, so
					// pulling from the end is switched back on here.
					scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}
			}
		}
	}

	/**
	 * The year, month and week headers each toggle their own panel and close the other two. Each
	 * is*Click flag is true while its panel is closed, so the next click opens it. The month
	 * buttons pick a month and start loading that month's weeks.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Both values stay empty until the first year reply arrives, so a click before then leaves
		// chooseYear empty.
		if (chooseYear.equals("")) {
			chooseYear = defaultYear;
		}
		switch (v.getId()) {
		case R.id.llyt_click_year:
			weekListView.setVisibility(View.GONE);
			monthVisiableLayout.setVisibility(View.GONE);
			// The year adapter is built once from the yearInfos of that moment. Later openings
			// reuse the same adapter.
			if (isYearClick) {
				yearImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_down));
				yearListView.setVisibility(View.VISIBLE);
				yearListView.setOnItemClickListener(this);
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
			// isItemMonthClick becomes false after any month pick, and no shown code sets it back
			// to true. From then on this reset is skipped, and chooseAndGetServer handles the
			// month arrow and flag instead.
			if (isItemMonthClick) {
				monthImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_up));
				isMonthClick = true;
			}
			if (isItemDayClick) {
				dayImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_up));
				isDayClick = true;
			}
			break;
		// The month grid is a fixed layout, not an adapter. Its buttons are made clickable only
		// through initTextViewData.
		case R.id.llyt_click_month:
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
		// Week rows are refreshed from the current weekInfos each time the panel opens. The list
		// therefore follows the month most recently loaded.
		case R.id.llyt_click_day:
			yearListView.setVisibility(View.GONE);
			monthVisiableLayout.setVisibility(View.GONE);
			if (isDayClick) {
				dayImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_down));
				weekListView.setVisibility(View.VISIBLE);
				weekListView.setOnItemClickListener(this);
				// The adapter is created on the first opening. Later openings pass it the current
				// weekInfos through setDatas.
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
		// Each month case does the same steps with its own number. The next record reply will
		// replace the rows, the chosen month turns blue, its weeks are requested, the other months
		// are reset, and the panel is closed.
		case R.id.tv_month1:
			isCommonChanged = false;
			isItemMonthClick = false;
			month1.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "1");
			// This must come after the deep_blue call above. setViewColor turns every returned
			// month except the chosen one black, so the chosen one is left blue.
			setViewColor("1");
			chooseAndGetServer("1");
			break;

		case R.id.tv_month2:
			isCommonChanged = false;
			isItemMonthClick = false;
			month2.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "2");
			setViewColor("2");
			chooseAndGetServer("2");
			break;

		case R.id.tv_month3:
			isCommonChanged = false;
			isItemMonthClick = false;
			month3.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "3");
			setViewColor("3");
			chooseAndGetServer("3");
			break;

		case R.id.tv_month4:
			isCommonChanged = false;
			isItemMonthClick = false;
			month4.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "4");
			setViewColor("4");
			chooseAndGetServer("4");
			break;

		case R.id.tv_month5:
			isCommonChanged = false;
			isItemMonthClick = false;
			month5.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "5");
			setViewColor("5");
			chooseAndGetServer("5");
			break;

		case R.id.tv_month6:
			isCommonChanged = false;
			isItemMonthClick = false;
			month6.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "6");
			setViewColor("6");
			chooseAndGetServer("6");
			break;

		case R.id.tv_month7:
			isCommonChanged = false;
			isItemMonthClick = false;
			month7.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "7");
			setViewColor("7");
			chooseAndGetServer("7");
			break;

		case R.id.tv_month8:
			isCommonChanged = false;
			isItemMonthClick = false;
			month8.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "8");
			setViewColor("8");
			chooseAndGetServer("8");
			break;

		case R.id.tv_month9:
			isCommonChanged = false;
			isItemMonthClick = false;
			month9.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "9");
			setViewColor("9");
			chooseAndGetServer("9");
			break;

		case R.id.tv_month10:
			isCommonChanged = false;
			isItemMonthClick = false;
			month10.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "10");
			setViewColor("10");
			chooseAndGetServer("10");
			break;

		case R.id.tv_month11:
			isCommonChanged = false;
			isItemMonthClick = false;
			month11.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "11");
			setViewColor("11");
			chooseAndGetServer("11");
			break;

		case R.id.tv_month12:
			isCommonChanged = false;
			isItemMonthClick = false;
			month12.setTextColor(getActivity().getResources().getColor(R.color.deep_blue));
			getDay(chooseYear, "12");
			setViewColor("12");
			chooseAndGetServer("12");
			break;
		}
	}

	/**
	 * Compares each server month with the chosen one and turns the others black. Months that are
	 * not in monthInfos keep the gray that initTextViewData gave them.
	 */
	private void setViewColor(String positions) {
		for (int i = 0; i < monthInfos.size(); i++) {
			if (!positions.equals(monthInfos.get(i).month)) {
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

	/**
	 * Finishes a month pick: it resets paging to page 1, marks the month panel closed, shows the
	 * chosen month and a toast.
	 */
	@SuppressLint("NewApi")
	private void chooseAndGetServer(String month) {
		// The getDay reply passes the page field to getDataList, so the new month's records start
		// from page 1.
		page = 1;
		isMonthClick = true;
		monthTextView.setText(month + "月");
		monthVisiableLayout.setVisibility(View.GONE);
		monthImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_up));
		CustomToast.makeText(getActivity(), "您选择了" + month + "月", Toast.LENGTH_SHORT).show();
	}

	/** 服务器返回的月份设为黑色并可点击，其余月份灰色不可点击 **/
	private void initTextViewData() {
		// Every month is first made gray and disabled. A new year's month list then re-enables
		// only its own months, and months from a previous year do not stay clickable.
		for (TextView month : new TextView[] { month1, month2, month3, month4, month5, month6, month7, month8, month9, month10, month11, month12 }) {
			month.setTextColor(getActivity().getResources().getColor(R.color.gray));
			month.setEnabled(false);
		}
		// Months are matched as the strings "1" to "12". A value outside that set matches no
		// button and is ignored.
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
			} else if (month.equals("3")) {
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

	/**
	 * Handles picks in both the year list and the week list. Paging is reset first because either
	 * pick leads to a fresh page 1 of records.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		page = 1;
		// Picking a year does not load records directly. getMonth starts the month→week→records
		// chain, which ends on that year's last month and last week.
		if (parent == yearListView) {
			isCommonChanged = false;
			isYearClick = true;
			isItemYearClick = false;

			TimeInfos positionInfos = yearInfos.get(position);
			// Later month-button picks send this value as the year in their week requests.
			chooseYear = positionInfos.year;
			yearListView.setVisibility(View.GONE);
			yearImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_up));
			yearTextView.setText(chooseYear + "年");
			getMonth(chooseYear);

			setYearImageDisplay(positionInfos, position);

			CustomToast.makeText(getActivity(), "您选择了" + positionInfos.year + "年", Toast.LENGTH_SHORT).show();

			// The picked row is highlighted directly through its child view at index position. The
			// check image is shown and the text color set, and the adapter is then notified.
			LinearLayout linear = (LinearLayout) yearListView.getChildAt(position);	
			TextView textView = (TextView) linear.findViewById(R.id.tv_year);
			ImageView chooseImg = (ImageView) linear.findViewById(R.id.iv_year_choose);
			chooseImg.setVisibility(View.VISIBLE);
			textView.setTextColor(Color.parseColor("#2d468e"));
			yearAdapter.notifyDataSetChanged();

		} else if (parent == weekListView) {
			// The flag makes the coming record reply replace the current rows instead of appending
			// to them.
			isCommonChanged = false;
			isDayClick = true;
			isItemDayClick = true;
			
			TimeInfos weekInfo = weekInfos.get(position);
			weekListView.setVisibility(View.GONE);		
			dayImageView.setBackground(getActivity().getResources().getDrawable(R.drawable.array_up));
			dayTextView.setText("第" + weekInfo.weekOfMonth + "周");
			CustomToast.makeText(getActivity(), "您选择了第" + weekInfo.weekOfMonth + "周", Toast.LENGTH_SHORT).show();

			// Saving the weekDate lets later pull-ups page through the same week.
			time = weekInfo.weekDate;
			getDataList(page,weekInfo.weekDate);
			// Clears the highlight from the other week rows before the picked row is highlighted
			// below.
			setImageDisplay(weekInfo);
			
			LinearLayout linear = (LinearLayout) weekListView.getChildAt(position);

			TextView textView = (TextView) linear.findViewById(R.id.tv_year);
			ImageView chooseImg = (ImageView) linear.findViewById(R.id.iv_year_choose);
			chooseImg.setVisibility(View.VISIBLE);
			textView.setTextColor(Color.parseColor("#2d468e"));

			dayAdapter.notifyDataSetChanged();
		} 
	}

	private void setYearImageDisplay(TimeInfos info, int position) {
		for (int i = 0; i < yearInfos.size(); i++) {
			if (!info.year.equals(yearInfos.get(position).year)) {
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
	 * Each week other than the picked one is mapped to a row index by its weekOfMonth: "1" is row
	 * 0, and so on up to "4", which is row 3. A row that is not mapped keeps its current look.
	 */
	private void setImageDisplay(TimeInfos weekInfo) {

		for (int i = 0; i < weekInfos.size(); i++) {
			if (!weekInfo.weekOfMonth.equals(weekInfos.get(i).weekOfMonth)) {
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
	 * Un-highlights one row of the week list: it hides the check image and sets the text to black.
	 * num is a child index within weekListView.
	 */
	private void initLayout(int num) {
		LinearLayout linear = (LinearLayout) weekListView.getChildAt(num);

		TextView textView = (TextView) linear.findViewById(R.id.tv_year);
		ImageView chooseImg = (ImageView) linear.findViewById(R.id.iv_year_choose);
		chooseImg.setVisibility(View.GONE);
		textView.setTextColor(getActivity().getResources().getColor(R.color.black));
	}

	/**
	 * Does nothing. Only pull-from-end is ever switched on by initAdapter.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}

	/**
	 * Loads the next page of the week held in time.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The flag makes initAdapter append this page instead of replacing the list.
		isCommonChanged = true;
		page++;
		getDataList(page,time);
	}

}
