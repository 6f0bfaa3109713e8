/*
 * Exposes one JavaScript-callable method that sends the script asset www/lib/cordova.android.js
 * back to the page as Base64. The asset is read on Cordova's thread pool. The WebView is then
 * called on the UI thread through a javascript: URL that invokes the named callback. If the read
 * fails, the callback is still invoked, with an empty string.
 */
package com.garnonia.ccore.js;

import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;

public class ExpendJSInterfaceIml implements ExpendJSInterface {

    static final String TAG = ExpendJSInterfaceIml.class.getSimpleName();
    public CordovaInterface cordova;
    public CordovaWebView webView;

    public ExpendJSInterfaceIml(CordovaInterface cordova, CordovaWebView webView) {
        super();
        this.cordova = cordova;
        this.webView = webView;
    }

    @Override
    @JavascriptInterface
    public void getPhoneGapCode(final String callback) {
        Log.i(TAG,"getPhoneGapCode");
        // Reads the asset on a pool thread so the file I/O does not run on the thread that called
        // the bridge.
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                try {
                    InputStream is = cordova.getActivity().getAssets().open("www/lib/cordova.android.js");
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2048];
                    int readLen = 0;
                    // Copies the stream in 2048-byte chunks until read returns -1, so an asset of
                    // any size ends up whole in bao.
                    while((readLen = is.read(buffer))!= -1){
                        bao.write(buffer,0,readLen);
                    }

                    byte[] content = bao.toByteArray();
                    final String jsContent = new String(content, "utf-8");
                    is.close();
                    // WebView methods must run on the UI thread, so encoding and loadUrl are
                    // posted there.
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Log.i(TAG,"exec js:"+callback);
                            long begin = System.currentTimeMillis();
                            // NO_WRAP keeps the output on one line, because a line break would end
                            // the single-quoted JavaScript literal it is placed in. The elapsed
                            // time logged next covers only this encoding step.
                            String base64Content=Base64.encodeToString(jsContent.getBytes(), Base64.NO_WRAP);
                            long end = System.currentTimeMillis();
                            int time = (int)(end - begin);
                            Log.i(TAG,"TIME:"+time);
                            webView.loadUrl(buildCallbackUrl(callback, base64Content));
                        }
                    });

                } catch (IOException e) {
                   // Even when the asset cannot be read, the callback runs, with an empty string.
                   Log.e(TAG,"getPhoneGapCode error:"+e.getMessage(),e);
                   cordova.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        webView.loadUrl(buildCallbackUrl(callback, ""));
                    }
                });
                }

            }
        });


    }

    private String buildCallbackUrl(String callback, String base64Arg) {
        // The callback name is Base64-encoded so that quotes or other characters in it cannot
        // break the generated script. String.valueOf turns a null name into "null".
        String name = Base64.encodeToString(String.valueOf(callback).getBytes(), Base64.NO_WRAP);
        // The script decodes the name back to a string, splits it on dots, and walks down from
        // window. It then calls the last property with its parent as this. For example,
        // "app.onCode" ends with o=window.app and f=window.app.onCode, and calls f with the Base64
        // text.
        return "javascript:(function(n,a){var o=window,f=window,p=n.split('.');"
                + "for(var i=0;i<p.length;i++){o=f;f=f[p[i]];}f.call(o,a);})"
                + "(decodeURIComponent(escape(atob('" + name + "'))),'" + base64Arg + "');";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

}
