/*
 * Another four-tab host that uses a hide-all-then-show pattern in R.id.container, with no login
 * check. Its message tab holds a JieGuFragment. It also implements Cordova's CordovaInterface. A
 * plugin that launches an activity through startActivityForResult is stored and gets the result
 * forwarded from onActivityResult. Plugins can also run work on the cached pool returned by
 * getThreadPool.
 */
package com.minevex.touba.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.minevex.touba.R;
import com.minevex.touba.ui.base.BaseFragment;
import com.minevex.touba.ui.base.BaseFragmentActivity;
import com.minevex.touba.ui.fragment.JieGuFragment;
import com.minevex.touba.ui.fragment.MineFragment;
import com.minevex.touba.ui.fragment.TouBaFragment;
import com.minevex.touba.ui.fragment.ZiXuanFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, CordovaInterface {

    private RadioGroup tabBar;
    private BaseFragment touBaFragment;
    private BaseFragment ziXuanFragment;
    private BaseFragment mineFragment;
    /**
     * Holds a JieGuFragment, both when created for the message tab and when reattached after
     * recreation.
     */
    private BaseFragment messageFragment;

    /**
     * The plugin that receives activity results, set by setActivityResultCallback or
     * startActivityForResult.
     */
    protected CordovaPlugin activityResultCallback = null;
    protected boolean activityResultKeepRunning;
    /**
     * A cached pool creates threads as needed and reuses idle ones, so concurrent plugin tasks do
     * not queue behind each other.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Keep app running when pause is received. (default = true)
     */
    protected boolean keepRunning = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        // A fresh start adds only touBa; the other tabs are created on first selection.
        if (savedInstanceState == null) {
            setDefaultFragment();
        } else {// 重建时 FragmentManager 已恢复各标签页：接回它们并只显示投吧页（恢复选中的标签时再切换），不再加一个
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TouBaFragment) touBaFragment = (BaseFragment) fragment;
                else if (fragment instanceof ZiXuanFragment) ziXuanFragment = (BaseFragment) fragment;
                else if (fragment instanceof MineFragment) mineFragment = (BaseFragment) fragment;
                else if (fragment instanceof JieGuFragment) messageFragment = (BaseFragment) fragment;
            }
            hideFragments(transaction);
            transaction.show(touBaFragment).commit();
        }
    }

    private void init() {
        tabBar = (RadioGroup) findViewById(R.id.tabBar);
        tabBar.setOnCheckedChangeListener(this);
    }

    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        touBaFragment = TouBaFragment.getInstance();
        transaction.add(R.id.container, touBaFragment);
        transaction.commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // All existing tabs are hidden before the chosen one is added or shown, and the single
        // commit at the end applies both.
        hideFragments(transaction);
        switch (checkedId) {
            case R.id.touBa:
                if (touBaFragment == null) {
                    touBaFragment = TouBaFragment.getInstance();
                    transaction.add(R.id.container, touBaFragment);
                }
                transaction.show(touBaFragment);
                break;
            case R.id.ziXuan:
                if (ziXuanFragment == null) {
                    ziXuanFragment = ZiXuanFragment.getInstance();
                    transaction.add(R.id.container, ziXuanFragment);
                }
                transaction.show(ziXuanFragment);
                break;
            case R.id.mine:
                if (mineFragment == null) {
                    mineFragment = MineFragment.getInstance();
                    transaction.add(R.id.container, mineFragment);
                }
                transaction.show(mineFragment);
                break;
            // The message tab creates and shows a JieGuFragment through the messageFragment field.
            case R.id.message:
                if (messageFragment == null) {
                    messageFragment = JieGuFragment.getInstance();
                    transaction.add(R.id.container, messageFragment);
                }
                transaction.show(messageFragment);
                break;
        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (touBaFragment != null) {
            transaction.hide(touBaFragment);
        }
        if (ziXuanFragment != null) {
            transaction.hide(ziXuanFragment);
        }
        if (messageFragment != null) {
            transaction.hide(messageFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

   

    @Override
    public Object onMessage(String id, Object data) {
        // Ignores every message and returns null.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        this.activityResultCallback = command;
        // The current keepRunning is saved into activityResultKeepRunning first. keepRunning is
        // turned off only when a plugin is waiting for the result. A null command also clears any
        // earlier stored callback.
        this.activityResultKeepRunning = this.keepRunning;
        if (command != null) {
            this.keepRunning = false;
        }
        // Start activity
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The base class handles the result first; then the stored plugin, if any, gets the same
        // codes and intent.
        super.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin callback = this.activityResultCallback;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
