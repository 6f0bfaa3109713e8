/*
 * Shows the user's watchlist of stocks under three market-index rows and keeps both current by
 * polling. onResume cancels any running poll and requests the watchlist. When that list arrives,
 * it is copied into request beans and a Timer task is scheduled every 5 seconds. Each tick fires
 * two requests, one for the index data and one for live quotes. requestSuccess sorts the responses
 * by request code: it merges quotes into the shared stocks list before binding the adapter, and
 * writes index data into the header views. The isOnResume flag and currentZixuanStockList field
 * are shared between lifecycle callbacks on the UI thread and the timer thread.
 */
package com.minevex.touba.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.Constants;
import com.minevex.touba.R;
import com.minevex.touba.adapter.base.BaseAdapter;
import com.minevex.touba.adapter.base.ViewHolder;
import com.minevex.touba.bean.request.ZiXuanStock;
import com.minevex.touba.bean.request.ZiXuanStockList;
import com.minevex.touba.bean.response.MarketInfo;
import com.minevex.touba.bean.response.ZiXuanListDefaultInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.core.HttpTool;
import com.minevex.touba.http.executor.TaskExecutor;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.ui.stock.StockAnswerReportActivity;
import com.minevex.touba.ui.stock.StockReportDetailActivity;
import com.minevex.touba.ui.zixuan.ZiXuanEditActivity;
import com.minevex.touba.ui.zixuan.ZiXuanSearchActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.view.CustomToast;
import com.minevex.touba.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @Description: 主页面中的自选股页面
 */
public class ZiXuanFragment extends BaseFragment implements View.OnClickListener {

	/**头部按钮*/
	private Button title_back;
	/**
	 * Search button; title_back above it is relabelled in initViews to open the edit page.
	 */
	private Button title_action;
	/**头部文本*/
	private TextView title_content;
	
	/**
	 * initViews never sets an adapter on this list; the first live-quote response creates and
	 * attaches one.
	 */
	private PullToRefreshListView lv_zixuan_list;
	private ZiXuanListAdapter adapter;
	
	/**
	 * The three header rows are filled from market entries 0, 1 and 2 in that order by
	 * updateMarketInfo.
	 */
	private TextView tv_shanghai_current_value; // 上证-当前点数
	private TextView tv_shanghai_upordown_value; // 上证-涨跌值
	private TextView tv_shanghai_upordown_rate; // 上证-涨跌幅度
	
	private TextView tv_shenzhen_current_value; // 深圳-当前点数
	private TextView tv_shenzhen_upordown_value; // 深圳-涨跌值
	private TextView tv_shenzhen_upordown_rate; // 深圳-涨跌率
	
	private TextView tv_hushen_current_value; // 沪深指数-当前点数
	private TextView tv_hushen_upordown_value; // 沪深指数-涨跌值
	private TextView tv_hushen_upordown_rate; // 沪深指数-涨跌幅度  
	
	/**
	 * Codes that requestSuccess branches on; the market and live-list codes are both sent on each
	 * timer tick.
	 */
	private final int REQUEST_DEFAULT_MARKET_DATA = 1000; // 大盘数据
	private final int REQUEST_DEFAULT_LIST_DATA = 2000; // 自选列表默认数据
	private final int REQUEST_CURRENT_LIST_DATA = 3000; // 自选列表实时数据
	
	/** 自选股编辑页面请求码 */
	public static final int REQUEST_EDIT_PAGE = 5000;
	/** 自选股搜索页面请求码 */
	public static final int REQUEST_SEARCH_PAGE = 4000;
	
	/**
	 * Result of the latest watchlist response. Live-quote responses update its entries in place,
	 * and the adapter shows this same list.
	 */
	private List<ZiXuanListDefaultInfo> stocks;
	/**
	 * timer and task are created as a pair on a watchlist response, and both are set back to null
	 * by clearTaskAndTimer. The null checks there keep a single schedule per cycle.
	 */
	private Timer timer;
	private TimerTask task;
	
	/**
	 * The timer thread reads this before each tick, so a tick that fires after onPause sends no
	 * requests.
	 */
	private boolean isOnResume = true;
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the fragment framework, which places whatever
		// onCreateView returns.
		View view = inflater.inflate(R.layout.layout_main_zixuan, container, false);
		initViews(view);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	
	private void initViews(View view) {
		title_back = (Button) view.findViewById(R.id.title_back);
		title_back.setText(R.string.edit);
		title_back.setOnClickListener(this);
		
		title_action = (Button) view.findViewById(R.id.title_action);
		title_action.setVisibility(Button.VISIBLE);
		title_action.setText(R.string.search);
		title_action.setOnClickListener(this);
		
		title_content = (TextView) view.findViewById(R.id.title_content);
		title_content.setText(R.string.ziXuan);
		
		tv_shanghai_current_value = (TextView) view.findViewById(R.id.tv_shanghai_current_value);
		tv_shanghai_upordown_value = (TextView) view.findViewById(R.id.tv_shanghai_upordown_value);
		tv_shanghai_upordown_rate = (TextView) view.findViewById(R.id.tv_shanghai_upordown_rate);
		
		tv_shenzhen_current_value = (TextView) view.findViewById(R.id.tv_shenzhen_current_value);
		tv_shenzhen_upordown_value = (TextView) view.findViewById(R.id.tv_shenzhen_upordown_value);
		tv_shenzhen_upordown_rate = (TextView) view.findViewById(R.id.tv_shenzhen_upordown_rate);
		
		tv_hushen_current_value = (TextView) view.findViewById(R.id.tv_hushen_current_value);
		tv_hushen_upordown_value = (TextView) view.findViewById(R.id.tv_hushen_upordown_value);
		tv_hushen_upordown_rate = (TextView) view.findViewById(R.id.tv_hushen_upordown_rate);
		
		lv_zixuan_list = (PullToRefreshListView) view.findViewById(R.id.lv_zixuan_list);
	}
	
	/**
	 * Requests the watchlist with the fixed arguments 1 and 40. A successful reply re-creates the
	 * polling timer if none is running.
	 */
	private void getDefaultData() {
		String listUrl = UriUtil.getZiXuanListDefaultDataUri(1, 40);
		requestHttpData(listUrl, REQUEST_DEFAULT_LIST_DATA, 10003);
	}
	
	public static BaseFragment getInstance() {
		return new ZiXuanFragment();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The timer must be cleared before the fetch: requestSuccess schedules only when task is
		// null, so a stale task would block the new schedule.
		clearTaskAndTimer();
		getDefaultData();
		isOnResume = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Cancelling here stops future ticks. Clearing isOnResume also makes a tick already queued
		// skip its requests.
		clearTaskAndTimer();
		isOnResume = false;
	}
	
	@Override
	protected void requestSuccess(int requestCode, String data) {
		super.requestSuccess(requestCode, data);
		if (REQUEST_DEFAULT_MARKET_DATA == requestCode) {
			List<MarketInfo> market = ResponseParser.getZiXuanMarketData(data);
			if (market != null) {
				updateMarketInfo(market);
			}
		} else if (REQUEST_DEFAULT_LIST_DATA == requestCode) {
			// If parsing fails, stocks becomes null, and later live-quote responses are then
			// ignored by the null check below.
			stocks = ResponseParser.getZiXuanListDefaultData(data);
			if (stocks != null) {
				// Only id, code and market are copied into the beans sent with each live-quote
				// request.
				List<ZiXuanStock> zixuanStockList = new ArrayList<ZiXuanStock>();
				for (ZiXuanListDefaultInfo info : stocks) {
					ZiXuanStock stock = new ZiXuanStock();
					stock.id = info.id;
					stock.code = info.code;
					stock.market = info.market;
					zixuanStockList.add(stock);
				}
				currentZixuanStockList = zixuanStockList;
				if (timer == null) {
					// true makes the Timer thread a daemon, so it does not by itself keep the
					// process alive.
					timer = new Timer(true);
				}
				if (task == null) {
					// The schedule below starts at delay 0, so the first refresh runs at once,
					// then every 5000 ms at a fixed rate.
					task = new TimerTask() {
						@Override
						public void run() {
							if (isOnResume) {
								refreshCurrentData(currentZixuanStockList);
							}
						}
					};
					// 已在运行的任务会读取更新后的列表，无需重新调度
					timer.scheduleAtFixedRate(task, 0, 5 * 1000);
				}
			}
		} else if (REQUEST_CURRENT_LIST_DATA == requestCode) {
			// Quotes are matched to the watchlist by code, ignoring case, and break stops at the
			// first match. Quotes with no matching code are dropped, and only price, changeExtent
			// and changeLimit are copied.
			List<ZiXuanListDefaultInfo> currentData = ResponseParser.getZiXuanListDefaultData(data);
			if (currentData != null && stocks != null) {
				for (ZiXuanListDefaultInfo currentInfo : currentData) {
					String currentCode = currentInfo.code;
					for (ZiXuanListDefaultInfo defaultInfo : stocks) {
						if (defaultInfo.code.equalsIgnoreCase(currentCode)) {
							defaultInfo.price = currentInfo.price;
							defaultInfo.changeExtent = currentInfo.changeExtent;
							defaultInfo.changeLimit = currentInfo.changeLimit;
							break;
						}
					}
				}
				// Later responses hand the same stocks list back to the adapter so the rows are
				// redrawn with the merged values.
				if (adapter == null) {
					adapter = new ZiXuanListAdapter(getActivity(), stocks);
					lv_zixuan_list.setAdapter(adapter);
				} else {
					adapter.setDatas(stocks);
				}
			}
		}
	}
	
	/**
	 * Written on the UI thread in requestSuccess and read by the timer thread at each tick.
	 */
	List<ZiXuanStock> currentZixuanStockList;
	
	/**
	 * 刷新大盘和自选列表的实时数据（5s刷新）
	 * @param zixuanStockList
	 */
	private void refreshCurrentData(List<ZiXuanStock> zixuanStockList) {
		toggleProgressDialog = false;
		// The two requests run independently, so their responses can reach requestSuccess in
		// either order.
		String marketUrl = UriUtil.getZiXuanMarketDataUri();
		requestHttpData(marketUrl, REQUEST_DEFAULT_MARKET_DATA, 10003);
		String url = UriUtil.getZiXuanListCurrentDataUri();
		ZiXuanStockList bean = new ZiXuanStockList();
		// The list travels as the body of the live-quote request, wrapped in a ZiXuanStockList.
		bean.list = zixuanStockList;
		requestHttpData(url, REQUEST_CURRENT_LIST_DATA, 10003, bean);
	}
	
	/**
	 * Needs at least three entries. Colour follows the sign of changeExtent: red above zero, green
	 * below, black at zero. Only positive values get a "+" prefix. For example, changeExtent 12.5
	 * with changeLimit 0.4 shows "+12.5" and "+0.4%", while -3.2 shows "-3.2" from the number's
	 * own sign.
	 */
	private void updateMarketInfo(List<MarketInfo> market) {
		if (market.get(0).changeExtent > 0) {
			tv_shanghai_current_value.setTextColor(Constants.RED);
			tv_shanghai_upordown_value.setTextColor(Constants.RED);
			tv_shanghai_upordown_rate.setTextColor(Constants.RED);

			tv_shanghai_upordown_value.setText("+" + market.get(0).changeExtent);
			tv_shanghai_upordown_rate.setText("+" + market.get(0).changeLimit + "%");
		} else if (market.get(0).changeExtent < 0) {
			tv_shanghai_current_value.setTextColor(Constants.GREEN);
			tv_shanghai_upordown_value.setTextColor(Constants.GREEN);
			tv_shanghai_upordown_rate.setTextColor(Constants.GREEN);

			tv_shanghai_upordown_value.setText(market.get(0).changeExtent + "");
			tv_shanghai_upordown_rate.setText(market.get(0).changeLimit + "%");
		} else {
			tv_shanghai_current_value.setTextColor(Constants.BLACK);
			tv_shanghai_upordown_value.setTextColor(Constants.BLACK);
			tv_shanghai_upordown_rate.setTextColor(Constants.BLACK);
			tv_shanghai_upordown_value.setText(market.get(0).changeExtent + "");
			tv_shanghai_upordown_rate.setText(market.get(0).changeLimit + "%");
		}
		tv_shanghai_current_value.setText(market.get(0).price + "");
		
		if (market.get(1).changeExtent > 0) {
			tv_shenzhen_current_value.setTextColor(Constants.RED);
			tv_shenzhen_upordown_value.setTextColor(Constants.RED);
			tv_shenzhen_upordown_rate.setTextColor(Constants.RED);
			
			tv_shenzhen_upordown_value.setText("+" + market.get(1).changeExtent);
			tv_shenzhen_upordown_rate.setText("+" + market.get(1).changeLimit + "%");
		} else if (market.get(1).changeExtent < 0) {
			tv_shenzhen_current_value.setTextColor(Constants.GREEN);
			tv_shenzhen_upordown_value.setTextColor(Constants.GREEN);
			tv_shenzhen_upordown_rate.setTextColor(Constants.GREEN);
			
			tv_shenzhen_upordown_value.setText(market.get(1).changeExtent + "");
			tv_shenzhen_upordown_rate.setText(market.get(1).changeLimit + "%");
		} else {
			tv_shenzhen_current_value.setTextColor(Constants.BLACK);
			tv_shenzhen_upordown_value.setTextColor(Constants.BLACK);
			tv_shenzhen_upordown_rate.setTextColor(Constants.BLACK);
			tv_shenzhen_upordown_value.setText(market.get(1).changeExtent + "");
			tv_shenzhen_upordown_rate.setText(market.get(1).changeLimit + "%");
		}
		tv_shenzhen_current_value.setText(market.get(1).price + "");
		
		if (market.get(2).changeExtent > 0) {
			tv_hushen_current_value.setTextColor(Constants.RED);
			tv_hushen_upordown_value.setTextColor(Constants.RED);
			tv_hushen_upordown_rate.setTextColor(Constants.RED);
			
			tv_hushen_upordown_value.setText("+" + market.get(2).changeExtent);
			tv_hushen_upordown_rate.setText("+" + market.get(2).changeLimit + "%");
		} else if (market.get(2).changeExtent < 0) {
			tv_hushen_current_value.setTextColor(Constants.GREEN);
			tv_hushen_upordown_value.setTextColor(Constants.GREEN);
			tv_hushen_upordown_rate.setTextColor(Constants.GREEN);
			
			tv_hushen_upordown_value.setText(market.get(2).changeExtent + "");
			tv_hushen_upordown_rate.setText(market.get(2).changeLimit + "%");
		} else {
			tv_hushen_current_value.setTextColor(Constants.BLACK);
			tv_hushen_upordown_value.setTextColor(Constants.BLACK);
			tv_hushen_upordown_rate.setTextColor(Constants.BLACK);
			tv_hushen_upordown_value.setText(market.get(2).changeExtent + "");
			tv_hushen_upordown_rate.setText(market.get(2).changeLimit + "%");
		}
		tv_hushen_current_value.setText(market.get(2).price + "");
	}
	

	@Override
	protected void requestMistake(int requestCode, String errorMessage) {
		// Adds nothing to the base handling for any request code.
		super.requestMistake(requestCode, errorMessage);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Edit and search pages are both opened through the inherited startPage.
		switch (v.getId()) {
		case R.id.title_back:
			intent = new Intent(getActivity(), ZiXuanEditActivity.class);
			startPage(intent);
			break;
		case R.id.title_action:
			intent = new Intent(getActivity(), ZiXuanSearchActivity.class);
			startPage(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears again in case the fragment is destroyed while a schedule is still held.
		clearTaskAndTimer();
	}
	
	/**
	 * Nulling both fields is what lets the next watchlist response build a new timer and task,
	 * since a cancelled Timer cannot be scheduled again.
	 */
	private void clearTaskAndTimer() {
		if (task != null) { 
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		System.gc();
	}
	
	/**
	 * Binds each watchlist entry to a row, including the status button and the click routing that
	 * depends on its label.
	 */
	public class ZiXuanListAdapter extends BaseAdapter<ZiXuanListDefaultInfo> {

		/**
		 * Kept as an Activity so the booking callback can post back with runOnUiThread and the
		 * role can be read through CookieUtils.
		 */
		private Activity mContext;
		
		public ZiXuanListAdapter(Activity context, List<ZiXuanListDefaultInfo> mDatas) {
			super(context, mDatas);
			mContext = context;
		}

		@Override
		protected int getResourceId(int Position) {

			return R.layout.layout_zixuan_list_item;
		}

		@Override
		protected void setViewData(View convertView, int position) {
			// info and the views are captured by the listeners below, which are set again on every
			// bind because row views are reused.
			final ZiXuanListDefaultInfo info = mDatas.get(position);
			// 名称
			TextView name = ViewHolder.get(convertView, R.id.name);
			name.setText(info.name);
			// 代码
			TextView code = ViewHolder.get(convertView, R.id.code);
			code.setText(info.code);
			// 五日内价格
			final TextView five_day_price = ViewHolder.get(convertView, R.id.five_day_price);
			// 预约报告区域
			final Button thirty_day_price = ViewHolder.get(convertView, R.id.thirty_day_price);
			// Routing depends on the button label. With the role set, "分析" opens the answer-report
			// page. "预约报告" books the stock. "已预约", "已停牌" and "分析" without the role do nothing. Any
			// other label, such as a price from price2, opens the report detail page.
			thirty_day_price.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String buttonText = thirty_day_price.getText().toString();
					if (CookieUtils.getRole(mContext)
							&& buttonText.equals("分析")) {
						Intent intent = new Intent(mContext, StockAnswerReportActivity.class);
						intent.putExtra("code", info.code);
						intent.putExtra("name", info.name);
						intent.putExtra("market", info.market);
						startPage(intent);
					} else if (buttonText.equals("预约报告")
							|| buttonText.equals("已预约")
							|| buttonText.equals("分析")
							|| buttonText.equals("已停牌")) {
						if (buttonText.equals("预约报告")) {
							// The HTTP call and JSON parsing run on the executor; the view changes
							// are posted back to the UI thread.
							TaskExecutor.getInstance().submit(new Runnable() {
								@Override
								public void run() {
									String url = UriUtil.getZiXuanYuYueReportUri(info.market, info.code);
									String result = HttpTool.httpGet(url);
									try {
										JSONObject jo = new JSONObject(result);
										// flag 1 switches the button to its booked style and
										// reloads the watchlist, and flag 3 only shows a toast.
										// Any other flag does nothing, and a parse failure or
										// missing flag is printed and dropped.
										final int flag = jo.getInt("flag");
										mContext.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (flag == 1) {
													CustomToast.makeText(mContext, "预约报告成功", Toast.LENGTH_SHORT).show();
													thirty_day_price.setBackgroundResource(R.drawable.bg_round_corner_blue);
													thirty_day_price.setTextColor(Constants.LIGHT_BLUE);
													thirty_day_price.setText(mContext.getString(R.string.yiyuyue));
													thirty_day_price.setClickable(false);
													// Reloads the watchlist so the row state comes from
													// the server response on the next bind.
													getDefaultData();
												} else if (flag == 3) {
													CustomToast.makeText(mContext, "已预约", Toast.LENGTH_SHORT).show();
												}
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					} else { // 进入股票报告详情页面
						Intent intent = new Intent(getActivity(), StockReportDetailActivity.class);
						intent.putExtra("code", info.code);
						intent.putExtra("name", info.name);
						intent.putExtra("market", info.market);
						intent.putExtra("sid", String.valueOf(info.stockId));
						startPage(intent);
					}	
				}
			});
			// 当前价格和涨跌率
			TextView current_price = ViewHolder.get(convertView, R.id.current_price);
			TextView current_rate = ViewHolder.get(convertView, R.id.current_rate);
			
			// Colours follow the same sign rule as the market header.
			if (info.changeExtent > 0) {
				current_price.setTextColor(Constants.RED);
				current_rate.setTextColor(Constants.RED);
			} else if (info.changeExtent < 0) {
				current_price.setTextColor(Constants.GREEN);
				current_rate.setTextColor(Constants.GREEN);
			} else {
				current_price.setTextColor(Constants.BLACK);
				current_rate.setTextColor(Constants.BLACK);
			}
			// value 3 marks a suspended stock: prices show "--" and the rate is hidden. The else
			// branch makes the rate visible again because row views are reused.
			if (info.value == 3) {
				five_day_price.setText("--");
				current_price.setText("--");
				current_rate.setVisibility(View.GONE);
			} else {
				// 设置5日内价格
				if (TextUtils.isEmpty(info.price1)) {
					five_day_price.setText("--");
				} else {
					five_day_price.setText(info.price1);
				}
				// 设置最新价格
				current_price.setText(info.price);
				current_rate.setVisibility(View.VISIBLE);
				// 设置涨跌率
				if (info.changeExtent > 0) {
					current_rate.setText("+" + info.changeLimit + "%");
				} else {
					current_rate.setText(info.changeLimit + "%");
				}
			}
			
			// 设置预约报告按钮区域(此处设置预约报告和已预约按钮区域)
			if (info.value == 3) { // 已停牌状态
				// Button state by value: 3 is grey "已停牌". 0 is orange, showing either the booking
				// label or "分析" depending on role. 2 shows the booked label, or "分析" with the
				// role. 1 shows price2, or "--", without a background. No branch exists for other
				// values.
				thirty_day_price.setText("已停牌");
				thirty_day_price.setBackgroundResource(R.drawable.bg_round_corner_gray);
				thirty_day_price.setTextColor(Constants.GRAY);
			} else  if (info.value == 0) {
				if (!CookieUtils.getRole(mContext)) {
					thirty_day_price.requestFocus();
					thirty_day_price.setText(getString(R.string.yuyue));
					thirty_day_price.setBackgroundResource(R.drawable.bg_round_corner_orange);
					thirty_day_price.setTextColor(Constants.ORANGE);
				} else {
					thirty_day_price.setBackgroundResource(R.drawable.bg_round_corner_orange);
					thirty_day_price.setTextColor(Constants.ORANGE);
					thirty_day_price.setText("分析");
				}
			} else if (info.value == 2) {
				if (!CookieUtils.getRole(mContext)) {
					thirty_day_price.setBackgroundResource(R.drawable.bg_round_corner_blue);
					thirty_day_price.setTextColor(Constants.LIGHT_BLUE);
					thirty_day_price.setText(getString(R.string.yiyuyue));
					// Calling setOnClickListener earlier in this bind makes the view clickable
					// again, so this disable lasts only until the row is next bound.
					thirty_day_price.setClickable(false);
				} else {
					thirty_day_price.setBackgroundResource(R.drawable.bg_round_corner_orange);
					thirty_day_price.setTextColor(Constants.ORANGE);
					thirty_day_price.setText("分析");
				}
			} else if (info.value == 1) {
				thirty_day_price.setTextColor(Color.BLACK);
				thirty_day_price.setBackgroundDrawable(null);
				if (!TextUtils.isEmpty(info.price2)) {
					thirty_day_price.setText(info.price2);
				} else {
					thirty_day_price.setText("--");
				}
			}
			// && binds tighter than ||, so the detail page opens when the label is null or matches
			// none of the four status labels. In practice that is a value-1 row showing a price.
			LinearLayout ll_container = ViewHolder.get(convertView, R.id.ll_container);
			ll_container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String buttonText = thirty_day_price.getText().toString();
					if (buttonText == null 
							|| !buttonText.equals(getString(R.string.yuyue))
							&& !buttonText.equals(getString(R.string.yiyuyue))
							&& !buttonText.equals("分析")
							&& !buttonText.equals("已停牌")) { // 进入股票报告详情页面
						Intent intent = new Intent(getActivity(), StockReportDetailActivity.class);
						intent.putExtra("code", info.code);
						intent.putExtra("name", info.name);
						intent.putExtra("market", info.market);
						intent.putExtra("sid", String.valueOf(info.stockId));
						startPage(intent);
					}
				}
			});
		}
	}

}
