/*
 * Shows an investment advisor's home page. It starts from the MineInfo passed in the intent and,
 * on create, requests fresh profile counts, the viewer's follow state and the advisor's score.
 * Three tab fragments (stock recommendations, big-board forecasts and stock analysis) share one
 * pull-to-refresh scroll view. An inline radio group and a floating copy of it are kept checked in
 * step, so either can drive tab switches. Pulling up loads the next page for the checked tab.
 * Every response comes back through requestSuccess or requestMistake keyed by its request code,
 * and a recommendation page first triggers a current-price request before it is handed to its
 * fragment.
 */
package com.minevex.touba.ui.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.MyApplication;
import com.minevex.touba.R;
import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.ZiXuanStock;
import com.minevex.touba.bean.request.ZiXuanStockList;
import com.minevex.touba.bean.response.HisBigBoardForecastDetail;
import com.minevex.touba.bean.response.HisScore;
import com.minevex.touba.bean.response.HisStockRecommend;
import com.minevex.touba.bean.response.MineInfo;
import com.minevex.touba.bean.response.TouguIdea;
import com.minevex.touba.bean.response.ZiXuanListDefaultInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.LoginActivity;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.ui.base.BaseGestureFragmentActivity;
import com.minevex.touba.ui.stock.fragment.HisBigBoardFragment;
import com.minevex.touba.ui.stock.fragment.HisStockAnalysisFragment;
import com.minevex.touba.ui.stock.fragment.HisStockRecommendFragment;
import com.minevex.touba.ui.stock.fragment.ScoreFragment;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.utils.DimensionPixelUtil;
import com.minevex.touba.view.CustomToast;
import com.minevex.touba.view.refresh.PullToRefreshBase;
import com.minevex.touba.view.refresh.PullToRefreshBase.Mode;
import com.minevex.touba.view.refresh.PullToRefreshBase.OnRefreshListener2;
import com.minevex.touba.view.refresh.PullToRefreshScrollView2;
import com.minevex.touba.view.refresh.PullToRefreshScrollView2.OnScrollChangedListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 投顾主页
 */
public class TouGuHomeActivity extends BaseGestureFragmentActivity implements OnClickListener, OnCheckedChangeListener, OnRefreshListener2<ScrollView> {

    private ImageButton title_back;
    private TextView title_content;
    private PullToRefreshScrollView2 pull_refresh_scrollview;
    /**
     * Set first from the intent extra, then replaced by the parsed REQUEST_TOUGU_INFO response;
     * every later read of userId, username or guanzhuNum uses whichever object is current.
     */
    private MineInfo touguInfo;
    private TextView name, company, position, tv_funs_num, tv_good_num, tv_attention;
    private ImageView photo, img_attention;
    private LinearLayout ll_attention, ll_top_content;
    /**
     * Request codes only need to be distinct; requestSuccess and requestMistake switch on them to
     * route each response.
     */
    final private int REQUEST_TOUGU_INFO = 1000;
    final private int REQUEST_IS_ATTENTION = 2000;
    final private int REQUEST_DO_ATTENTION = 3000;
    final private int REQUEST_HIS_SCORE = 4000;
    final private int REQUEST_HIS_STOCK_RECOMMEND = 5000;
    final private int REQUEST_BIG_BOARD_FORECAST = 6000;
    final private int REQUEST_HIS_STOCK_ANALYSIS = 7000;
    final private int REQUEST_CURRENT_PRICE = 8000;

    /**
     * radioGroup is the inline tab row and secondRadioGroup the floating copy; onPullUpToRefresh
     * reads only radioGroup, so the two must always have matching tabs checked.
     */
    private RadioGroup radioGroup, secondRadioGroup;
    private RadioButton stock_recommend, big_board, stock_analysis;
    private RadioButton second_stock_recommend, second_big_board, second_stock_analysis;

    /**
     * Only stockRecommendFragment is created up front in initViews; the other two are built the
     * first time their tab is chosen, so either may still be null.
     */
    private HisStockRecommendFragment stockRecommendFragment;
    private HisBigBoardFragment bigBoardFragment;
    private HisStockAnalysisFragment stockAnalysisFragment;

    private RelativeLayout score_container;
    /**
     * Holds the latest recommendation page between its own response and the REQUEST_CURRENT_PRICE
     * response that fills in prices.
     */
    private List<HisStockRecommend> recommendList;

    /**
     * Page numbers start at 1 and are incremented before each pull-up request, so the first pull
     * asks for page 2; a failed request decrements them again.
     */
    private int stockRecommendPageNo = 1, bigBoardForecastPageNo = 1, stockAnalysisPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tougu_home);
        // onCreate expects a MineInfo under the "touguInfo" extra whose detail and detail.userExt
        // are set, because initViews and getDatas dereference them directly.
        touguInfo = (MineInfo) getIntent().getSerializableExtra("touguInfo");
        initViews();
        // Runs after initViews because the responses it triggers write into views that initViews
        // looks up.
        getDatas();
    }

    /**
     * Sends the three requests for the header area; their results are applied in requestSuccess
     * under REQUEST_TOUGU_INFO, REQUEST_IS_ATTENTION and REQUEST_HIS_SCORE.
     */
    private void getDatas() {
        String touguInfoUrl = UriUtil.getTouguInfo(touguInfo.detail.userId);
        requestHttpData(touguInfoUrl, REQUEST_TOUGU_INFO);
        String attentionUrl = UriUtil.getIsAttention(touguInfo.detail.userId);
        requestHttpData(attentionUrl, REQUEST_IS_ATTENTION);
        String scoreUrl = UriUtil.getHisScoreUri(touguInfo.detail.userId);
        requestHttpData(scoreUrl, REQUEST_HIS_SCORE);
    }

    private void initViews() {
        title_back = (ImageButton) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_content = (TextView) findViewById(R.id.title_content);
        title_content.setText(R.string.tougu_home);
        pull_refresh_scrollview = (PullToRefreshScrollView2) findViewById(R.id.pull_refresh_scrollview);
        pull_refresh_scrollview.setOnRefreshListener(this);
        name = (TextView) findViewById(R.id.name);
        name.setText(touguInfo.detail.username);
        company = (TextView) findViewById(R.id.company);
        company.setText(touguInfo.detail.userExt.workUnit);
        position = (TextView) findViewById(R.id.position);
        position.setText(touguInfo.detail.userExt.position);
        photo = (ImageView) findViewById(R.id.photo);
        // The avatar URL is the photo base path with the avatar value appended; the image is drawn
        // with a rounded corner of 30 dp converted to pixels.
        String imageUrl = UriUtil.getUserPhoto() + touguInfo.detail.avatar;
        ImageLoader.getInstance().displayImage(imageUrl, photo,
                MyApplication.getInstance().initDisplayImageOptions(R.drawable.user_photo_default, new RoundedBitmapDisplayer(DimensionPixelUtil.dip2px(this, 30))));

        tv_good_num = (TextView) findViewById(R.id.tv_good_num);
        tv_funs_num = (TextView) findViewById(R.id.tv_funs_num);
        ll_attention = (LinearLayout) findViewById(R.id.ll_attention);
        ll_attention.setOnClickListener(this);
        img_attention = (ImageView) findViewById(R.id.img_attention);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        score_container = (RelativeLayout) findViewById(R.id.score_container);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        stockRecommendFragment = new HisStockRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("touguInfo", touguInfo);
        stockRecommendFragment.setArguments(bundle);
        // Gives the fragment the shared scroll view, the same one whose mode onCheckedChanged and
        // requestSuccess change.
        stockRecommendFragment.setRefreshScrollView(pull_refresh_scrollview);
        // The first tab is added and shown directly here rather than through onCheckedChanged, so
        // no radio change is needed to display it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, stockRecommendFragment);
        transaction.show(stockRecommendFragment);
        transaction.commit();

        secondRadioGroup = (RadioGroup) findViewById(R.id.secondRadioGroup);
        secondRadioGroup.setOnCheckedChangeListener(this);
        stock_recommend = (RadioButton) findViewById(R.id.stock_recommend);
        big_board = (RadioButton) findViewById(R.id.big_board);
        stock_analysis = (RadioButton) findViewById(R.id.stock_analysis);
        second_stock_recommend = (RadioButton) findViewById(R.id.second_stock_recommend);
        second_big_board = (RadioButton) findViewById(R.id.second_big_board);
        second_stock_analysis = (RadioButton) findViewById(R.id.second_stock_analysis);

        ll_top_content = (LinearLayout) findViewById(R.id.ll_top_content);

        // 滚动超过顶部内容时显示悬浮的第二组标签
        pull_refresh_scrollview.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // t is the new vertical scroll offset; with a top area 400 px high, t = 400 shows
                // the floating tabs and t = 399 hides them again.
                if (t >= ll_top_content.getHeight()) {

                    secondRadioGroup.setVisibility(View.VISIBLE);
                } else {

                    secondRadioGroup.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Because super is not called, the fragment manager's state is not written to the bundle, so a
     * recreated activity starts with no restored fragments and initViews adds the recommendation
     * fragment afresh.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    /**
     * Whether the floating group is visible decides which group raised the event. Each branch
     * hides all fragments, shows the chosen one and sets the pull mode from that fragment's
     * isRefreshEnable. It then checks the matching button in the other group, which calls this
     * method again synchronously. That nested call takes the same branch, matches no case there,
     * and commits a transaction that only hides the fragments. The outer transaction, committed
     * after it, then shows the chosen fragment.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(transaction);
        // Visibility is read once, before the nested call triggered by setChecked, and it does not
        // change during either call.
        int visibility = secondRadioGroup.getVisibility();
        if (visibility == View.GONE) {
            switch (checkedId) {
            case R.id.stock_recommend:
                if (stockRecommendFragment == null) {
                    stockRecommendFragment = new HisStockRecommendFragment();
                    transaction.add(R.id.fragment_container, stockRecommendFragment);
                }
                transaction.show(stockRecommendFragment);
                // Pull-up stays enabled only while the fragment reports more pages; otherwise the
                // shared view is switched off for this tab.
                if (stockRecommendFragment.isRefreshEnable()) {
                    pull_refresh_scrollview.setMode(Mode.PULL_FROM_END);
                } else {
                    pull_refresh_scrollview.setMode(Mode.DISABLED);
                }
                second_stock_recommend.setChecked(true);
                break;
            case R.id.big_board:
                if (bigBoardFragment == null) {
                    bigBoardFragment = new HisBigBoardFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("touguInfo", touguInfo);
                    bigBoardFragment.setArguments(bundle);
                    bigBoardFragment.setRefreshScrollView(pull_refresh_scrollview);
                    transaction.add(R.id.fragment_container, bigBoardFragment);
                }
                transaction.show(bigBoardFragment);
                if (bigBoardFragment.isRefreshEnable()) {
                    pull_refresh_scrollview.setMode(Mode.PULL_FROM_END);
                } else {
                    pull_refresh_scrollview.setMode(Mode.DISABLED);
                }
                second_big_board.setChecked(true);
                break;
            case R.id.stock_analysis:
                if (stockAnalysisFragment == null) {
                    stockAnalysisFragment = new HisStockAnalysisFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("touguInfo", touguInfo);
                    stockAnalysisFragment.setArguments(args);
                    stockAnalysisFragment.setRefreshScrollView(pull_refresh_scrollview);
                    transaction.add(R.id.fragment_container, stockAnalysisFragment);
                }
                transaction.show(stockAnalysisFragment);
                if (stockAnalysisFragment.isRefreshEnable()) {
                    pull_refresh_scrollview.setMode(Mode.PULL_FROM_END);
                } else {
                    pull_refresh_scrollview.setMode(Mode.DISABLED);
                }
                second_stock_analysis.setChecked(true);
                break;
            }
        } else {
            switch (checkedId) {
            case R.id.second_stock_recommend:
                if (stockRecommendFragment == null) {
                    stockRecommendFragment = new HisStockRecommendFragment();
                    transaction.add(R.id.fragment_container, stockRecommendFragment);
                }
                transaction.show(stockRecommendFragment);
                if (stockRecommendFragment.isRefreshEnable()) {
                    pull_refresh_scrollview.setMode(Mode.PULL_FROM_END);
                } else {
                    pull_refresh_scrollview.setMode(Mode.DISABLED);
                }
                stock_recommend.setChecked(true);
                break;
            case R.id.second_big_board:
                if (bigBoardFragment == null) {
                    bigBoardFragment = new HisBigBoardFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("touguInfo", touguInfo);
                    bigBoardFragment.setArguments(bundle);
                    bigBoardFragment.setRefreshScrollView(pull_refresh_scrollview);
                    transaction.add(R.id.fragment_container, bigBoardFragment);
                }
                transaction.show(bigBoardFragment);
                if (bigBoardFragment.isRefreshEnable()) {
                    pull_refresh_scrollview.setMode(Mode.PULL_FROM_END);
                } else {
                    pull_refresh_scrollview.setMode(Mode.DISABLED);
                }
                big_board.setChecked(true);
                break;
            case R.id.second_stock_analysis:
                if (stockAnalysisFragment == null) {
                    stockAnalysisFragment = new HisStockAnalysisFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("touguInfo", touguInfo);
                    stockAnalysisFragment.setArguments(args);
                    stockAnalysisFragment.setRefreshScrollView(pull_refresh_scrollview);
                    transaction.add(R.id.fragment_container, stockAnalysisFragment);
                }
                transaction.show(stockAnalysisFragment);
                if (stockAnalysisFragment.isRefreshEnable()) {
                    pull_refresh_scrollview.setMode(Mode.PULL_FROM_END);
                } else {
                    pull_refresh_scrollview.setMode(Mode.DISABLED);
                }
                stock_analysis.setChecked(true);
                break;
            }
        }
        transaction.commit();
    }

    /**
     * Each fragment that already exists is hidden; null ones are skipped because the tabs are
     * created lazily.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (stockRecommendFragment != null) {
            transaction.hide(stockRecommendFragment);
        }
        if (bigBoardFragment != null) {
            transaction.hide(bigBoardFragment);
        }
        if (stockAnalysisFragment != null) {
            transaction.hide(stockAnalysisFragment);
        }
    }

    @Override
    protected void requestSuccess(int requestCode, String data) {
        super.requestSuccess(requestCode, data);
        switch (requestCode) {
        case REQUEST_TOUGU_INFO:
            // Replaces the intent-supplied object with the fresh profile, so later follow-count
            // changes start from the server's count.
            touguInfo = ResponseParser.getMineInfo(data);
            tv_good_num.setText(touguInfo.detail.voteNum + "");
            tv_funs_num.setText(touguInfo.detail.guanzhuNum + "");
            break;
        case REQUEST_IS_ATTENTION:
            BaseResult result = ResponseParser.getBaseResult(data);
            // With flag 1 the follow icon is hidden and the label turns to "unfollow"; this icon
            // visibility is the only follow state the page keeps.
            if (result.flag == 1) {
                img_attention.setVisibility(View.GONE);
                tv_attention.setText("取消关注");
            }
            break;
        case REQUEST_DO_ATTENTION:
            BaseResult response = ResponseParser.getBaseResult(data);
            if (response.flag == 1) {
                // The current state is read from the icon: GONE means already followed, so a
                // successful toggle was an unfollow. The fan count is adjusted locally without
                // refetching, for example 12 becomes 11 after an unfollow or 13 after a follow.
                if (img_attention.getVisibility() == View.GONE) {
                    img_attention.setVisibility(View.VISIBLE);
                    tv_attention.setText("关注");
                    CustomToast.makeText(this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    touguInfo.detail.guanzhuNum--;
                } else {
                    img_attention.setVisibility(View.GONE);
                    tv_attention.setText("取消关注");
                    CustomToast.makeText(this, "关注成功", Toast.LENGTH_SHORT).show();
                    touguInfo.detail.guanzhuNum++;
                }
                tv_funs_num.setText(touguInfo.detail.guanzhuNum + "");
            }
            break;
        case REQUEST_HIS_SCORE:
            HisScore hisScore = ResponseParser.getHisScore(data);
            initHisScore(hisScore);
            break;
        case REQUEST_HIS_STOCK_RECOMMEND:
            // Ends the pull-up loading indicator before the page is parsed.
            pull_refresh_scrollview.onRefreshComplete();
            recommendList = ResponseParser.getHisStockRecommendList(data);
            // A null or empty page switches pull-up off for good on this tab and returns before
            // any price request or setDatas, so nothing is appended; the page number stays at the
            // value that returned empty.
            if (recommendList == null || recommendList.size() <= 0) {
                pull_refresh_scrollview.setMode(Mode.DISABLED);
                stockRecommendFragment.setRefreshEnable(false);
                return;
            }
            List<ZiXuanStock> requestPriceList = new ArrayList<ZiXuanStock>();
            for (HisStockRecommend info : recommendList) {
                ZiXuanStock stock = new ZiXuanStock();
                // sid must be a numeric string, because Integer.parseInt throws
                // NumberFormatException otherwise.
                stock.id = Integer.parseInt(info.sid);
                stock.code = info.code;
                stock.market = info.market;
                requestPriceList.add(stock);
            }
            String url = UriUtil.getZiXuanListCurrentDataUri();
            ZiXuanStockList bean = new ZiXuanStockList();
            bean.list = requestPriceList;
            // Sends the stock list as the request body; the recommendations wait in recommendList
            // until REQUEST_CURRENT_PRICE comes back.
            requestHttpData(url, REQUEST_CURRENT_PRICE, bean);
            break;
        case REQUEST_BIG_BOARD_FORECAST:
            pull_refresh_scrollview.onRefreshComplete();
            List<HisBigBoardForecastDetail> bigBoardForecastList = ResponseParser.getHisBigBoardForecastList(data);
            // The forecast page is passed straight to its fragment, including when it is empty or
            // null.
            bigBoardFragment.setDatas(bigBoardForecastList);
            break;
        case REQUEST_HIS_STOCK_ANALYSIS:
            pull_refresh_scrollview.onRefreshComplete();
            List<TouguIdea> stockAnalysisList = ResponseParser.getHisStockAnalysisList(data);
            stockAnalysisFragment.setDatas(stockAnalysisList);
            break;
        case REQUEST_CURRENT_PRICE:
            List<ZiXuanListDefaultInfo> currentData = ResponseParser.getZiXuanListDefaultData(data);
            if (currentData != null && !currentData.isEmpty()) {
                // Prices are matched to recommendations by list position, and the loop stops at
                // the shorter list. With 10 recommendations and 8 prices, only the first 8 are
                // updated and the last 2 keep their old values.
                for (int i = 0; i < recommendList.size() && i < currentData.size(); i++) {
                    // A suspended stock is recognised by this fixed name text in the price data;
                    // it is flagged instead of being given a price.
                    if ("该股票已经停牌".equals(currentData.get(i).name)) {
                        recommendList.get(i).isSuspension = true;
                    } else {
                        recommendList.get(i).price = currentData.get(i).price;
                    }
                }
            }
            // The page is passed on even when the price list came back null or empty, so
            // recommendations still show without current prices.
            stockRecommendFragment.setDatas(recommendList);
            break;
        default:
            break;
        }
    }

    @Override
    protected void requestMistake(int requestCode, String errorMessage) {
        super.requestMistake(requestCode, errorMessage);
        // 上拉加载失败：收起加载提示，页码退回，再上拉时重新请求这一页
        switch (requestCode) {
        case REQUEST_HIS_STOCK_RECOMMEND:
            // For example, if the request for page 3 fails the number goes back to 2, so the next
            // pull asks for page 3 again.
            stockRecommendPageNo--;
            pull_refresh_scrollview.onRefreshComplete();
            break;
        case REQUEST_BIG_BOARD_FORECAST:
            bigBoardForecastPageNo--;
            pull_refresh_scrollview.onRefreshComplete();
            break;
        case REQUEST_HIS_STOCK_ANALYSIS:
            stockAnalysisPageNo--;
            pull_refresh_scrollview.onRefreshComplete();
            break;
        case REQUEST_CURRENT_PRICE:
            // 取不到当前价格时也显示这一页荐股
            stockRecommendFragment.setDatas(recommendList);
            break;
        default:
            break;
        }
    }

    /**
     * A null score is ignored and the score container stays in its layout state. Otherwise the
     * score's display name is overwritten with the advisor's username before it reaches the
     * fragment.
     */
    private void initHisScore(HisScore hisScore) {
        if (hisScore == null)
            return;
        Bundle bundle = new Bundle();
        hisScore.detail.name = touguInfo.detail.username;
        bundle.putSerializable("hisScore", hisScore);
        initContainer(score_container, bundle, new ScoreFragment());
    }

    /**
     * replace swaps out any fragment already in the container, so a repeated score response
     * replaces the earlier card rather than stacking a second one.
     */
    private void initContainer(RelativeLayout container, Bundle bundle, BaseFragment fragment) {
        container.setVisibility(View.VISIBLE);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(container.getId(), fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:
            finish();
            break;
        case R.id.ll_attention:
            // Following needs a logged-in user; a guest is sent to LoginActivity instead and no
            // request is made.
            if (CookieUtils.getCurrentLoginState(this)) {
                String userId = CookieUtils.getUserId(this);
                // The advisor's numeric id is turned into a string and compared, ignoring case,
                // with the stored login id so that users cannot follow themselves.
                String currentUserId = String.valueOf(touguInfo.detail.userId);
                if (currentUserId.equalsIgnoreCase(userId)) {
                    CustomToast.makeText(this, "不可以关注自己哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                // One URI serves both follow and unfollow; which one took place is worked out from
                // the icon state when REQUEST_DO_ATTENTION returns.
                String uri = UriUtil.getDoAttentionUri(touguInfo.detail.userId);
                requestHttpData(uri, REQUEST_DO_ATTENTION);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startPage(intent);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Nothing happens on pull-down; this activity only ever sets the modes PULL_FROM_END or
     * DISABLED.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // This class never sets the inherited toggleProgressDialog flag back to true, so every
        // request sent after the first pull-up runs with it false.
        toggleProgressDialog = false;
        // Only the inline group is read; this works because onCheckedChanged keeps its checked tab
        // matching the floating group.
        switch (radioGroup.getCheckedRadioButtonId()) {
        case R.id.stock_recommend:
            stockRecommendPageNo++;
            String recommendUrl = UriUtil.getHisStockRecommendUri(touguInfo.detail.userId, stockRecommendPageNo);
            requestHttpData(recommendUrl, REQUEST_HIS_STOCK_RECOMMEND);
            break;
        case R.id.big_board:
            bigBoardForecastPageNo++;
            String bigBoardUrl = UriUtil.getHisBigBoardForecastUri(touguInfo.detail.userId, bigBoardForecastPageNo);
            requestHttpData(bigBoardUrl, REQUEST_BIG_BOARD_FORECAST);
            break;
        case R.id.stock_analysis:
            stockAnalysisPageNo++;
            String analysisUrl = UriUtil.getHisStockAnalysisUri(touguInfo.detail.userId, stockAnalysisPageNo);
            requestHttpData(analysisUrl, REQUEST_HIS_STOCK_ANALYSIS);
            break;
        }
    }
}
