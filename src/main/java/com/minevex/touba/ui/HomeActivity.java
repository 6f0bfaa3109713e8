/*
 * Hosts the app's four main tabs as fragments in R.id.container and switches between them by
 * hiding every existing tab fragment, then adding or showing the chosen one, all in one
 * transaction. The ziXuan and mine tabs need a login. When CookieUtils reports none, LoginActivity
 * is started for a result. On success, onActivityResult rebuilds those two tabs; on cancel, it
 * re-checks the tab recorded in selectedId. A broadcast receiver and the "global_config"
 * preferences control a message badge, and a second back press within two seconds closes the
 * screen.
 */
package com.minevex.touba.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.touba.R;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.ui.base.BaseFragmentActivity;
import com.minevex.touba.ui.fragment.JieGuFragment;
import com.minevex.touba.ui.fragment.MineFragment;
import com.minevex.touba.ui.fragment.TouBaFragment;
import com.minevex.touba.ui.fragment.ZiXuanFragment;
import com.minevex.touba.utils.AppUpdateUtil;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.utils.NetworkUtils;
import com.minevex.touba.view.CustomToast;

import java.util.List;

/**
 * Acts as its own RadioGroup listener, so every check change on tabBar goes through
 * onCheckedChanged, including changes made by setChecked from code.
 */
public class HomeActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabBar;
    private RadioButton btn_touBa;
    private RadioButton btn_ziXuan;
    private RadioButton btn_jieGu;
    private RadioButton btn_mine;

    /**
     * Each tab field stays null until that tab is first opened or reattached after recreation.
     * hideFragments skips nulls, and showFragment clears ziXuanFragment and mineFragment so they
     * are rebuilt.
     */
    private BaseFragment touBaFragment;
    private BaseFragment ziXuanFragment;
    private BaseFragment jieGuFragment;
    private BaseFragment mineFragment;

    private TextView msgTextView;
    /**
     * ACTION is the only action the receiver listens for; a broadcast carrying it turns the
     * message badge on.
     */
    public static final String ACTION = "com.minevex.toba.ms";
    public static final String CANCEL = "com.minevex.toba.cancel";
    /**
     * ITEM names the intent extra read by initTabBar. Its value is matched against the four tab
     * names below, ignoring case.
     */
    public static final String ITEM = "item";
    public static final String TOUBA = "touba";
    public static final String ZIXUAN = "zixuan";
    public static final String JIEGU = "jiegu";
    public static final String WODE = "wode";

    /**
     * Request codes for LoginActivity stay below 65536, so (requestCode >> 16) is 0 and
     * onActivityResult treats them as this activity's own requests. For example, 20000 >> 16 == 0.
     */
    public static final int REQUEST_ZIXUAN = 10000;
    public static final int REQUEST_MINE = 20000;
    public static final int REQUEST_LOGOUT = 30000;

    public static boolean photoChanged = false;
    public MsgReceiver msgReceiver = new MsgReceiver();
    public IntentFilter filter = new IntentFilter();
    /**
     * Only the touBa and jieGu cases assign selectedId, so it always holds one of those two ids. A
     * cancelled login restores that tab.
     */
    private int selectedId = R.id.touBa;

    private static final String TAG = HomeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        init();
        // A null bundle means a fresh start, so only the touBa tab is added; the other tabs are
        // created on first selection.
        if (savedInstanceState == null) {
            setDefaultFragment();
        } else {// 重建时 FragmentManager 已恢复各标签页：接回它们并只显示投吧页（恢复选中的标签时再切换），不再加一个
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TouBaFragment) touBaFragment = (BaseFragment) fragment;
                else if (fragment instanceof ZiXuanFragment) ziXuanFragment = (BaseFragment) fragment;
                else if (fragment instanceof JieGuFragment) jieGuFragment = (BaseFragment) fragment;
                else if (fragment instanceof MineFragment) mineFragment = (BaseFragment) fragment;
            }
            hideFragments(transaction);
            transaction.show(touBaFragment).commit();
        }
        registerBroadcastReceiver();
        // Without a network only a hint toast is shown. The update check runs only when
        // NetworkUtils reports a connection.
        if (!NetworkUtils.isAvailable(HomeActivity.this))
            CustomToast.makeText(HomeActivity.this, R.string.network_tips, Toast.LENGTH_SHORT).show();
        else
            AppUpdateUtil.checkAppUpdate(HomeActivity.this);
    }

    private void registerBroadcastReceiver() {
        // 注册广播
        filter.addAction(ACTION);
        // Priority only orders ordered broadcasts; MAX_VALUE puts this receiver first among those.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(msgReceiver, filter);
    }

    private void init() {
        tabBar = (RadioGroup) findViewById(R.id.tabBar);
        btn_touBa = (RadioButton) this.findViewById(R.id.touBa);
        btn_ziXuan = (RadioButton) this.findViewById(R.id.ziXuan);
        btn_jieGu = (RadioButton) this.findViewById(R.id.jieGu);
        btn_mine = (RadioButton) this.findViewById(R.id.mine);
        msgTextView = (TextView) findViewById(R.id.tv_msg);
        tabBar.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reaching the running activity can switch tabs through its ITEM extra. The
        // intent that started the activity is not read this way in onCreate.
        initTabBar(intent);
    }

    private void initTabBar(Intent intent) {
        String itemValue = intent.getStringExtra(ITEM);
        // A missing or empty extra falls back to touBa. An unrecognised value matches no branch,
        // so the current tab stays.
        if (TextUtils.isEmpty(itemValue)) {
            itemValue = TOUBA;
        }
        if (itemValue.equalsIgnoreCase(TOUBA)) {
            // Checking a button fires onCheckedChanged, which does the actual fragment switch,
            // including the login check for ziXuan and wode.
            btn_touBa.setChecked(true);
        } else if (itemValue.equalsIgnoreCase(ZIXUAN)) {
            btn_ziXuan.setChecked(true);
        } else if (itemValue.equalsIgnoreCase(JIEGU)) {
            btn_jieGu.setChecked(true);
        } else if (itemValue.equalsIgnoreCase(WODE)) {
            btn_mine.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Every existing tab is hidden first, so only the chosen one is visible after the commit.
        hideFragments(transaction);
        switch (checkedId) {
            case R.id.touBa:
                selectedId = R.id.touBa;
                if (touBaFragment == null) {
                    touBaFragment = TouBaFragment.getInstance();
                    transaction.add(R.id.container, touBaFragment);
                }
                transaction.show(touBaFragment);
                break;
            case R.id.ziXuan:
                // Without a login, only the hides are committed, so no tab shows until
                // LoginActivity returns. selectedId is left unchanged so a cancel can go back to
                // it.
                if (!CookieUtils.getCurrentLoginState(getActivity())) {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_ZIXUAN);
                } else {
                    if (ziXuanFragment == null) {
                        ziXuanFragment = ZiXuanFragment.getInstance();
                        transaction.add(R.id.container, ziXuanFragment);
                    }
                    transaction.show(ziXuanFragment);
                }
                break;
            case R.id.jieGu:
                selectedId = R.id.jieGu;
                if (jieGuFragment == null) {
                    jieGuFragment = JieGuFragment.getInstance();
                    transaction.add(R.id.container, jieGuFragment);
                }
                transaction.show(jieGuFragment);
                break;
            case R.id.mine:
                if (!CookieUtils.getCurrentLoginState(getActivity())) {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_MINE);
                } else {
                    if (mineFragment == null) {
                        mineFragment = MineFragment.getInstance();
                    }
                    // The manager's list is searched so that an attached mineFragment is only
                    // shown, while a new one is added first. Each path commits and returns, so the
                    // shared commit below is not reached.
                    List<Fragment> list = fm.getFragments();
                    for (Fragment fragment : list) {
                        if (fragment == mineFragment) {
                            transaction.show(mineFragment);
                            transaction.commit();
                            return;
                        }
                    }
                    transaction.add(R.id.container, mineFragment);
                    transaction.show(mineFragment);
                    transaction.commit();
                    return;
                }
                break;
        }
        // This one commit applies the hides plus any add or show from the chosen case. In the
        // login branches it carries only the hides.
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (touBaFragment != null) {
            transaction.hide(touBaFragment);
        }
        if (ziXuanFragment != null) {
            transaction.hide(ziXuanFragment);
        }
        if (jieGuFragment != null) {
            transaction.hide(jieGuFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    /**
     * Called only on a fresh start. It adds touBa without an explicit show, since a newly added
     * fragment is visible by default.
     */
    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        touBaFragment = TouBaFragment.getInstance();
        transaction.add(R.id.container, touBaFragment);
        transaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        registerBroadcastReceiver();
        super.onResume();
        closeGesture = true;
        // The badge needs both flags. For example, hasMsg true with currentLoginState false keeps
        // it GONE.
        SharedPreferences share = getSharedPreferences("global_config", MODE_PRIVATE);
        boolean hasMsg = share.getBoolean("hasMsg", false);
        boolean currentLoginState = share.getBoolean("currentLoginState", false);
        if (hasMsg && currentLoginState) {
            msgTextView.setVisibility(View.VISIBLE);
        } else {
            msgTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private long lastPressedTime = 0;

    /**
     * lastPressedTime starts at 0, so the first press is always far over 2000 ms and only records
     * the time and shows exit_tips. A second press 1500 ms later finishes the activity; one 2500
     * ms later restarts the window instead.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastPressedTime <= 2 * 1000) {
            finish();
        } else {
            lastPressedTime = System.currentTimeMillis();
            CustomToast.makeText(getActivity(), R.string.exit_tips, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean consumed = false;
        switch (keyCode) {
            // Back is routed to onBackPressed and reported as consumed, so the default back
            // handling does not also run.
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                consumed = true;
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (msgReceiver != null)
            unregisterReceiver(msgReceiver);
    }

    /**
     * A non-static inner class so it can reach msgTextView. Unlike onResume, it shows the badge
     * without checking the login state.
     */
    public class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION)) {
                msgTextView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if ((requestCode >> 16) != 0) {// Fragment 发起的请求（如解股页登录），已交给 Fragment 处理
            return;
        }
        // RESULT_OK rebuilds the logged-in tabs for the request that started the login.
        // RESULT_CANCELED for ZIXUAN or MINE re-checks the tab in selectedId, which fires
        // onCheckedChanged again.
        switch (resultCode) {
            case RESULT_OK:
                showFragment(requestCode);
                break;

            case RESULT_CANCELED:
                if (REQUEST_MINE == requestCode || REQUEST_ZIXUAN == requestCode) {
                    setSelected(selectedId);
                }
                break;
            default:
                break;
        }

    }

    /**
     * After a login, both ziXuanFragment and mineFragment are removed and nulled, so any instance
     * built earlier is replaced. A fresh fragment is added and shown only for the returned code.
     * For example, REQUEST_MINE yields a new MineFragment, while ziXuan waits for its next
     * selection. Any other code leaves both removed and shows nothing new.
     */
    private void showFragment(int requestCode) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(transaction);
        if (ziXuanFragment != null) {
            transaction.remove(ziXuanFragment);
            ziXuanFragment = null;
        }
        if (mineFragment != null) {
            transaction.remove(mineFragment);
            mineFragment = null;
        }
        if (requestCode == REQUEST_ZIXUAN) {
            ziXuanFragment = ZiXuanFragment.getInstance();
            transaction.add(R.id.container, ziXuanFragment);
            transaction.show(ziXuanFragment);
        } else if (requestCode == REQUEST_MINE) {
            mineFragment = MineFragment.getInstance();
            transaction.add(R.id.container, mineFragment);
            transaction.show(mineFragment);
        }
        transaction.commit();
    }

    /**
     * Only the touBa and jieGu ids change the check; the ziXuan and mine ids are ignored, matching
     * the values selectedId can hold.
     */
    public void setSelected(int selectedId) {
        switch (selectedId) {
            case R.id.touBa:
                btn_touBa.setChecked(true);
                break;
            case R.id.ziXuan:
                break;
            case R.id.jieGu:
                btn_jieGu.setChecked(true);
                break;
            case R.id.mine:
                break;
            default:
                break;

        }
    }

    /**
     * Returns the activity itself, so the login intents and toasts can pass getActivity() where a
     * Context or Activity is needed.
     */
    public Activity getActivity() {
        return this;
    }
}
