/*
 * Shows the splash layout fading in over three seconds. After four seconds it opens
 * UserGuideActivity on the first launch of an installed version, or HomeActivity otherwise, and
 * finishes itself. It also uploads any stored push registration id with an empty user id, and
 * forwards resume and pause to JPush.
 */
package com.minevex.touba.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.minevex.touba.R;
import com.minevex.touba.receiver.MessagePushReceiver;
import com.minevex.touba.ui.base.BaseActivity;

public class SplashActivity extends BaseActivity {

    private LinearLayout ll_root;

    @Override
    @TargetApi(19)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);
        init();
        final String regId = MessagePushReceiver.getFromSP(this);
        // 因为尚未登录，userId=""
        if (!TextUtils.isEmpty(regId)) {
            MessagePushReceiver.upload(regId, "", null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private void init() {
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        // fade in from fully transparent to opaque.
        Animation anim = new AlphaAnimation(0, 1);
        anim.setDuration(3000);
        ll_root.startAnimation(anim);
        // The Handler is created on the main thread, so the runnable runs there. The 4000 ms delay
        // lets the 3000 ms fade finish first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if (isFirstOpen()) {
                    intent = new Intent(SplashActivity.this, UserGuideActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, HomeActivity.class);
                }
                startActivity(intent);
                // Finishing here keeps the splash off the back stack.
                SplashActivity.this.finish();
            }
        }, 4000);
    }

    /**
     * Compares the name stored under lastVersion with the installed versionName. On a mismatch it
     * stores the new name, sets check_update to true and returns true, so each version change
     * shows the guide once. If the package lookup fails, it returns false and HomeActivity opens.
     */
    private boolean isFirstOpen() {
        boolean isFirst = false;
        SharedPreferences sp = getSharedPreferences("global_config", MODE_PRIVATE);
        String lastVersion = sp.getString("lastVersion", "XXX");
        String currentVersion;
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (!lastVersion.equalsIgnoreCase(currentVersion)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("lastVersion", currentVersion);
                editor.putBoolean("check_update", true);
                editor.commit();
                isFirst = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isFirst;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            // Back is consumed and ignored, so the splash cannot be closed before the delayed
            // launch.
            case KeyEvent.KEYCODE_BACK:
                consumed = true;
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
}
