/*
 * Shows a market header (date, current, high and low price) above a paged forecast list that
 * supports pull-to-refresh. On start it sends two requests: one for the header data and one for
 * the first list page. Both responses arrive in requestSuccess, which switches on the request
 * code, and both success and failure end the refresh animation. The page field holds the last page
 * asked for. A pull-down resets it to 1 and replaces the list. A pull-up increments it and
 * appends. A failed or empty pull-up steps it back, so the next attempt asks for the same page
 * again.
 */
package com.minevex.touba.ui.mine;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.adapter.MineForecastListAdapter;
import com.minevex.touba.bean.response.MineBigForecastInfo;
import com.minevex.touba.bean.response.MineForecastListInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseActivity;
import com.minevex.touba.view.refresh.PullToRefreshBase;
import com.minevex.touba.view.refresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class MineBigStockActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private ImageButton backBtn;
    private TextView titleTextView;
    private PullToRefreshListView mListView;
    private TextView timeTextView, presentTextView, highTextView, lowTextView;
    private Button actionBtn;
    /**
     * Request codes are handed to requestHttpData and come back to requestSuccess and
     * requestMistake, which switch on them, so the codes must stay distinct from each other.
     */
    private final int REQUEST_BIG_STOCK_FORECAST = 20032;
    private final int REQUEST_BIG_FORECAST_LIST = 20033;
    private MineForecastListAdapter adapter;
    /**
     * One-based page of the forecast list most recently requested; it is changed before the
     * request goes out, so the handlers undo the change when a load-more brings nothing.
     */
    private int page = 1;
    /**
     * Used both for the first list load and for pull-up load-more; once an adapter exists, results
     * under this code are appended.
     */
    private final int REQUEST_FORECAST_UP = 20034;
    /**
     * Results under this code replace the adapter's data instead of extending it.
     */
    private final int REQUEST_FORECAST_PULL_DOWN = 20035;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mine_forecast);
        initView();
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.title_back);
        backBtn.setOnClickListener(this);
        titleTextView = (TextView) findViewById(R.id.title_content);
        titleTextView.setText(R.string.forecast_big);
        timeTextView = (TextView) findViewById(R.id.tv_mine_forecast_time);
        presentTextView = (TextView) findViewById(R.id.tv_point_shoupan);
        highTextView = (TextView) findViewById(R.id.tv_point_high);
        lowTextView = (TextView) findViewById(R.id.tv_point_low);
        actionBtn = (Button) findViewById(R.id.title_action);
        actionBtn.setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_forecast);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        // Each of the two responses is handled under its own request code, so neither depends on
        // the other arriving first.
        getForecastData();
        // The first load reuses the load-more code with page 1; because adapter is still null, the
        // success branch creates the adapter rather than appending.
        getData(REQUEST_FORECAST_UP, page);
    }

    /**
     * * 大行情顶部的数据
     */
    private void getForecastData() {
        String uriString = UriUtil.getBigForcastUri();
        requestHttpData(uriString, REQUEST_BIG_STOCK_FORECAST);
    }

    /**
     * * 刷新、加载请求的数据
     */
    private void getData(int request, int page) {
        String uri = UriUtil.getBigForcastListUri(page);
        requestHttpData(uri, request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            default:
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    protected void requestSuccess(int requestCode, String data) {
        super.requestSuccess(requestCode, data);
        // Runs for every request code, including the header request, so any pull animation in
        // progress stops on any success.
        mListView.onRefreshComplete();
        switch (requestCode) {
            case REQUEST_BIG_STOCK_FORECAST:
                List<MineBigForecastInfo> infoList = ResponseParser
                        .getMineBigForecastInfo(data);
                // Only the first record feeds the header; an empty list leaves the previous header
                // values in place.
                if (!infoList.isEmpty()) {
                    float price = infoList.get(0).price;
                    // The current price is red when above the open price and green otherwise,
                    // including when equal; e.g. 3100.5 against 3090 is red, while 3090 against
                    // 3090 is green.
                    if (price > infoList.get(0).openPrice) {
                        presentTextView.setTextColor(Color
                                .parseColor("#ef431b"));
                    } else {
                        presentTextView.setTextColor(Color
                                .parseColor("#35cb83"));
                    }
                    // quotaTime is a millisecond timestamp held as text; it is turned into a date
                    // string and the resource text is appended.
                    timeTextView.setText(getStrTime(infoList.get(0).quotaTime)
                            + getString(R.string.forecast_pro));
                    presentTextView.setText(String.valueOf(price));
                    highTextView.setText(String.valueOf(infoList.get(0).highPrice));
                    lowTextView.setText(String.valueOf(infoList.get(0).lowPrice));
                }
                break;
            case REQUEST_FORECAST_UP:
            case REQUEST_FORECAST_PULL_DOWN:
                List<MineForecastListInfo> infos = ResponseParser
                        .getMineForecastListInfo(data);
                if (infos != null && !infos.isEmpty()) {
                    // The first non-empty result creates the adapter whatever its code; after that
                    // the request code decides between append and replace.
                    if (adapter == null) {
                        adapter = new MineForecastListAdapter(this, infos);
                        mListView.setAdapter(adapter);
                    } else {
                        if (REQUEST_FORECAST_UP == requestCode)
                            adapter.addDatas(infos);
                        else if (REQUEST_FORECAST_PULL_DOWN == requestCode)
                            adapter.setDatas(infos);
                    }
                } else if (REQUEST_FORECAST_UP == requestCode && page > 1) {
                    page--;
                }
                break;

            default:
                break;
        }
    }

    /**
     * * 将时间戳转换为时间
     */
    public static String getStrTime(String timeMillis) {
        // The pattern yields year, month and day with Chinese unit characters, formatted in the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        // The text must be the decimal digits of a millisecond epoch value; non-numeric or null
        // input makes Long.valueOf throw NumberFormatException.
        long time = Long.valueOf(timeMillis);
        return sdf.format(new Date(time));
    }

    @Override
    protected void requestMistake(int requestCode, String errorMessage) {
        super.requestMistake(requestCode, errorMessage);
        // A failed load-more is undone the same way as an empty one, so the page is requested
        // again on the next pull-up.
        mListView.onRefreshComplete();
        if (REQUEST_FORECAST_UP == requestCode && page > 1) {
            page--;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The list restarts from page 1, and the response replaces whatever pages were loaded
        // before.
        page = 1;
        getData(REQUEST_FORECAST_PULL_DOWN, page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is incremented before sending; requestSuccess or requestMistake rolls it back
        // if nothing comes of it.
        page++;
        getData(REQUEST_FORECAST_UP, page);
    }
}
