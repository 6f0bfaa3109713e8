/*
 * Sample activity on top of HybridCoreActivity that inflates the main2 layout, takes its appView
 * as the web view and loads www/index.html from the app's assets.
 */
package com.garnonia.ccore;

import android.os.Bundle;
import android.view.View;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.R;

public class TestActivity extends HybridCoreActivity {


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(root);
        loadUrl("file:///android_asset/www/index.html");
    }

    @Override
    public View getContentView() {
        // Binds appView from the inflated layout before returning it.
        View v = View.inflate(this, R.layout.main2, null);
        appView = (CordovaWebView) v.findViewById(R.id.appView);
        return v;
    }
 

}
