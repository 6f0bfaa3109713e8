/*
 * Shows one stock's report page: the current quote, the short-line and long-line target prices
 * with their distance from the previous close, a set of chart and news fragments, an advisor-idea
 * list, and a button that adds the stock to or removes it from the user's watch list. onCreate
 * reads the stock identity from the Intent, then sends the quote and idea-list requests, plus a
 * watch-list check when the user is logged in. Every response arrives in requestSuccess and is
 * routed by request code. The quote response stores currentInfo and only then requests the report,
 * because the report branch divides by currentInfo.closePrice.
 */
package com.minevex.touba.ui.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.Constants;
import com.minevex.touba.R;
import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.ZiXuanStock;
import com.minevex.touba.bean.request.ZiXuanStockList;
import com.minevex.touba.bean.response.ChartBean;
import com.minevex.touba.bean.response.StockReportDetail;
import com.minevex.touba.bean.response.TouguIdea;
import com.minevex.touba.bean.response.ZiXuanListDefaultInfo;
import com.minevex.touba.http.HttpConstants;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.LoginActivity;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.ui.base.BaseFragmentActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.utils.DateUtils;
import com.minevex.touba.view.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票报告详情页
 */
public class StockReportDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	// View
	private ImageButton title_back;
	private TextView title_content;
	private TextView title_action;
	private TextView tv_time;
	private TextView tv_current_price;
	private TextView tv_price_upordown;
	private TextView tv_price_upordown_rate;
	private TextView tv_short_line_price;
	private TextView tv_short_line_rate;
	private TextView tv_long_line_price;
	private TextView tv_long_line_rate;
	private RelativeLayout rl_zixuan;
	private ImageView iv_zixuan;
	private TextView tv_zixuan;

	// 数据
	private String id;
	/**
	 * Stock identity taken from the launching Intent; code and market build the quote, idea and
	 * report URLs.
	 */
	private String code;
	private String market;
	/**
	 * Copied from the report only when CookieUtils.getRole is true; when it is 1, id receives the
	 * report's cid.
	 */
	private int hasReport;
	private String name;
	/**
	 * First quote entry, set by setCurrentData; the report branch reads its closePrice, so it
	 * stays null until the quote response has been handled.
	 */
	private ZiXuanListDefaultInfo currentInfo;
	/**
	 * Section hosts; each becomes visible only when initContainer puts a fragment into it, and
	 * sections without data are not touched by this class.
	 */
	private FrameLayout container_price_trend;
	private FrameLayout container_industry_idea;
	private FrameLayout container_stock_idea;
	private FrameLayout container_li_hao;
	private FrameLayout container_li_kong;
	private FrameLayout container_tougu_list;

	/**
	 * Codes passed to requestHttpData and compared in requestSuccess to tell which response
	 * arrived.
	 */
	private final int REQUEST_STOCK_DETAIL = 1111;
	private final int REQUEST_STOCK_CURRENT_DATA = 2222;
	private final int REQUEST_CHECK_ZIXUAN = 3333;
	private final int REQUEST_ADD_STOCK = 4444;
	private final int REQUEST_DELETE_STOCK = 5555;
	private final int REQUEST_TOUGU_IDEA_LIST = 6666;

	/**
	 * Passed to startPageForResult when opening the login page; onActivityResult does not compare
	 * it.
	 */
	private final int REQUEST_LOGIN = 5555;
	/**
	 * Set true when the check or add call reports that the stock is in the watch list, and false
	 * after a delete; a click on the watch-list button chooses between remove and add from it.
	 */
	private boolean isMyStock;
	/**
	 * Numeric stock id used by the watch-list check and, through Integer.valueOf, in the add and
	 * remove bodies, so it must parse as an int.
	 */
	private String sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_report_detail);

		// The extras must be present: initViews calls name.trim(), so a missing name throws there.
		Intent intent = getIntent();
		code = intent.getStringExtra("code");
		name = intent.getStringExtra("name");
		market = intent.getStringExtra("market");
		sid = intent.getStringExtra("sid");

		// Views must be bound before getData, since every response handler writes to them.
		initViews();
		getData();
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_content = (TextView) findViewById(R.id.title_content);
		title_content.setText(name.trim() + "(" + code + ")");
		title_action = (TextView) findViewById(R.id.title_action);
		// Cleared here; it is made visible with a label only in the report branch, for users whose
		// role check passes.
		title_action.setText("");
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_current_price = (TextView) findViewById(R.id.tv_current_price);
		tv_price_upordown = (TextView) findViewById(R.id.tv_price_upordown);
		tv_price_upordown_rate = (TextView) findViewById(R.id.tv_price_upordown_rate);
		tv_short_line_price = (TextView) findViewById(R.id.tv_short_line_price);
		tv_short_line_rate = (TextView) findViewById(R.id.tv_short_line_rate);
		tv_long_line_price = (TextView) findViewById(R.id.tv_long_line_price);
		tv_long_line_rate = (TextView) findViewById(R.id.tv_long_line_rate);
		container_price_trend = (FrameLayout) findViewById(R.id.container_price_trend);
		container_industry_idea = (FrameLayout) findViewById(R.id.container_industry_idea);
		container_stock_idea = (FrameLayout) findViewById(R.id.container_stock_idea);
		container_li_hao = (FrameLayout) findViewById(R.id.container_li_hao);
		container_li_kong = (FrameLayout) findViewById(R.id.container_li_kong);
		container_tougu_list = (FrameLayout) findViewById(R.id.container_tougu_list);
		rl_zixuan = (RelativeLayout) findViewById(R.id.rl_zixuan);
		rl_zixuan.setOnClickListener(this);
		iv_zixuan = (ImageView) findViewById(R.id.btn_zixuan);
		tv_zixuan = (TextView) findViewById(R.id.tv_zixuan);
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// The quote endpoint takes a list body, so a single-entry list is sent for this stock.
		String url = UriUtil.getZiXuanListCurrentDataUri();
		ZiXuanStock stock = new ZiXuanStock();
		stock.code = code;
		stock.market = market;
		List<ZiXuanStock> list = new ArrayList<ZiXuanStock>();
		list.add(stock);
		ZiXuanStockList bean = new ZiXuanStockList();
		bean.list = list;
		requestHttpData(url, REQUEST_STOCK_CURRENT_DATA, bean);

		// Page 1 of the advisor ideas; this request does not depend on the quote and is sent
		// without waiting for it.
		String touguIdea = UriUtil.getTouGuIdeaListUri(market, code, 1);
		requestHttpData(touguIdea, REQUEST_TOUGU_IDEA_LIST);

		// Watch-list membership is queried only for a logged-in user; otherwise the button is not
		// updated here.
		if (CookieUtils.getCurrentLoginState(this)) {
			checkZiXuan();
		}
	}

	/**
	 * The response is handled in the REQUEST_CHECK_ZIXUAN branch; this is also called again after
	 * a login returns RESULT_OK.
	 */
	private void checkZiXuan() {
		String checkUrl = UriUtil.getCheckZiXuanUri(sid);
		requestHttpData(checkUrl, REQUEST_CHECK_ZIXUAN);
	}

	/**
	 * Drops the fractional part only when it is exactly "0": "12.0" becomes "12", while "12.50"
	 * and "12.00" come back unchanged. A string with no dot is returned as is.
	 */
	public String getInteger(String str) {
		if (str.contains(".")) {
			String[] strs = str.split("\\.");
			if ("0".equals(strs[1])) {
				return strs[0];
			}
		}
		return str;
	}

	public void numHandle() {

	}

	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		// Reached only after the quote branch, which sends this request once currentInfo is set.
		if (requestCode == REQUEST_STOCK_DETAIL) {
			StockReportDetail reportDetailData = ResponseParser
					.getStockReportDetail(data);
			if (reportDetailData != null && reportDetailData.detail != null) {
				tv_short_line_price.setText(getInteger(reportDetailData.detail.price1));
				tv_long_line_price.setText(getInteger(reportDetailData.detail.price2));

				// Both targets are compared with the previous close. With closePrice 10.0, a
				// price1 of 11.0 gives round(1.0 / 10.0 * 1000) = 100, and 100 / 10f = 10.0 shows
				// as "+10.0%". A price1 of 9.87 gives about -13, which shows as "-1.3%", the minus
				// sign coming from the number itself. Float.valueOf throws on a non-numeric
				// string.
				float price1 = Float.valueOf(reportDetailData.detail.price1);
				float price2 = Float.valueOf(reportDetailData.detail.price2);
				// A target above the close is red with an explicit plus sign, one below is green,
				// and an equal one shows "0%" without changing the colour.
				if (price1 > currentInfo.closePrice) {
					tv_short_line_rate.setTextColor(Constants.RED);
					tv_short_line_rate
							.setText("+"
									+ Math.round((price1 - currentInfo.closePrice)
											/ currentInfo.closePrice * 1000)
									/ 10f + "%");
				} else if (price1 < currentInfo.closePrice) {
					tv_short_line_rate.setTextColor(Constants.GREEN);
					tv_short_line_rate
							.setText(Math.round((price1 - currentInfo.closePrice)
									/ currentInfo.closePrice * 1000)
									/ 10f + "%");
				} else {
					tv_short_line_rate.setText("0%");
				}

				if (price2 > currentInfo.closePrice) {
					tv_long_line_rate.setTextColor(Constants.RED);
					tv_long_line_rate
							.setText("+"
									+ Math.round((price2 - currentInfo.closePrice)
											/ currentInfo.closePrice * 1000)
									/ 10f + "%");
				} else if (price2 < currentInfo.closePrice) {
					tv_long_line_rate.setTextColor(Constants.GREEN);
					tv_long_line_rate
							.setText(Math.round((price2 - currentInfo.closePrice)
									/ currentInfo.closePrice * 1000)
									/ 10f + "%");
				} else {
					tv_long_line_rate.setText("0%");
				}

				// Runs after the rates are set, so an expired target has both its price and its
				// rate overwritten with a black "--".
				if (reportDetailData.detail.day5TimeOut == 1) {
					tv_short_line_price.setTextColor(Constants.BLACK);
					tv_short_line_price.setText("--");
					tv_short_line_rate.setTextColor(Constants.BLACK);
					tv_short_line_rate.setText("--");
				}
				if (reportDetailData.detail.day30TimeOut == 1) {
					tv_long_line_price.setTextColor(Constants.BLACK);
					tv_long_line_price.setText("--");
					tv_long_line_rate.setTextColor(Constants.BLACK);
					tv_long_line_rate.setText("--");
				}

				if (reportDetailData.detail != null) {
					// The analysis action is offered only when the role check passes; its label
					// depends on whether an analysis already exists.
					if (CookieUtils.getRole(this)) {
						hasReport = reportDetailData.detail.hasReport;
						title_action.setVisibility(View.VISIBLE);
						title_action.setOnClickListener(this);
						if (hasReport == 1) {
							id = reportDetailData.detail.cid;
							title_action.setText("查看分析");
						} else {
							title_action.setText("我要分析");
						}
					}

					// Sections are filled independently; each init method returns early when its
					// data is absent and leaves its container untouched.
					initPriceTrendChart(reportDetailData.detail.d5Chart,
							reportDetailData.detail.d30Chart);
					initIndustryIdeaChart(reportDetailData.detail.A);
					initStockIdeaChart(reportDetailData.detail.B,
							reportDetailData.detail.C);
					initGoodNewsChart(reportDetailData.detail.D);
					initBadNews(reportDetailData.detail.F);
				}
			}
		} else if (requestCode == REQUEST_STOCK_CURRENT_DATA) {
			List<ZiXuanListDefaultInfo> currentData = ResponseParser
					.getZiXuanListDefaultData(data);
			// A null parse result stops here, so the report is never requested and its sections
			// stay unfilled.
			if (currentData != null) {
				setCurrentData(currentData);
				// 报告的涨跌幅要用现价里的昨收价(currentInfo)，现价回来后再取报告
				String reportUrl = UriUtil.getStockReportUri(market, code);
				requestHttpData(reportUrl, REQUEST_STOCK_DETAIL);
			}
		} else if (requestCode == REQUEST_CHECK_ZIXUAN) {
			BaseResult result = ResponseParser.getBaseResult(data);
			// Flag 2 means the stock is already in the list; any other value leaves both the
			// button and isMyStock unchanged.
			if (result.flag == 2) {
				isMyStock = true;
				iv_zixuan.setImageResource(R.drawable.delete);
				tv_zixuan.setText("删除自选");
				tv_zixuan.setTextColor(Constants.GRAY);
				rl_zixuan.setBackgroundResource(R.drawable.bg_round_corner_gray);
			}
		} else if (requestCode == REQUEST_ADD_STOCK) {
			BaseResult result = ResponseParser.getBaseResult(data);
			// Only flag 1 switches the button to its remove state; any other flag shows nothing.
			if (result.flag == 1) {
				CustomToast.makeText(this, "加入成功", Toast.LENGTH_SHORT).show();
				isMyStock = true;
				iv_zixuan.setImageResource(R.drawable.delete);
				tv_zixuan.setText("删除自选");
				tv_zixuan.setTextColor(Constants.GRAY);
				rl_zixuan.setBackgroundResource(R.drawable.bg_round_corner_gray);
			}
		} else if (requestCode == REQUEST_DELETE_STOCK) {
			BaseResult baseResult = ResponseParser.getBaseResult(data);
			// On success the button returns to its blue add state; a null result or any other flag
			// shows a failure toast and keeps isMyStock true.
			if (baseResult != null && baseResult.flag == 1) {
				CustomToast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				isMyStock = false;
				iv_zixuan.setImageResource(R.drawable.add);
				tv_zixuan.setText("加入自选");
				tv_zixuan.setTextColor(Constants.LIGHT_BLUE);
				rl_zixuan.setBackgroundResource(R.drawable.bg_round_corner_blue);
			} else {
				CustomToast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQUEST_TOUGU_IDEA_LIST) {
			List<TouguIdea> datas = ResponseParser.getTouGuIdeaList(data);
			// The list size is the fallback count; a top-level "total" in the JSON replaces it,
			// and a parse failure keeps the size.
			int total = datas.size();
			try {
				JSONObject json = new JSONObject(data);
				total = json.getInt("total");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			initTouGuIdea((ArrayList<TouguIdea>) datas, total);
		}
	}

	/**
	 * A null or empty list leaves the advisor section untouched; total is passed to the fragment
	 * along with the items.
	 */
	private void initTouGuIdea(ArrayList<TouguIdea> viewpoint, int total) {
		if (viewpoint == null || viewpoint.isEmpty()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("viewpoint", viewpoint);
		bundle.putInt("total", total);
		initContainer(container_tougu_list, bundle, new TouGuIdeaFragment());
	}

	/**
	 * Collects the text of entries whose keyType is "A" in any case and whose strBigVal is
	 * non-empty, and adds the fragment only if at least one was found. For entries (B, "x"), (A,
	 * "") and (a, "y"), the list holds just "y".
	 */
	private void initBadNews(ArrayList<ChartBean> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		boolean isEmpty = true;
		ArrayList<String> mDatas = new ArrayList<String>();
		for (ChartBean chartBean : list) {
			// keyType must be non-null here, or equalsIgnoreCase throws.
			if (chartBean.keyType.equalsIgnoreCase("A")) {
				if (!TextUtils.isEmpty(chartBean.strBigVal)) {
					isEmpty = false;
					mDatas.add(chartBean.strBigVal);
				}
			}
		}
		if (!isEmpty) {
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("mDatas", mDatas);
			initContainer(container_li_kong, bundle, new BadNewsFragment());
		}
	}

	private void initGoodNewsChart(ArrayList<ChartBean> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("list", list);
		initContainer(container_li_hao, bundle, new GoodNewsFragment());
	}

	private void initStockIdeaChart(ArrayList<ChartBean> shortLineList,
			ArrayList<ChartBean> longLineList) {
		// Skipped only when both lists are null; if just one is null, it is stored as null in the
		// bundle and the fragment is still shown.
		if (shortLineList == null && longLineList == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("shortLineList", shortLineList);
		bundle.putParcelableArrayList("longLineList", longLineList);
		initContainer(container_stock_idea, bundle, new StockIdeaFragment());
	}

	/**
	 * Unlike the good-news and bad-news lists, an empty list still creates the fragment; only null
	 * skips it.
	 */
	private void initIndustryIdeaChart(ArrayList<ChartBean> list) {
		if (list == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("list", list);
		initContainer(container_industry_idea, bundle,
				new IndustryIdeaFragment());
	}

	private void initPriceTrendChart(double[][] d5Chart, double[][] d30Chart) {
		// both series are read below, so both must be present
		if (d5Chart == null || d30Chart == null) {
			return;
		}
		ArrayList<String> d5ChartXVals = new ArrayList<String>();
		float[] d5ChartYVals1 = new float[d5Chart.length];
		float[] d5ChartYVals2 = new float[d5Chart.length];
		// Each row holds a timestamp at index 0, formatted with DateUtils.sdfyy_MM_dd, and two
		// values at indexes 1 and 2 that become the two y series, so every row must have at least
		// three entries.
		for (int i = 0; i < d5Chart.length; i++) {
			d5ChartXVals.add(DateUtils.getDateString((long) d5Chart[i][0],
					DateUtils.sdfyy_MM_dd));
			d5ChartYVals1[i] = (float) d5Chart[i][1];
			d5ChartYVals2[i] = (float) d5Chart[i][2];
		}

		ArrayList<String> d30ChartXVals = new ArrayList<String>();
		float[] d30ChartYVals1 = new float[d30Chart.length];
		float[] d30ChartYVals2 = new float[d30Chart.length];
		for (int i = 0; i < d30Chart.length; i++) {
			d30ChartXVals.add(DateUtils.getDateString((long) d30Chart[i][0],
					DateUtils.sdfyy_MM_dd));
			d30ChartYVals1[i] = (float) d30Chart[i][1];
			d30ChartYVals2[i] = (float) d30Chart[i][2];
		}

		Bundle bundle = new Bundle();
		bundle.putStringArrayList("d5ChartXVals", d5ChartXVals);
		bundle.putFloatArray("d5ChartYVals1", d5ChartYVals1);
		bundle.putFloatArray("d5ChartYVals2", d5ChartYVals2);
		bundle.putStringArrayList("d30ChartXVals", d30ChartXVals);
		bundle.putFloatArray("d30ChartYVals1", d30ChartYVals1);
		bundle.putFloatArray("d30ChartYVals2", d30ChartYVals2);
		initContainer(container_price_trend, bundle,
				new StockTrendChartFragment());
	}

	/**
	 * Makes the host visible, then replaces whatever fragment it holds, so a second call for the
	 * same container swaps the section instead of stacking a new one. The arguments are set before
	 * the transaction commits, so the fragment has them when it attaches.
	 */
	private void initContainer(FrameLayout container, Bundle bundle,
			BaseFragment fragment) {
		container.setVisibility(View.VISIBLE);
		fragment.setArguments(bundle);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(container.getId(), fragment);
		transaction.commit();
	}

	/**
	 * Expects a non-empty list and uses only its first entry. The sign of changeExtent picks red
	 * with a "+" prefix, green, or the default colour; negative values carry their own "-".
	 */
	private void setCurrentData(List<ZiXuanListDefaultInfo> currentData) {
		this.currentInfo = currentData.get(0);
		tv_time.setText("统计时间：" + currentInfo.getQuotaTime());
		if (currentInfo.changeExtent > 0) {
			tv_current_price.setTextColor(Constants.RED);
			tv_price_upordown.setTextColor(Constants.RED);
			tv_price_upordown_rate.setTextColor(Constants.RED);
			tv_current_price.setText(currentInfo.price);
			tv_price_upordown.setText("+" + currentInfo.changeExtent);
			tv_price_upordown_rate.setText("+" + currentInfo.changeLimit + "%");
		} else if (currentInfo.changeExtent < 0) {
			tv_current_price.setTextColor(Constants.GREEN);
			tv_price_upordown.setTextColor(Constants.GREEN);
			tv_price_upordown_rate.setTextColor(Constants.GREEN);
			tv_current_price.setText(currentInfo.price);
			tv_price_upordown.setText(currentInfo.changeExtent + "");
			tv_price_upordown_rate.setText(currentInfo.changeLimit + "%");
		} else {
			tv_current_price.setText(currentInfo.price);
			tv_price_upordown.setText(currentInfo.changeExtent + "");
			tv_price_upordown_rate.setText(currentInfo.changeLimit + "%");
		}
	}

	@Override
	protected void requestMistake(int requestCode, String errorMessage) {
		super.requestMistake(requestCode, errorMessage);
	}

	@Override
	public void onClick(View v) {
		// Only the back button and the watch-list button are handled.
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.rl_zixuan: {
				// A logged-in user toggles membership according to isMyStock; anyone else is sent
				// to the login page, and the list state is fetched after they come back.
				if (CookieUtils.getCurrentLoginState(this)) {
					if (isMyStock) {
						String url = UriUtil.getRemoveZiXuanStocksUri();
						List<ZiXuanStock> list = new ArrayList<ZiXuanStock>();
						ZiXuanStock stock = new ZiXuanStock();
						stock.stockId = Integer.valueOf(sid);
						list.add(stock);
						ZiXuanStockList bean = new ZiXuanStockList();
						bean.list = list;
						// Removal is sent with HTTP DELETE, while adding uses the default method
						// of requestHttpData.
						requestHttpData(url, REQUEST_DELETE_STOCK, bean, HttpConstants.HttpMethod.DELETE);
					} else {
						List<ZiXuanStock> list = new ArrayList<ZiXuanStock>();
						ZiXuanStock stock = new ZiXuanStock();
						stock.stockId = Integer.valueOf(sid);
						list.add(stock);
						ZiXuanStockList bean = new ZiXuanStockList();
						bean.list = list;
						String url = UriUtil.getSubmitZiXuanStocksUri();
						requestHttpData(url, REQUEST_ADD_STOCK, bean);
					}
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startPageForResult(intent, REQUEST_LOGIN);
				}
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful result re-queries the watch-list state, since the user may now be logged
		// in; requestCode is not checked.
		if (resultCode == RESULT_OK) {
			checkZiXuan();
		}
	}
}
