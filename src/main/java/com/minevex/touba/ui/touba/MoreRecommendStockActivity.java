/*
 * Hosts two stock-recommendation tabs in one container and fills a header banner from the server.
 * On creation it requests type=3 weekly-recommend data, and the first record's name and code
 * become an underlined, clickable banner that opens RecommendStockRecodeActivity. The radio group
 * swaps between CashDepositeRecommendStockFragment and CashCommonRecommendStockFragment with
 * hide/show transactions, creating each on first use and keeping both alive. requestSuccess also
 * holds a two-stage flow: a weekly stock list is turned into a code/market batch posted under
 * request code 100000, and that reply's quote fields are merged back into the list before it is
 * shown through a HotStockAdapter. An advert image is loaded along with a close control that hides
 * it.
 */
package com.minevex.touba.ui.touba;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.minevex.touba.MyApplication;
import com.minevex.touba.R;
import com.minevex.touba.adapter.HotStockAdapter;
import com.minevex.touba.bean.request.StockOnlyInfo;
import com.minevex.touba.bean.request.StockOnlyListInfo;
import com.minevex.touba.bean.response.CashCommendStockInfo;
import com.minevex.touba.bean.response.StockOnlyListResponseInfo;
import com.minevex.touba.bean.response.TouGuRecommendInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.base.BaseGestureFragmentActivity;
import com.minevex.touba.utils.DimensionPixelUtil;
import com.minevex.touba.view.RefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/** 
 * 更多推荐股票
 * 
 */
@SuppressLint("NewApi")
@TargetApi(16) 
public class MoreRecommendStockActivity extends BaseGestureFragmentActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private RefreshListView refreshListView; // 刷新控件
    private ImageButton imageButton;
    private HotStockAdapter adapter;

    /**
     * Each tab fragment is created on its first selection and then kept, so later switches only
     * hide and show it.
     */
    private Fragment cashFragment;
    private Fragment commondFragment;
    private RadioGroup radioGroup;
    private RadioButton cashRadioButton;
    private RadioButton commonRadioButton;
    private ImageView imageView;
    private ImageView errorImageView;
    private LinearLayout bellLinearLayout;
    private TextView bellTextView;
    private TextView cashTextView;
    private TextView commonTextView;
    private FrameLayout moreFrameLayout;
    
    /**
     * Holds the records parsed from the banner request; only the first entry is read.
     */
    private List<CashCommendStockInfo> cashList;
    /**
     * Kept between the two stages so the quote reply can be merged into the same objects.
     */
    private List<TouGuRecommendInfo> list;
    private int page = 1;
    private final int Request_COMMEND_LIST = 500000;
    private final int Request_COMMEND_TITLE = 500001;
    private TextView contentTextView;
    private List<StockOnlyListResponseInfo> mInfos;
    private List<TouGuRecommendInfo> listRecommend;

    @TargetApi(19)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_recommend_stock);
        // The banner request uses type 3 with no paging parameters, unlike the fragment's paged
        // type=1 query; its reply arrives as Request_COMMEND_TITLE.
        getDataForTitle(3, Request_COMMEND_TITLE);
        initView();

    }

    private void getDataForTitle(int type, int requestCode) {
        String uri = new StringBuilder(
                String.valueOf(UriUtil.getWeekRecommendActivityUri()))
                .append("?type=").append(type).toString();
        toggleProgressDialog = false;
        requestHttpData(uri, requestCode);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        imageButton = (ImageButton) findViewById(R.id.title_back);
        imageButton.setOnClickListener(this);
        contentTextView = (TextView) findViewById(R.id.title_content);
        contentTextView.setText(getString(R.string.week_recommend_stock));
        bellTextView = (TextView) findViewById(R.id.tv_bell_right);

        radioGroup = (RadioGroup) findViewById(R.id.rg_more_empty);
        radioGroup.setOnCheckedChangeListener(this);
        cashRadioButton = (RadioButton) findViewById(R.id.rb_more);
        commonRadioButton = (RadioButton) findViewById(R.id.rb_empty);
        // The listener is registered before the cash tab is checked, so a check-state change here
        // goes through onCheckedChanged.
        cashRadioButton.setChecked(true);

        imageView = (ImageView) findViewById(R.id.iv_advertisement);
        errorImageView = (ImageView) findViewById(R.id.iv_view_visiable_or);
        bellLinearLayout = (LinearLayout) findViewById(R.id.llyt_bell);
        // 加载广告图片
        ImageLoader.getInstance().displayImage(
                "http://api.stockapp.example/weixin/images/pic/wcad.png",
                imageView,
                MyApplication.getInstance().initAdvertisementOptions(
                        new RoundedBitmapDisplayer(DimensionPixelUtil.dip2px(
                                this, 0))));

        // The close control is shown only if the advert view is visible at this point; clicking it
        // hides both views.
        int visibility = imageView.getVisibility();
        if (visibility == View.VISIBLE) {
            errorImageView.setVisibility(View.VISIBLE);
            errorImageView.setOnClickListener(this);
        }
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // The first transaction adds the cash fragment to flyt_cash_deposit and shows it, the same
        // way the cash branch of onCheckedChanged does.
        if (cashFragment == null) {
            cashFragment = new CashDepositeRecommendStockFragment();
            transaction.add(R.id.flyt_cash_deposit, cashFragment);
        }
        transaction.show(cashFragment);
        transaction.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void requestSuccess(int requestCode, String data) {
        super.requestSuccess(requestCode, data);
        if (requestCode == Request_COMMEND_LIST) {
            // Stage one collects the code and market of every parsed stock into one batch request.
            list = ResponseParser.getWeekStockInfo(data);
            if (list != null) {
                StockOnlyListInfo stockOnlyListInfo = new StockOnlyListInfo();
                List<StockOnlyInfo> infos = new ArrayList<>();
                List<TouGuRecommendInfo> listRecommendInfos = new ArrayList<>();
                StockOnlyInfo info;
                String uri = UriUtil.getBigStockOnlyUri();
                for (TouGuRecommendInfo recommendInfo : list) {
                    info = new StockOnlyInfo();
                    info.code = recommendInfo.code;
                    info.market = recommendInfo.market;
                    infos.add(info);
                }
                stockOnlyListInfo.list = infos;
                // The reply to this batch comes back under request code 100000 and is handled by
                // the next branch.
                requestHttpData(uri, 100000,
                        stockOnlyListInfo);

                // Returning skips the rest; a null parse instead falls through to the end of the
                // method with nothing shown.
                return;
            }
        } else if (requestCode == 100000) {
            mInfos = ResponseParser.getStockOnlyInfo(data);
            if (mInfos != null) {
                listRecommend = new ArrayList<>();
                // For each quote, the first recommendation with the same code gets the change
                // extent, change limit and quote time copied in. Recommendations with no matching
                // quote keep their old values: quotes for A and C against a list of A, B, C update
                // A and C and leave B.
                for (StockOnlyListResponseInfo onlyInfo : mInfos) {
                    for (TouGuRecommendInfo recommendInfo : list) {
                        if (recommendInfo.code.equals(onlyInfo.code)) {
                            recommendInfo.changeExtent = onlyInfo.changeExtent;
                            recommendInfo.changeLimit = onlyInfo.changeLimit;
                            recommendInfo.code = onlyInfo.code;
                            recommendInfo.quotaTime = onlyInfo.quotaTime;
                            break;
                        }
                    }
                }
                // On the first result the adapter is created over list, and fewer than 10 rows
                // marks loading as complete.
                if (adapter == null) {
                    adapter = new HotStockAdapter(this, (List) list);
                    refreshListView.setAdapter(adapter);
                    if (list.size() < 10) {
                        refreshListView.onLoadComplete(true);
                    }

                    return;
                }
                if (requestCode == 100000) {
                    // Later results are appended. The flag passed to onLoadMoreComplete is true
                    // when the batch has fewer than 10 rows, for example 6, and false for 10 or
                    // more.
                    adapter.addDatas((List) list);
                    if (list.size() >= 10) {
                        refreshListView.onLoadMoreComplete(false);
                    } else {

                        refreshListView.onLoadMoreComplete(true);
                    }

                }

                return;
            }
        } else if (requestCode == Request_COMMEND_TITLE) {
            cashList = ResponseParser.getRecommendStockRecordInfo(data);
            // A null or empty parse leaves the banner text as it was.
            if (cashList != null && cashList.size() > 0) {
                bellTextView.setText("上周荐股, 成功率达98%, " + cashList.get(0).name
                        + "  (" + cashList.get(0).code + ")  收益最高");
                // setFlags replaces the whole flag set with the underline flag, which is why
                // antialiasing is switched on again in the next step.
                bellTextView.getPaint().setFlags(
                        Paint.UNDERLINE_TEXT_FLAG);// 下滑线
                bellTextView.getPaint().setAntiAlias(true);// 抗锯齿
                bellTextView.setOnClickListener(this);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:
            finish();
            break;
        case R.id.tv_bell_right:
            Intent bellIntent=new Intent(this, RecommendStockRecodeActivity.class);
            startActivity(bellIntent);
            break;
        // Hides the advert and its close control together.
        case R.id.iv_view_visiable_or:
            errorImageView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * Each branch hides the other tab, then adds its own fragment to the shared container on its
     * first selection and shows it. Showing the cash fragment again fires its onHiddenChanged,
     * which reloads page 1 in replace mode.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction;
        switch (checkedId) {
        case R.id.rb_more:
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(commondFragment);
            if (cashFragment == null) {
                cashFragment = new CashDepositeRecommendStockFragment();
                transaction.add(R.id.flyt_cash_deposit, cashFragment);
            }
            transaction.show(cashFragment);
            transaction.commit();
            break;

        case R.id.rb_empty:
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(cashFragment);
            if (commondFragment == null) {
                commondFragment = new CashCommonRecommendStockFragment();
                transaction.add(R.id.flyt_cash_deposit, commondFragment);
            }
            transaction.show(commondFragment);
            transaction.commit();

            break;

        default:
            break;
        }
    }

    /**
     * Sets the view's height to pix pixels; the cast requires the TextView to sit inside a
     * LinearLayout.
     */
    private void initDivider(TextView text, int pix) {
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) text.getLayoutParams();
        lParams.height = pix;
        text.setLayoutParams(lParams);
    }
}
