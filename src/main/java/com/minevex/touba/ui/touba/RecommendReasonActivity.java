/*
 * Shows the detail of one weekly stock recommendation and lets a logged-in user vote on it. It
 * reads the stock fields and starting counts from the launching Intent, then sends two requests:
 * the paged recommendation list and a quote for this one stock. requestSuccess routes every reply
 * by its request code, filling the list, colouring the header by price change, or updating vote
 * icons and counts. Votes and views are remembered per recommendation id through CookieUtils and
 * are saved only when the server reply has flag 1. The page field is shared by OnRefresh,
 * OnLoadMore and requestSuccess, which uses it to choose between replacing and appending rows.
 */
package com.minevex.touba.ui.touba;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minevex.touba.Constants;
import com.minevex.touba.R;
import com.minevex.touba.adapter.RecommendListAdapter;
import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.StockOnlyInfo;
import com.minevex.touba.bean.request.StockOnlyListInfo;
import com.minevex.touba.bean.response.StockOnlyListResponseInfo;
import com.minevex.touba.bean.response.TouguRecommendListInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.LoginActivity;
import com.minevex.touba.ui.base.BaseGestureActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RecommendReasonActivity extends BaseGestureActivity implements
		View.OnClickListener, RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {
	private RefreshListView mListView; // 自定义列表View
	private TextView titleTextView;
	private ImageButton backImageButton;
	private TextView nameTextView, displayTimeTextView, valueTextView,
			percentTextView, depositedTextView, weekTextView,
			supporTextView, touguTextView;
	private TextView viewTextView, noSupportTextView, priceTextView;
	/**
	 * Filled from the quote reply (changeExtent and changeLimit); the sign of stockValue alone
	 * picks the header colour and the "+" prefix.
	 */
	private float stockValue = 0.00f, stockPercent = 0.00f;
	private LinearLayout mLayout, cashLinearLayout, marginLinearLayout,
			priceRightLinearLayout, priceCommonLinearLayout;
	private ImageView supportImageView, noSupportImageView, viewImageView;
	/**
	 * view, support and noSupport are the Intent's starting counts, and every count shown after a
	 * vote or undo is worked out from them; page is 1-based.
	 */
	private int view, support, noSupport, page;
	private boolean isTrueClickGood, isTrueClickBad;
	private RecommendListAdapter adapter;
	private RelativeLayout title_root;
	private TextView upCommonTextView, upPercentTextView;

	private String stockName = "", stockCode = "", stockPrice = "",stockSid = "";
	private String  stock_off_money = "", stock_week_up = "",stock_forecast = "";
	private String idString = "";
	private String market = "";
	private String tougu = "";
	/**
	 * Request codes passed to requestHttpData and matched in requestSuccess to route each reply;
	 * the quote request uses the literal 999999 in both places instead of a named constant.
	 */
	private final int Request_TOUGU_LIST = 30000;
	private final int REQUEST_QUESTION_PULL_UP = 10000;
	private final int REQUEST_VIEW_HAS = 30001;
	private final int REQUEST_GOOD_CLICK = 30002;
	private final int REQUEST_BAD_CLICK = 30003;
	private final int REQUEST_GOOD_DELETE_CLICK = 30004;
	private final int REQUEST_BAD_DELETE_CLICK = 30005;

	/**
	 * Starts at page 1 so the first list request in onCreate asks for the first page.
	 */
	public RecommendReasonActivity() {
		page = 1;
	}

	@Override
	@TargetApi(19)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recomend_detail);
		// Must run before the requests below, because their URIs and request body are built from
		// stockSid, stockCode and market.
		getIntentData(); // 1.通过intent获取传递过来的数据
		getRequestListData(page); // 2.获取专家推荐列表信息
		getTimeStcok();
		initView(); // 3.初始化UI界面
	}

	/**
	 * 获取专家推荐列表信息
	 * 
	 * @param page
	 *            当前分页
	 */
	private void getRequestListData(int page) {
		// For a sid of S and page 2 this gives "...?sid=S&pageNo=2&pageSize=10"; the page size of
		// 10 matches the "fewer than 10 means no more" checks in requestSuccess.
		String uri = new StringBuilder().append(UriUtil.getWeekRecommendListUri()).append("?sid=").append(stockSid)
				.append("&pageNo=").append(page).append("&pageSize=").append(10).toString();
		requestHttpData(uri, Request_TOUGU_LIST);
	}

	/**
	 * 通过intent获取传递过来的数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		// getStringExtra returns null for a missing key, which overwrites the "" defaults, and a
		// null concatenated into the texts in initView shows as "null".
		stockName = intent.getStringExtra("name");
		stockCode = intent.getStringExtra("code");
		stockPrice = intent.getStringExtra("price");
		stockSid = intent.getStringExtra("sid");
		stock_off_money = intent.getStringExtra("value_cash");
		stock_week_up = intent.getStringExtra("week_up");
		stock_forecast = intent.getStringExtra("week_forecast_up");
		// Missing int extras fall back to 0.
		view = intent.getIntExtra("view_num", 0);
		support = intent.getIntExtra("support_num", 0);
		idString = intent.getStringExtra("id_value");
		noSupport = intent.getIntExtra("nosupport_num", 0);
		market=intent.getStringExtra("market");
		tougu = intent.getStringExtra("tougu_num");
	}

	private void getTimeStcok() {
		String url = UriUtil.getBigStockOnlyUri();
		toggleProgressDialog = false;
		StockOnlyListInfo request = new StockOnlyListInfo();
		// The body lists exactly one stock, so requestSuccess reads only the first element of the
		// quote reply.
		List<StockOnlyInfo> infos = new ArrayList<StockOnlyInfo>();
		StockOnlyInfo info = new StockOnlyInfo();
		info.code = stockCode;
		info.market = market;
		infos.add(info);
		request.list = infos;
		requestHttpData(url, 999999, request);
	}

	// 3.初始化UI界面显示信息
	private void initView() {
		cashLinearLayout = (LinearLayout) findViewById(R.id.llyt_percent_up_down);
		marginLinearLayout = (LinearLayout) findViewById(R.id.llyt_margin);
		priceRightLinearLayout = (LinearLayout) findViewById(R.id.llyt_right_text);
		priceCommonLinearLayout = (LinearLayout) findViewById(R.id.llyt_right_text_common);
		upCommonTextView = (TextView) findViewById(R.id.tv_common_vaule);
		upPercentTextView = (TextView) findViewById(R.id.tv_common_percent);
		/**
		 * title
		 */
		nameTextView = (TextView) findViewById(R.id.tv_recomend_name);
		nameTextView.setText(stockName + "(" + stockCode + ")");
		priceTextView = (TextView) findViewById(R.id.tv_stock_price);
		priceTextView.setText(stockPrice);
		displayTimeTextView = (TextView) findViewById(R.id.tv_recomend_time);
		titleTextView = (TextView) findViewById(R.id.title_content);
		titleTextView.setText(R.string.recommend_head);
		backImageButton = (ImageButton) findViewById(R.id.title_back);
		backImageButton.setOnClickListener(this);
		/**
		 * 下拉列表所用的自定义list
		 */
		mListView = (RefreshListView) findViewById(R.id.ilv_big_forecst);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		/**
		 * 上部市场变化和金额比例
		 */
		valueTextView = (TextView) findViewById(R.id.tv_vaule);
		percentTextView = (TextView) findViewById(R.id.tv_percent);

		mLayout = (LinearLayout) findViewById(R.id.llyt_header);
		title_root = (RelativeLayout) findViewById(R.id.title_root);

		/**
		 * 总管理资金
		 */
		depositedTextView = (TextView) findViewById(R.id.tv_total_offer_money);
		depositedTextView.setText("￥" + stock_off_money);
		weekTextView = (TextView) findViewById(R.id.tv_week_forecast);
		weekTextView.setText("预测涨幅达" + stock_forecast + "%");

		/**
		 * 浏览/支持/不支持人数的显示
		 */
		viewTextView = (TextView) findViewById(R.id.tv_reason_view);
		supporTextView = (TextView) findViewById(R.id.tv_reason_support);
		noSupportTextView = (TextView) findViewById(R.id.tv_reason_nosupport);
		// 上面获取过来的默认值
		viewTextView.setText(String.valueOf(view));
		supporTextView.setText(String.valueOf(support));
		noSupportTextView.setText(String.valueOf(noSupport));
		viewImageView = (ImageView) findViewById(R.id.iv_reason_view);
		touguTextView = (TextView) findViewById(R.id.tv_reason_tougu);
		touguTextView.setText("(投顾人数:"+tougu+"人)");
		noSupportImageView = (ImageView) findViewById(R.id.iv_reason_nosupport);
		// An offered amount of exactly "0" picks the plain layout: larger price text, the margin
		// row pulled up and the common price block shown. Any other value shows the right-hand
		// price block and the percent row instead.
		if (stock_off_money.equals("0")) {
			priceTextView.setTextSize(48);
			RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) marginLinearLayout
					.getLayoutParams();
			marginParams.topMargin = 0;
			marginParams.bottomMargin = 10;
			marginLinearLayout.setLayoutParams(marginParams);
			priceCommonLinearLayout.setVisibility(View.VISIBLE);
		} else {
			priceRightLinearLayout.setVisibility(View.VISIBLE);
			cashLinearLayout.setVisibility(View.VISIBLE);
		}

		displayTimeTextView.setText("本周最高涨幅达" + stock_week_up + "%");
		// A view is reported at most once per recommendation id. When no "NBView" mark is stored,
		// a type 0 request is sent, and the mark is saved only if the server answers flag 1, so a
		// failed report is sent again next time. The icon is lit in both cases.
		if (CookieUtils.getView(this, idString).equals("NBView")) {
			viewImageView.setImageResource(R.drawable.view_light);
			viewImageView.invalidate();
		} else {
			addViewNumToServer(REQUEST_VIEW_HAS, 0);
			viewImageView.setImageResource(R.drawable.view_light);
			viewImageView.invalidate();
		}

		supportImageView = (ImageView) findViewById(R.id.iv_reason_support);
		// Restores an earlier vote from the stored marks: the voted icon is lit and the opposite
		// button is disabled, so only one of support or no-support can be active at a time.
		if (CookieUtils.getGoodClick(this, idString).equals("NBGood")) {
			supportImageView.setImageResource(R.drawable.good_light);
			supportImageView.invalidate();
			noSupportImageView.setEnabled(false);
			supportImageView.setEnabled(true);
		}
		if (CookieUtils.getBadClick(this, idString).equals("NBBad")) {
			noSupportImageView.setImageResource(R.drawable.bad_light);
			noSupportImageView.invalidate();
			noSupportImageView.setEnabled(true);
			supportImageView.setEnabled(false);
		}
		supportImageView.setOnClickListener(this);
		noSupportImageView.setOnClickListener(this);
	}

	/**
	 * 向服务器端添加浏览/支持/不支持人数
	 * 
	 * @param requestId
	 *            请求标识
	 * @param type
	 *            0 浏览，1 支持，2 不支持
	 */
	private void addViewNumToServer(int requestId, int type) {
		// For rid R and type 1 this builds "...?rid=R&type=1"; the same endpoint records views
		// (0), support (1) and no-support (2).
		String uri = new StringBuilder().append(UriUtil.getClickViewUri())
				.append("?rid=").append(idString).append("&type=")
				.append(type).toString();
		toggleProgressDialog = false;
		requestHttpData(uri, requestId);
	}

	/**
	 * 向服务器端撤销(好,坏)评论
	 * 
	 * @param requestId
	 *            请求标识
	 * @param type
	 *            1 支持，2 不支持
	 * @param rid
	 *            推荐id
	 */
	private void deleteGoodOrBadClick(int requestId, int type,
			String rid) {
		// The undo endpoint takes the same query shape; rid is passed in, although every caller
		// here passes idString.
		String uri = new StringBuilder().append(UriUtil.getFalseClickViewUri())
				.append("?rid=").append(rid).append("&type=").append(type)
				.toString();
		toggleProgressDialog = false;
		requestHttpData(uri, requestId);
	}

	/**
	 * 点击监听器，处理返回、支持和不支持按钮
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.iv_reason_support:
			// 支持和不支持用同一个后台接口，以type区分
			if (CookieUtils.getCurrentLoginState(this)) {
				// 已支持时再次点击则撤销支持,首先先向服务器段传递撤销请求，之后刷新本地的显示信息
				if (CookieUtils.getGoodClick(this, idString).equals(
						"NBGood")) {
					// A stored "NBGood" mark makes this click an undo. Both buttons are re-enabled
					// at once, while the icon and count change only when the reply arrives with
					// flag 1.
					deleteGoodOrBadClick(REQUEST_GOOD_DELETE_CLICK,
							1, idString);
					noSupportImageView.setEnabled(true);
					supportImageView.setEnabled(true);
				} else {
					// A new support vote disables the no-support button straight away; the icon,
					// count and stored mark are set only on a flag 1 reply.
					addViewNumToServer(REQUEST_GOOD_CLICK, 1);
					isTrueClickGood = false;
					noSupportImageView.setEnabled(false);
				}
			} else {
				Intent intent = new Intent(RecommendReasonActivity.this,
						LoginActivity.class);
				startPage(intent);
			}
			break;
		case R.id.iv_reason_nosupport:
			// 支持和不支持用同一个后台接口，以type区分
			if (CookieUtils.getCurrentLoginState(this)) {
				// 已不支持时再次点击则撤销不支持,首先先向服务器段传递撤销请求，之后刷新本地的显示信息
				if (CookieUtils.getBadClick(this, idString).equals(
						"NBBad")) {
					// Mirror of the support branch: a stored "NBBad" mark turns the click into an
					// undo of type 2.
					deleteGoodOrBadClick(REQUEST_BAD_DELETE_CLICK,
							2, idString);
					noSupportImageView.setEnabled(true);
					supportImageView.setEnabled(true);
				} else {
					addViewNumToServer(REQUEST_BAD_CLICK, 2);
					isTrueClickBad = false;
					supportImageView.setEnabled(false);
				}
			} else {
				Intent intent = new Intent(RecommendReasonActivity.this,
						LoginActivity.class);
				startPage(intent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 请求数据返回结果
	 */
	@Override
	protected void requestSuccess(int requestCode, String result) {
		super.requestSuccess(requestCode, result);
		if (requestCode == Request_TOUGU_LIST) {
			// The refresh indicator is cleared before parsing, so it also stops when the reply
			// cannot be parsed into a list.
			mListView.onRefreshComplete();
			List<TouguRecommendListInfo> list = ResponseParser
					.getTouGuRecommendListInfo(result);
			// A null list leaves the adapter and the load-more state unchanged.
			if(list != null){
				// The first reply creates the adapter. If it holds fewer than 10 rows (for example
				// 7), load-more is marked finished at once.
				if (this.adapter == null) { // 第一次获取数据
					adapter = new RecommendListAdapter(this, list);
					mListView.setAdapter(adapter);
					if (list.size() < 10) {
						mListView.onLoadComplete(true);
					}
				} else {
					// Page 1 comes from a pull-to-refresh and replaces the rows; a higher page
					// comes from load-more and appends them. A full page of 10 keeps load-more
					// open, while 9 or fewer closes it.
					if (page == 1) { // 下拉刷新
						this.adapter.setDatas(list); // 替换原有集合
					} else { // 上拉加载更多
						this.adapter.addDatas(list); // 添加到原有集合中
					}
					if (list.size() >= 10) {
						mListView.onLoadMoreComplete(false); // 通知有更多数据了
					} else {
						mListView.onLoadMoreComplete(true);
					}
				}
			}
		} else if (requestCode == REQUEST_VIEW_HAS) {
			BaseResult baseResult = ResponseParser.getBaseResult(result);
			// Flag 1 means the server accepted the request; any other flag leaves the local record
			// unchanged.
			if (baseResult.flag == 1) {
				// 1 表示后台有添加浏览后记录在local中
				CookieUtils.saveView(RecommendReasonActivity.this,
						idString);
			}
		} else if (requestCode == REQUEST_GOOD_CLICK) {
			BaseResult baseResult = ResponseParser.getBaseResult(result);
			if (baseResult.flag == 1) {
				CookieUtils.saveGoodClick(RecommendReasonActivity.this,
						idString); // 本地记录支持
				// The shown count is the Intent value plus one, e.g. 5 becomes 6, rather than a
				// count returned by the server.
				supporTextView.setText(String.valueOf(support + 1));
				supportImageView.setImageResource(R.drawable.good_light);
				supportImageView.invalidate();
			}
		} else if (requestCode == REQUEST_BAD_CLICK) {
			BaseResult baseResult = ResponseParser.getBaseResult(result);
			if (baseResult.flag == 1) {
				CookieUtils.saveBadClick(RecommendReasonActivity.this,
						idString); // 本地记录不支持
				noSupportTextView.setText(String.valueOf(noSupport + 1));
				noSupportImageView.setImageResource(R.drawable.bad_light);
				noSupportImageView.invalidate();
			}
		} else if (requestCode == 999999) {
			List<StockOnlyListResponseInfo> info = ResponseParser.getStockOnlyInfo(result);
			// A null or empty reply leaves the header in its layout colours. When stockValue is
			// zero, no value or percent text is set at all.
			if (info != null && !info.isEmpty()) {
				stockValue = info.get(0).changeExtent;
				stockPercent = info.get(0).changeLimit;
				// A positive change gets an explicit "+" and red; a negative change already
				// carries its minus sign and gets green.
				if (stockValue > 0) { // 正数
					valueTextView.setText("+" + String.valueOf(stockValue));
					percentTextView.setText("+" + String.valueOf(stockPercent)
							+ "%");
					upCommonTextView.setText("+"
							+ String.valueOf(stockValue));
					upPercentTextView.setText("+"
							+ String.valueOf(stockPercent) + "%");
					mLayout.setBackgroundColor(Constants.RED);
					title_root.setBackgroundColor(Constants.RED);
					setStatusBarBackgroundResource(R.color.red);
				} else if (stockValue < 0) { // 负数
					valueTextView.setText(String.valueOf(stockValue));
					percentTextView.setText(String.valueOf(stockPercent) + "%");
					upCommonTextView.setText(String.valueOf(stockValue));
					upPercentTextView.setText(String.valueOf(stockPercent) + "%");
					mLayout.setBackgroundColor(Constants.GREEN);
					title_root.setBackgroundColor(Constants.GREEN);
					setStatusBarBackgroundResource(R.color.green);
				} else { // 平
					mLayout.setBackgroundColor(Constants.GRAY);
					title_root.setBackgroundColor(Constants.DEEP_BLUE);
					setStatusBarBackgroundResource(R.color.deep_blue);
				}
			}
		} else if (requestCode == REQUEST_BAD_DELETE_CLICK) {
			BaseResult baseResult = ResponseParser.getBaseResult(result);
			if (baseResult.flag == 1) {
				CookieUtils.deleteBadClick(RecommendReasonActivity.this,
						idString);
				// After an undo the shown count is noSupport minus one when isTrueClickBad is set,
				// otherwise the Intent value itself.
				if (isTrueClickBad) {
					noSupportTextView.setText(String.valueOf(noSupport - 1));
				} else {
					noSupportTextView.setText(String.valueOf(noSupport));
				}
				noSupportImageView.setImageResource(R.drawable.bad_dark);
				noSupportImageView.invalidate();
			}
		} else if (requestCode == REQUEST_GOOD_DELETE_CLICK) {
			BaseResult baseResult = ResponseParser.getBaseResult(result);
			if (baseResult.flag == 1) {
				CookieUtils.deleteGoodClick(RecommendReasonActivity.this,
						idString);
				// Same rule as the no-support undo: support minus one only when isTrueClickGood is
				// set, otherwise the Intent value.
				if (isTrueClickGood) {
					supporTextView.setText(String.valueOf(support - 1));
				} else {
					supporTextView.setText(String.valueOf(support));
				}
				supportImageView.setImageResource(R.drawable.good_dark);
				supportImageView.invalidate();
			}
		}
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void OnLoadMore() {
		// Pre-increment, so the first load-more after the initial page asks for page 2, and
		// requestSuccess appends because page is no longer 1.
		++page;
		getRequestListData(page);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void OnRefresh() {
		// Resetting to 1 makes requestSuccess replace the adapter rows instead of appending.
		page = 1;
		getRequestListData(page);
	}
}
