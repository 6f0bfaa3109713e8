/*
 * Sample activity that shows the main layout and starts the collector through configureIC, passing
 * the application context and an empty user id.
 */
package com.pingan.clientinfocollector;

import android.app.Activity;
import android.os.Bundle;

import com.minevex.touba.R;

/**
 * 客户端信息收集实例activity类
 *
 **/
public class PAInfoColletorActivity extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        //初始化数据收集，一定要在这个activity最顶部调用。
        //第1个参数是getApplicationContext();
        //第2个参数是用户标识，可以不设置传空字符串。
        PAClientCollector.configureIC(this.getApplicationContext(), "");
    }
}
