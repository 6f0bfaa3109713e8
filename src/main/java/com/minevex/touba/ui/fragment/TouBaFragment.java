/*
 * Shows the main investment screen: a big-data forecast panel with an animated progress bar, a
 * count line, and a hot-stock list whose names also rotate two at a time through a pair of
 * tappable labels. On creation it requests the forecast and the count once and registers a local
 * broadcast receiver for network changes. While the fragment is resumed, a timer requests the
 * hot-stock list every three seconds. Responses arrive in requestSuccess, keyed by request code,
 * which fills the fields that the click handlers later pass to detail pages; pausing cancels the
 * timer, and destruction also unregisters the receiver.
 */
package com.minevex.touba.ui.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.adapter.HotStockAdapter;
import com.minevex.touba.bean.response.BigForecastInfo;
import com.minevex.touba.bean.response.HotStockInfo;
import com.minevex.touba.bean.response.TouGuNumInfo;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.LoginActivity;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.ui.stock.StockReportDetailActivity;
import com.minevex.touba.ui.touba.BigDataForcastDetailActivity;
import com.minevex.touba.ui.touba.TouBaSearchActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.utils.NetworkUtils;
import com.minevex.touba.utils.UnlityUtil;
import com.minevex.touba.view.CustomToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description:投吧fragment
 */
@SuppressLint("NewApi")
public class TouBaFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener {

    /**
     * Action of the local broadcast that NetChangeReceiver listens for; the intent is read for a
     * boolean "networkIsAvailable" extra.
     */
    public static String NET_CHANGE_ACTION = "net.change.action";

    private TextView touGuNumTextView; // 投咕数量

    /**
     * The timer and task are created in onResume and cancelled and nulled in clearTaskAndTimer; a
     * cancelled TimerTask cannot be scheduled again, so both are rebuilt on each resume.
     */
    private Timer timer;

    private TimerTask task;

    /**
     * Each request code is passed to requestHttpData and comes back in requestSuccess to choose
     * the parser and views to update, so the three codes must stay distinct.
     */
    private final int Request_HOT_STOCK = 20015;

    private final int Request_BIG_FORECAST = 20016;

    private final int Request_TOUGU_NUM = 20017;

    private Button title_action;

    private TextView timeTextView;

    private TextView detailTextView;

    private TextView upTextView, downTextView;

    private Animation rotateAnimation;

    private ObjectAnimator animator;

    private TextView refreshLTextView;

    private TextView refreshRTextView;

    private TextView searchTextView;

    private ListView mGeGuListView;

    /**
     * Latest parsed hot-stock list, replaced on every non-empty timer response; null until the
     * first one arrives.
     */
    private List<HotStockInfo> list;

    private HotStockAdapter adapter;

    private ProgressBar progressBar;

    private LinearLayout forecastLLYT;

    private boolean clicked = false;

    /**
     * The handler, its thread and the runnable hold the progress-bar animation state, and each
     * getAnimationUpDown call replaces all three.
     */
    private MyHandler myHandler;

    private HandlerThread handlerThread;

    private Runnable runnable;

    /**
     * The values from time through lowStock hold the last forecast response; they stay empty
     * strings until one arrives and are passed as extras to the forecast detail page.
     */
    private String time = "";

    private String up = "";

    private String down = "";

    private String closeStock = "";

    private String highStock = "";

    private String lowStock = "";

    private ImageView imageButton;

    /**
     * Whole-number percentage of highPrice1 over amount1, and the value the bar animation stops
     * at.
     */
    private int progress = 0;

    /**
     * Lets the label pair be filled from the list only on the first hot-stock response, so the
     * three-second refreshes don't reset the pair the user has moved to.
     */
    private boolean isFirstLoad = true;

    /**
     * Hot-stock names, padded to an even count so they can be shown in pairs.
     */
    private List<String> listStrings;

    /**
     * Index into listStrings of the next left-label name; it advances by two after each pair is
     * shown.
     */
    private int pointer = 0;

    private LinearLayout ll_net_tips;

    private NetChangeReceiver netChangeReceiver; // 网络变化广播接收者

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_main_touba, container, false);
        initViews(view);
        // Registered here and unregistered in onDestroy, so the receiver spans the whole fragment
        // lifetime rather than just resume to pause.
        netChangeReceiver = new NetChangeReceiver();
        LocalBroadcastManager
                .getInstance(getActivity()).registerReceiver(netChangeReceiver, new IntentFilter(NET_CHANGE_ACTION));
        return view;
    }

    /**
     * 初始化控件
     */
    @SuppressLint("NewApi")
    private void initViews(View view) {
        // Inherited flag, cleared before getBigForcastData below issues its requests.
        toggleProgressDialog = false;

        title_action = (Button)view.findViewById(R.id.btn_touba_action);
        title_action.setText(R.string.action);
        title_action.setOnClickListener(this);

        touGuNumTextView = (TextView)view.findViewById(R.id.tv_touba_message);

        forecastLLYT = (LinearLayout)view.findViewById(R.id.llyt_big_forcast);
        forecastLLYT.setOnClickListener(this);

        mGeGuListView = (ListView)view.findViewById(R.id.lv_hot_stock);
        mGeGuListView.setOnItemClickListener(this);

        timeTextView = (TextView)view.findViewById(R.id.tv_index_time);
        upTextView = (TextView)view.findViewById(R.id.tv_up_tougu);
        downTextView = (TextView)view.findViewById(R.id.tv_down_tougu);
        detailTextView = (TextView)view.findViewById(R.id.tv_big_detail);
        refreshRTextView = (TextView)view.findViewById(R.id.tv_refresh_right);
        refreshLTextView = (TextView)view.findViewById(R.id.tv_refresh_left);
        refreshLTextView.setOnClickListener(this);
        refreshRTextView.setOnClickListener(this);

        searchTextView = (TextView)view.findViewById(R.id.tv_touba_search);
        progressBar = (ProgressBar)view.findViewById(R.id.pb_big);
        imageButton = (ImageView)view.findViewById(R.id.ib_refresh);
        // One full turn over one second, started each time the refresh icon is tapped.
        animator = ObjectAnimator.ofFloat(imageButton, "rotation", 0f, 360f);
        animator.setDuration(1000);
        imageButton.setOnClickListener(this);
        searchTextView.setOnClickListener(this);

        // The forecast and count are fetched once per view creation and again when the network
        // returns; the hot list is left to the timer in onResume.
        getBigForcastData();

        ll_net_tips = (LinearLayout)view.findViewById(R.id.ll_net_tips);
        ll_net_tips.setOnClickListener(this);
    }

    /**
     * 获取大数据预测
     */
    private void getBigForcastData() {
        // 行情中的大数据预测
        String uri = UriUtil.getToubaForcastUri();
        requestHttpData(uri, Request_BIG_FORECAST, 10003);

        // 投咕数量
        String uriTougu = UriUtil.getTouGuNum();
        requestHttpData(uriTougu, Request_TOUGU_NUM, 10003);
    }

    public static BaseFragment getInstance() {
        return new TouBaFragment();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_touba_action:
                CustomToast.makeText(getActivity(), R.string.action_toast, Toast.LENGTH_SHORT).show();
                break;
            case R.id.llyt_big_forcast:
                // 跳转到大数据预测详情页
                Intent intent = new Intent(getActivity(), BigDataForcastDetailActivity.class);
                // These are the values last parsed from the forecast response; before one arrives
                // they are empty strings and progress is zero.
                intent.putExtra("forecast_time", time);
                intent.putExtra("forecast_up", up);
                intent.putExtra("forecast_down", down);
                intent.putExtra("forecast_progress", progress);
                intent.putExtra("forecast_close", closeStock);
                intent.putExtra("forecast_high", highStock);
                intent.putExtra("forecast_low", lowStock);
                startPage(intent);
                break;
            case R.id.ll_net_tips:
                NetworkUtils.goToNetworkSetting(getActivity());
                break;
            case R.id.tv_touba_search:

                // Search needs a logged-in session; otherwise the login page opens instead.
                if (CookieUtils.getCurrentLoginState(getActivity())) {
                    Intent it = new Intent(getActivity(), TouBaSearchActivity.class);
                    startPage(it);
                } else {
                    Intent it = new Intent(getActivity(), LoginActivity.class);
                    startPage(it);
                }

                break;
            case R.id.tv_refresh_left:
                // Finds the hot stock whose name matches the label text; each entry with that name
                // opens a detail page, so two entries with the same name open two pages.
                if (list != null && list.size() != 0) {
                    String nameLeft = refreshLTextView.getText().toString();

                    for (int i = 0; i < list.size(); i++) {

                        if (list.get(i).name.equals(nameLeft)) {
                            HotStockInfo info = list.get(i);
                            startToWeb(info);
                        }
                    }
                }
                break;
            case R.id.tv_refresh_right:
                if (list != null && list.size() != 0) {
                    String nameRight = refreshRTextView.getText().toString();
                    for (int i = 0; i < list.size(); i++) {

                        if (list.get(i).name.equals(nameRight)) {
                            HotStockInfo info = list.get(i);
                            startToWeb(info);
                        }
                    }
                }
                break;
            case R.id.ib_refresh:
                // Nothing happens until the first hot-stock response has built both lists.
                if (list != null && listStrings != null) {
                    // The handler is bound to the main thread's looper, so the label update runs
                    // on the UI thread 500 ms later while the icon spins.
                    Handler handler = new Handler();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The wrap test compares against the stock count, not the padded name
                            // count. With five stocks, listStrings holds six names (the first
                            // repeated); from pointer 2 a tap shows names 2 and 3, the next shows
                            // 4 and the padded 5, and then pointer 6 is past five and resets to 0.
                            if (pointer >= list.size()) {
                                pointer = 0;
                            }
                            refreshLTextView.setText(listStrings.get(pointer));
                            refreshRTextView.setText(listStrings.get(++pointer));
                            pointer++;
                        }
                    }, 500);

                    animator.start();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 开启定时器启动任务，3s请求一次数据
        if (timer == null) {
            timer = new Timer(true);
        }
        if (timer != null && task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread, so the request is handed to
                    // the UI thread.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            getHotStockForecast();
                        }
                    });
                }
            };
        }
        if ((timer != null) && (task != null)) {
            // A zero delay makes the first request immediately, then one every 3000 ms while the
            // task stays scheduled.
            timer.scheduleAtFixedRate(task, 0L, 3000L);
        }

        // Sets the offline banner from the current connection on each resume; later changes arrive
        // through NetChangeReceiver.
        if (NetworkUtils.isAvailable(getActivity())) {
            ll_net_tips.setVisibility(View.GONE);
        } else {
            ll_net_tips.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 获取个股预测数据
     */
    private void getHotStockForecast() {
        String uri = UriUtil.getTouBaHotStockUri();
        requestHttpData(uri, Request_HOT_STOCK, 10003);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void requestSuccess(int requestCode, String data) {
        super.requestSuccess(requestCode, data);
        switch (requestCode) {
            case Request_HOT_STOCK:
                // Each response replaces list; a null or empty parse leaves the previous adapter
                // and labels as they were.
                list = ResponseParser.getHotStockInfo(data);
                if (list != null && list.size() != 0) {
                    clicked = true;
                    listStrings = new ArrayList<String>();

                    for (int i = 0; i < list.size(); i++) {
                        listStrings.add(list.get(i).name);
                    }
                    int num = listStrings.size();
                    // Pads an odd count by repeating the first name, so five names become six and
                    // every pair has a right-hand name.
                    if (num % 2 != 0) {
                        listStrings.add(listStrings.get(0));
                    }

                    if (isFirstLoad) {
                        // The first load shows names 0 and 1 and leaves pointer at 2 for the
                        // refresh button.
                        refreshLTextView.setText(listStrings.get(pointer));
                        refreshRTextView.setText(listStrings.get(++pointer));
                        pointer++;
                        isFirstLoad = false;
                    }

                    // Each three-second response builds a new adapter from the fresh list, and
                    // onItemClick reads items from it.
                    adapter = new HotStockAdapter(getActivity(), list);
                    adapter.notifyDataSetChanged();
                    mGeGuListView.setAdapter(adapter);
                }
                break;
            case Request_BIG_FORECAST:

                BigForecastInfo infos = ResponseParser.getBigForecastInfo(data);
                if (infos != null) {
                    time = UnlityUtil.getStrTimeString(infos.consensusTime) + getString(R.string.big_forecast);
                    // Percentage of highPrice1 over amount1, rounded to two decimals: a ratio of
                    // 0.6234 becomes 6234 after scaling and rounding, then 62.34 after dividing by
                    // 100f, shown as "62.34%" followed by the forecast_tg string.
                    up =
                            Math.round(((infos.highPrice1 / infos.amount1) * 10000)) / 100f + "%"
                                    + getString(R.string.forecast_tg);

                    // Same rounding as up, using lowPrice1.
                    down =
                            Math.round(((infos.lowPrice1 / infos.amount1) * 10000)) / 100f + "%"
                                    + getString(R.string.forecast_tg);
                    // Truncated rather than rounded: a ratio of 0.6234 gives 62, the value the bar
                    // animation counts up to.
                    progress = (int)(infos.highPrice1 / infos.amount1 * 100);

                    closeStock = infos.price3;
                    highStock = infos.price1;
                    lowStock = infos.price2;

                    timeTextView.setText(time);
                    detailTextView.setText(getString(R.string.close_stock) + infos.price3);
                    upTextView.setText(up);
                    downTextView.setText(down);
                    // Restarts the bar animation each time a forecast arrives.
                    getAnimationUpDown();

                }
                break;
            case Request_TOUGU_NUM:
                TouGuNumInfo info = ResponseParser.getTouguNum(data);
                if (info != null) {
                    // Builds the count line from three string resources: a fixed run of spaces
                    // sits between the first two, and info.tougus sits before the last.
                    touGuNumTextView.setText(getString(R.string.paomadeng_start)
                            + "                                     " + getString(R.string.paomadeng_middle)
                            + info.tougus + getString(R.string.paomadeng_end));
                }
                break;

        }
    }

    /**
     * 撤销定时任务并释放资源
     */
    private void clearTaskAndTimer() {
        // Cancelling the task stops its future runs, and cancelling the timer ends its thread.
        // Nulling both lets onResume build fresh ones. The method is called from both onPause and
        // onDestroy, and the null checks make a second call do nothing.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        clearTaskAndTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearTaskAndTimer();
        if (netChangeReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(netChangeReceiver);
        }
    }

    @Override
    protected void requestMistake(int requestCode, String errorMessage) {
        super.requestMistake(requestCode, errorMessage);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves the event unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter built from the latest hot-stock response.
        HotStockInfo infos = (HotStockInfo)adapter.getItem(position);
        startToWeb(infos);
    }

    /**
     * Opens the stock report page with the item's code, name, market and sid as extras; this
     * method serves both the list rows and the two rotating labels.
     */
    private void startToWeb(HotStockInfo infos) {
        Intent intent = new Intent(getActivity(), StockReportDetailActivity.class);
        intent.putExtra("code", infos.code);
        intent.putExtra("name", infos.name);
        intent.putExtra("market", infos.market);
        intent.putExtra("sid", infos.sid);
        startPage(intent);
    }

    /**
     * 上涨下跌动画展示
     */
    private void getAnimationUpDown() {
        // Each run advances i, sleeps 20 ms on the handler thread and sends i as arg1.
        // handleMessage then sets the bar and reposts this runnable, stepping the bar from 1 up to
        // progress. With progress 62 that is 62 steps of about 20 ms each; the 63rd run, with i at
        // 63, quits the thread instead of sending.
        runnable = new Runnable() {
            int i = 0;

            @Override
            public void run() {
                // The message is obtained before the limit check, so on the final run it is left
                // unsent.
                Message message = myHandler.obtainMessage();
                message.arg1 = ++i;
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
        if (handlerThread != null) {// 上一次的动画还没播完：结束它的线程
            handlerThread.quit();
        }
        // Each animation gets a fresh thread and handler, and the runnable built above starts its
        // counter at 0 again.
        handlerThread = new HandlerThread("handler_thread");
        handlerThread.start();
        // getLooper waits for the started thread to prepare its looper, which is why start must
        // come first.
        myHandler = new MyHandler(handlerThread.getLooper());
        myHandler.post(runnable);
    }

    /**
     * Runs on the animation thread's looper; each message moves the bar to arg1 and queues the
     * next step, so messages and runnable runs alternate until the runnable quits the thread.
     */
    public class MyHandler extends Handler {

        public MyHandler() {
            super();
        }

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setProgress(msg.arg1);

            // Posts through the field, which points at the newest handler and not necessarily at
            // this instance.
            myHandler.post(runnable);

        }
    }
    
    /**
     * 网络状态改变的广播接收器
     */
    public class NetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra is treated as connected.
            boolean networkIsAvailable = intent.getBooleanExtra("networkIsAvailable", true);
            if (networkIsAvailable) {
                ll_net_tips.setVisibility(View.GONE);
                // On reconnect only the forecast and count are requested again; the hot list keeps
                // refreshing on the timer.
                getBigForcastData();
            } else {
                ll_net_tips.setVisibility(View.VISIBLE);
            }
        }
    }

}
